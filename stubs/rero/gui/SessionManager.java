package rero.gui;

import java.util.Vector;

/** Stand-in for the IRC client's list of sessions, each found by its id (its place in the list). */
public class SessionManager
{
  private static final GlobalCapabilities global = new GlobalCapabilities(new SessionManager());
  private final Vector sessions = new Vector();

  public static GlobalCapabilities getGlobalCapabilities()
  {
    return global;
  }

  public void addSession(IRCSession session)
  {
    sessions.add(session);
  }

  public IRCSession getSpecificSession(int id)
  {
    return (IRCSession) sessions.get(id);
  }
}
