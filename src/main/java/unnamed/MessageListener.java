/*
 * Callbacks per SessionId for creation, logon and logout, and for admin and application messages
 * both received and sent.
 */
package unnamed;

public interface MessageListener {

    void onAdminMessage(FixMessage message,SessionId session) ;

    void onCreate(SessionId session);

    void onAppMessage(FixMessage message,SessionId session) ;

    void onLogon(SessionId session) ;

    void onAdminSend(FixMessage message,SessionId session); 

    void onLogout(SessionId session);

    void onAppSend(FixMessage message,SessionId session);
}
