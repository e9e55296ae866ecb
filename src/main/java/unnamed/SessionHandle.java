/*
 * Connection handle: a property bag plus disconnect and outbound send.
 */
package unnamed;

public interface SessionHandle {
  Object getProperty(String key);

  Object setProperty(String key, Object value);

  void disconnect();

  void send(Object message);

}
