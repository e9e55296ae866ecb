/*
 * Holds one request code with its count and two flags that RequestQueue2 manages: dirty marks
 * items reported by the last fillBuffers, and acked flips when those items are toggled.
 */
package unnamed;

public class QueueItem
{
    private short code;
    private short count;
    private boolean acked;
    private boolean dirty;

    public short getCode() {
        return this.code;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public short getCount() {
        return this.count;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isAcked() {
        return this.acked;
    }

    public boolean isDirty() {
        return this.dirty;
    }
}
