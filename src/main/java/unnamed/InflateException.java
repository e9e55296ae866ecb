/*
 * IOException thrown when inflating fails or its output grows larger than allowed.
 */
package unnamed;

import java.io.IOException;

public class InflateException extends IOException {
    public InflateException() {
        super();
    }

    public InflateException(String s) {
        super(s);
    }
}
