/*
 * Wraps one stream connection, opened from a socket URL built from host and port, together with
 * its input and output streams. connect opens a connection only when none exists. Host and port
 * are stored only after a successful open, so reconnect can close and reopen the same endpoint.
 * I/O errors are caught and reported through return values.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SocketConnection2 {
    private String host;
    private int port;
    private StreamConnection conn;
    private InputStream input = null;
    private OutputStream output = null;

    private boolean open(String host, int port) {
        try {
            this.conn = (StreamConnection) Connector.open("socket://" + host + ":" + port);
            if (this.conn != null) {
                this.input = this.conn.openInputStream();
                this.output = this.conn.openOutputStream();
                this.host = host;
                this.port = port;
                return true;
            }
        } catch (IOException e) {
        }
        return false;
    }

    public void close() {
        try {
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            if (this.conn != null) {
                this.conn.close();
                this.conn = null;
            }
        } catch (IOException e) {
        }
    }

    public boolean connect(String host, int port) {
        return this.conn == null && this.open(host, port);
    }

    /**
     * Writes and flushes len bytes. Returns false when there is no output stream, the packet is
     * null, len is zero or less, or an IOException occurs.
     */
    public boolean send(byte[] packet, int len) {
        try {
            if (this.output != null && packet != null && len > 0) {
                this.output.write(packet, 0, len);
                this.output.flush();
                return true;
            }
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Returns the byte count from read, -1 at end of stream or on an IOException, and 0 when no
     * input stream is open.
     */
    public int receive(byte[] buf, int len) {
        int result = -1;
        try {
            result = this.input != null ? this.input.read(buf, 0, len) : 0;
        } catch (IOException e) {
        }
        return result;
    }

    public boolean reconnect() {
        this.close();
        return this.connect(this.host, this.port);
    }

    public boolean isOpen() {
        return this.conn != null && this.input != null && this.output != null;
    }
}
