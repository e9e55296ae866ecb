package unnamed;

/**
 * Base handler: onLogon does nothing, and lookupSession returns the session stored under
 * "QF_SESSION", ignoring the id.
 */
public class SessionAdapter {
  public void onLogon(SessionHandle SessionHandle) {}

  protected SessionSender lookupSession(SessionHandle SessionHandle, SessionId sessionId) {
    return (SessionSender) SessionHandle.getProperty("QF_SESSION");
  }
}
