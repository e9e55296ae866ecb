package unnamed;

public class AdminListenerAdapter implements MessageApplication {

  private AdminMessageListener listener;
  
  public AdminListenerAdapter(AdminMessageListener listener) {
    this.listener = listener;
  }

  @Override
  public void fromAdmin(FixMessage message, SessionId sessionId) {
    System.out.println("fromAdmin");
    listener.onAdminMessage(message);
  }

  @Override
  public void onCreate(SessionId sessionId) {
    System.out.println("onCreate");

  }

  @Override
  public void fromApp(FixMessage message, SessionId sessionId) {
    listener.onAppMessage(message);
  }

  @Override
  public void onLogon(SessionId sessionId) {
    System.out.println("onLogon");
  }

  @Override
  public void toAdmin(FixMessage message, SessionId sessionId) {
    System.out.println("toAdmin");
  }

  @Override
  public void onLogout(SessionId sessionId) {
    System.out.println("onLogout");
  }

  @Override
  public void toApp(FixMessage message, SessionId sessionId) {
    System.out.println("toApp");
  }

}
