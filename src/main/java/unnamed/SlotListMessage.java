/*
 * Decodes a body of two version bytes, a short slot count and up to eight slots. Only slots with a
 * positive id carry an int length followed by that many data bytes.
 */
package unnamed;

public class SlotListMessage extends SkyMessage {
    private byte majorVersion;
    private byte minorVersion;
    private SlotEntry[] slots = new SlotEntry[8];

    public boolean decodeBody(byte[] bytes, int offset, int length) {
        boolean res = false;
        final PacketStream stream = new PacketStream(bytes, offset, length, false);
        try {
            majorVersion = stream.readByte();
            minorVersion = stream.readByte();

            short slotTotal = stream.readShort();
            // Counts above the array size of 8 are capped, leaving later slots unread, and a
            // negative count reads none. Slots beyond the count keep entries from an earlier
            // decode.
            if(slotTotal > 8)
                slotTotal = 8;
            for (int i = 0; i < slotTotal; ++i) {
                slots[i] = new SlotEntry(this);
                slots[i].setId(stream.readShort());
                if(slots[i].getId() > 0) {
                    int length2 = stream.readInt();
                    // Rejects negative lengths and lengths larger than the whole buffer after
                    // offset; readInto then enforces the exact number of remaining bytes.
                    if (length2 < 0 || length2 > bytes.length - offset)
                        throw new PacketStreamException(length2);
                    slots[i].setData(new byte[length2]);
                    stream.readInto(slots[i].getData());
                }
            }
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            stream.close();
        }
        return res;
    }
}
