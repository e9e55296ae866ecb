package unnamed;

/**
 * Marker implemented by SocketConnectThread; nothing is called through it.
 */
public interface ConnectCallback
{
}
