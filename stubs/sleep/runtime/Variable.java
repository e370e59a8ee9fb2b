package sleep.runtime;

import java.util.Hashtable;

/** Stand-in for Sleep's variable store: scalars by name, a %name made as an empty hash on first use. */
public class Variable
{
  private final Hashtable scalars = new Hashtable();

  public Scalar getScalar(String name)
  {
    Scalar scalar = (Scalar) scalars.get(name);
    if (scalar == null)
    {
      scalar = new Scalar(null, name.startsWith("%") ? new ScalarHash() : null);
      scalars.put(name, scalar);
    }
    return scalar;
  }
}
