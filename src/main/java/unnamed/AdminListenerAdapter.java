/*
 * Adapts session-aware MessageListener callbacks to an AdminMessageListener. Incoming admin and
 * application messages are forwarded without their SessionId. Creation, logon, logout and
 * outgoing-message callbacks only print their event name to standard output.
 */
package unnamed;

public class AdminListenerAdapter implements MessageListener {

  private AdminMessageListener listener;
  
  public AdminListenerAdapter(AdminMessageListener listener) {
    this.listener = listener;
  }

  @Override
  public void onAdminMessage(FixMessage message, SessionId sessionId) {
    System.out.println("fromAdmin");
    // Only the message is passed on, and the session id is dropped.
    listener.onAdminMessage(message);
  }

  @Override
  public void onCreate(SessionId sessionId) {
    System.out.println("onCreate");

  }

  @Override
  public void onAppMessage(FixMessage message, SessionId sessionId) {
    listener.onAppMessage(message);
  }

  @Override
  public void onLogon(SessionId sessionId) {
    System.out.println("onLogon");
  }

  @Override
  public void onAdminSend(FixMessage message, SessionId sessionId) {
    System.out.println("toAdmin");
  }

  @Override
  public void onLogout(SessionId sessionId) {
    System.out.println("onLogout");
  }

  @Override
  public void onAppSend(FixMessage message, SessionId sessionId) {
    System.out.println("toApp");
  }

}
