/*
 * Message whose body is whatever the caller wrote into getStream; getBodyLength reports the number
 * of bytes written so far.
 */
package unnamed;

public class DataMessage extends SkyMessage
{
    private PacketStream stream = new PacketStream();

    public void initCommand() {
        super.initCommand();
        this.setHeaderCount(10485781);
    }

    @Override
    public boolean checkBody(byte[] bytes, int offset, int length)
    {
        // The copy uses the stream's current size, so the stream should stay unchanged between
        // buildPacket's getBodyLength call and this one.
        if (length > 0)
        {
            try
            {
                byte[] data = this.stream.getData();
                System.arraycopy(data, 0, bytes, offset, data.length);
                return true;
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public int getBodyLength()
    {
        return this.stream.getSize();
    }

    public PacketStream getStream()
    {
        return this.stream;
    }
}
