package sleep.runtime;

import java.util.Hashtable;

/**
 * Stand-in for a loaded Sleep script: its environment (the functions by name) and its global
 * variables, which the host hands in so that it can share them.
 */
public class ScriptInstance
{
  private final Hashtable functions = new Hashtable();
  private final Variable globals;

  public ScriptInstance(Variable globals)
  {
    this.globals = globals;
  }

  public Environment getScriptEnvironment()
  {
    return new Environment();
  }

  public Variables getScriptVariables()
  {
    return new Variables();
  }

  public class Environment
  {
    public Hashtable getEnvironment()
    {
      return functions;
    }
  }

  public class Variables
  {
    public Variable getGlobalVariables()
    {
      return globals;
    }
  }
}
