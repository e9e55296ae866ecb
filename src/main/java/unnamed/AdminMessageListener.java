/*
 * Receives incoming admin and application messages with no session identifier attached.
 */
package unnamed;

public interface AdminMessageListener {
  void onAdminMessage(FixMessage message);
  void onAppMessage(FixMessage message);
}
