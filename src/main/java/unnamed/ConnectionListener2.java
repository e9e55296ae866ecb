package unnamed;

/**
 * Marker for the owner a ServerRouter is built with (ServerClient); nothing is called through it.
 */
public interface ConnectionListener2
{
}
