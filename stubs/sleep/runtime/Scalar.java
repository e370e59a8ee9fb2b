package sleep.runtime;

/** Stand-in for Sleep's scalar: one value, or a hash of scalars. */
public class Scalar
{
  private Object value;
  private ScalarHash hash;

  Scalar(Object value, ScalarHash hash)
  {
    this.value = value;
    this.hash = hash;
  }

  public ScalarHash getHash()
  {
    return hash;
  }

  public Object objectValue()
  {
    return value;
  }

  public void setValue(Scalar other)
  {
    value = other.value;
    hash = other.hash;
  }

  public String toString()
  {
    return value == null ? "" : value.toString();
  }
}
