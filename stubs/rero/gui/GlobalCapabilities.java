package rero.gui;

/** Stand-in for the IRC client's capabilities that no one session holds. */
public class GlobalCapabilities
{
  private final SessionManager sessionManager;

  GlobalCapabilities(SessionManager sessionManager)
  {
    this.sessionManager = sessionManager;
  }

  public SessionManager getSessionManager()
  {
    return sessionManager;
  }
}
