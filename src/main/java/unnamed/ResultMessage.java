/*
 * Decodes a body of a short code followed by a short-length-prefixed UTF-8 name into its
 * CommandInfo; getCode returns that code.
 */
package unnamed;

public class ResultMessage extends SkyMessage
{
    protected CommandInfo info;

    public ResultMessage() {
        info = new CommandInfo();
    }

    public boolean decodeBody(byte[] bytes, int offset, int length) {
        final PacketStream stream = new PacketStream(bytes, offset, length, false);

        boolean res = false;
        try {
            this.info.setCode(stream.readShort());
            // A negative or overlong name length throws inside readUtf8, and decodeBody returns
            // false.
            this.info.setName(stream.readUtf8(stream.readShort()));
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

    public short getCode() {
        return this.info.getCode();
    }
}
