package sleep.interfaces;

import java.util.Stack;

import sleep.runtime.Scalar;
import sleep.runtime.ScriptInstance;

/** Stand-in for Sleep's script function: a script's call, with its arguments on a stack. */
public interface Function
{
  Scalar evaluate(String name, ScriptInstance script, Stack args);
}
