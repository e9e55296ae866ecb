/*
 * Holds an HTTP status code, which stays 0 until setStatusCode is called, on top of what PlainView
 * carries.
 */
package unnamed;

/**
 * The status line of an HTTP reply, passed to a DefaultHandler2 before any body arrives.
 */
public class StatusResponse extends PlainView {
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
