/*
 * An owner that takes a byte buffer with a count and may fail with I/O or JSON errors.
 */
package unnamed;

import java.io.IOException;

import org.json.JSONException;

public interface DataSink extends Owner {
    public void write(byte[] buffer, int count) throws IOException, JSONException;
}
