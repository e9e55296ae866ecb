/*
 * Mutable slot that MessageParser2.extractMessage fills with a complete message or, when data is
 * still short, the pending text.
 */
package unnamed;

public class MessageHolder {
  private String message = new String("");

  public void setMessage(String m) {
    message = m;

  }

  public String getMessage() {
    return message;
  }
}
