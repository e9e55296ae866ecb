/*
 * Decodes a one-byte body into flag, and isFlag treats any nonzero value as true. An empty body
 * throws inside readByte, so decodeBody returns false.
 */
package unnamed;

public class FlagMessage extends SkyMessage {
    public byte flag;

    public boolean decodeBody(byte[] bytes, int offset, int length) {
        PacketStream stream = new PacketStream(bytes, offset, length, false);
        boolean result = false;
        try {
            this.flag = stream.readByte();
            result = true;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            stream.close();
        }
        return result;
    }

    public boolean isFlag()
    {
        return this.flag != 0;
    }
}
