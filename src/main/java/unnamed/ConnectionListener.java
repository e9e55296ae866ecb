/*
 * Callbacks for connection lifecycle events such as connect, timeout and login.
 */
package unnamed;

public interface ConnectionListener
{
    void onConnected();

    void onDisconnected();

    void onTimeout();

    void onRetry();

    void onLogin();

    void onLogout();

    void onReady();

    void onIdle();
}
