/*
 * Checked exception; the cause-only constructor copies the cause's message, so that cause must be
 * non-null.
 */
package unnamed;

public class MessageException extends Exception {

    public MessageException(String message) {
        super(message);
    }

    public MessageException(Exception ex) {
        super(ex.getMessage(), ex);
    }

    public MessageException(String msg, Exception cause) {
        super(msg, cause);
    }
    
    public MessageException() {
		super();
	}
}
