package rero.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import rero.ircfw.InternalDataList;
import rero.ircfw.interfaces.ChatListener;
import rero.script.GlobalVariables;

/**
 * Stand-in for a session's capabilities: its data structures by name ("clientInformation",
 * "globalVariables") and its temporary chat listeners, each dropped once it answers EVENT_DONE.
 */
public class Capabilities
{
  private final Hashtable structures = new Hashtable();
  private final ArrayList listeners = new ArrayList();

  public Capabilities(InternalDataList clientInformation, GlobalVariables globalVariables)
  {
    structures.put("clientInformation", clientInformation);
    structures.put("globalVariables", globalVariables);
  }

  public Object getDataStructure(String name)
  {
    return structures.get(name);
  }

  public void addTemporaryListener(ChatListener listener)
  {
    listeners.add(listener);
  }

  /** Hands a server event (its numeric and its parameters) to the temporary listeners. */
  public void dispatchEvent(String event, String parms)
  {
    HashMap description = new HashMap();
    description.put("$event", event);
    description.put("$parms", parms);

    Iterator iterator = new ArrayList(listeners).iterator();
    while (iterator.hasNext())
    {
      ChatListener listener = (ChatListener) iterator.next();
      if (listener.isChatEvent(event, description) && listener.fireChatEvent(description) == ChatListener.EVENT_DONE)
        listeners.remove(listener);
    }
  }
}
