package sleep.runtime;

/** Stand-in for Sleep's scalar factory. */
public class SleepUtils
{
  public static Scalar getScalar(String value)
  {
    return new Scalar(value, null);
  }

  public static Scalar getEmptyScalar()
  {
    return new Scalar(null, null);
  }
}
