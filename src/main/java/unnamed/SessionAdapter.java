package unnamed;

public class SessionAdapter {
  public void onLogon(SessionHandle SessionHandle) {}
}
