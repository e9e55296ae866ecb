/*
 * Decodes a status body: a short code, a short-length-prefixed UTF-8 message, then elapsed and
 * remaining as ints.
 */
package unnamed;

public class StatusMessage extends SkyMessage {
    private short code;
    private String message;
    private int remaining;
    private int elapsed;

    public boolean decodeBody(byte[] bytes, int offset, int length)
    {
        final PacketStream stream = new PacketStream(bytes, offset, length, false);
        try {
            this.code = (short)stream.readShort();
            this.message = stream.readUtf8((int)stream.readShort());
            // elapsed comes before remaining in the body, the reverse of the field declaration
            // order, so swapping these reads would exchange the values. On failure, fields read
            // earlier keep their new values.
            this.elapsed = stream.readInt();
            this.remaining = stream.readInt();
            return true;
        }
        catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            stream.close();
        }
    }

    public int getCode() {
        return this.code;
    }

    public int getRemaining() {
        return this.remaining;
    }

    public int getElapsed() {
        return this.elapsed;
    }
}
