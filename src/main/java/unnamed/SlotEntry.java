/*
 * One slot of a SlotListMessage: a short id, its data bytes (stored by reference) and the owning
 * message.
 */
package unnamed;

class SlotEntry {
    final SlotListMessage owner;
    private short id;
    private byte[] data;

    SlotEntry(final SlotListMessage owner) {
        this.owner = owner;
    }

    public short getId() {
        return this.id;
    }

    public void setId(short id) {
        this.id = id;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }
}
