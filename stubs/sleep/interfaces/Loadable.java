package sleep.interfaces;

import sleep.runtime.ScriptInstance;

/** Stand-in for Sleep's bridge interface: the script engine calls it when a script loads and unloads. */
public interface Loadable
{
  void scriptLoaded(ScriptInstance script);

  void scriptUnloaded(ScriptInstance script);
}
