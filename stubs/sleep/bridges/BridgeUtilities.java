package sleep.bridges;

import java.util.Stack;

/** Stand-in for Sleep's argument helpers: each takes the next argument off the stack (the first on top). */
public class BridgeUtilities
{
  public static String getString(Stack args, String defaultValue)
  {
    return args.isEmpty() ? defaultValue : args.pop().toString();
  }

  public static int getInt(Stack args, int defaultValue)
  {
    return args.isEmpty() ? defaultValue : Integer.parseInt(args.pop().toString());
  }
}
