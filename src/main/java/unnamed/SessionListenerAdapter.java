package unnamed;

/**
 * Responder installed by SessionLogonHandler.onLogon: outgoing strings go to the handle's send,
 * always reporting true, and onDisconnect closes the handle after the empty reset.
 */
public class SessionListenerAdapter implements SessionResponder {
  private SessionHandle SessionHandle;

  public SessionListenerAdapter(SessionHandle SessionHandle) {
    this.SessionHandle = SessionHandle;
  }

  private void reset() {
  }

  @Override
  public void onDisconnect() {
    reset();
    SessionHandle.disconnect();
  }

  @Override
  public boolean onMessage(String string) {
    SessionHandle.send(string);
    return true;
  }
}
