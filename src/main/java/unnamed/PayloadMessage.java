/*
 * Decodes a body of a short payload length, that many payload bytes and a short status. The
 * payload is appended to the stream that getData2 returns.
 */
package unnamed;

public class PayloadMessage extends SkyMessage
{
    private PacketStream data;
    private short status;

    public PayloadMessage() {
        data = new PacketStream();
    }

    public boolean decodeBody(byte[] bytes, int offset, int length)
    {
        final PacketStream stream = new PacketStream(bytes, offset, length, false);
        boolean res = false;
        try {
            // A negative length fails the allocation, and a short body fails readInto; both are
            // caught and return false. Repeated decodes append to the same stream.
            byte[] payload = new byte[stream.readShort()];
            stream.readInto(payload);
            this.data.writeBytes(payload);
            this.status = stream.readShort();
            res = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            stream.close();
        }
        return res;
    }

    public PacketStream getData2() {
        return this.data;
    }

    public short getStatus() {
        return this.status;
    }
}
