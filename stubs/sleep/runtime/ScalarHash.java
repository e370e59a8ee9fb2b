package sleep.runtime;

import java.util.Hashtable;

/** Stand-in for Sleep's hash: scalars by key, each made empty on first use. */
public class ScalarHash
{
  private final Hashtable values = new Hashtable();

  public Scalar getAt(Scalar key)
  {
    Scalar value = (Scalar) values.get(key.toString());
    if (value == null)
    {
      value = SleepUtils.getEmptyScalar();
      values.put(key.toString(), value);
    }
    return value;
  }
}
