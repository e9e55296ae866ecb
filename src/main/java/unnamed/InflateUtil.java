/*
 * Inflates a whole byte array in memory into a result trimmed to the inflated size, capped at
 * 102400 bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class InflateUtil {
    public static byte[] inflateAll(byte[] b) throws IOException {
        byte[] buf = new byte[102400];
        try {
            ByteArrayInputStream bin = new ByteArrayInputStream(b);
            InflateInputStream dif = new InflateInputStream(bin);
            int pos = 0;
            while (true) {
                // Once the buffer is full, a further byte from the stream means the data is too
                // large. For example, exactly 102400 bytes followed by end of data still succeeds.
                if (pos == buf.length) {
                    if (dif.read() != -1) {
                        throw new InflateException("inflated data exceeds " + buf.length + " bytes");
                    }
                    break;
                }
                int count = dif.read(buf, pos, Math.min(1024, buf.length - pos));
                if (count == -1) {
                    break;
                }
                pos += count;
            }
            byte[] result = new byte[pos];
            System.arraycopy(buf, 0, result, 0, pos);
            dif.close();
            bin.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
}
