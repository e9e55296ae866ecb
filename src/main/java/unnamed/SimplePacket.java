/*
 * Holds a text with a start and a length for a Packet. getBytes and getOwner both return null, so
 * this body contributes no bytes through BytesSource.
 */
package unnamed;

public class SimplePacket implements BytesSource {

    final Packet owner;
    private String text;
    private int start, length;


    public SimplePacket(Packet owner, String s1, int num1, int num2) {
        this.owner = owner;
        this.text = s1;
        this.start = num1;
        this.length = num2;
    }

    @Override
    public byte[] getBytes() {
        return null;
    }

    public String getText() {
        return text;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    @Override
    public Owner getOwner() {
        return null;
    }
}
