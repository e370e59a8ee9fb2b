package rero.ircfw.interfaces;

import java.util.HashMap;

/** Stand-in for the IRC client's listener of server events. */
public interface ChatListener
{
  /** The event is taken: the client shows it nowhere else. */
  int EVENT_HALT = 1;
  /** The listener is done: a temporary listener is removed. */
  int EVENT_DONE = 2;

  boolean isChatEvent(String eventId, HashMap eventDescription);

  int fireChatEvent(HashMap eventDescription);
}
