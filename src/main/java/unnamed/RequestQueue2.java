/*
 * Tracks QueueItems and reports through two PacketStreams which codes still need sending and which
 * acknowledged codes should be removed. A cycle runs three steps in order: fillBuffers writes
 * codes and marks those items dirty; toggleItems flips acked on exactly the dirty items;
 * pruneItems drops items that have no count left and no ack. For example, an acked item with count
 * 0 is written to removeStream, toggled to unacked and then pruned.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class RequestQueue2 {
    private Vector items;
    private boolean pending;
    private boolean idle;
    private int sentCount;
    private int removedCount;

    public RequestQueue2() {
        this.items = new Vector();
    }

    /**
     * The status fields are reset on each call and describe only this scan. An IOException stops
     * the scan, leaving counts that cover only the items written before it.
     */
    protected synchronized void fillBuffers(final PacketStream sendStream, final PacketStream removeStream) {
        this.pending = false;
        this.idle = true;
        this.sentCount = 0;
        this.removedCount = 0;
        try {
            for (int index = 0; index < this.items.size(); ++index) {
                final QueueItem item = (QueueItem) this.items.elementAt(index);
                if (item.isAcked())
                    this.pending = true;
                if (item.getCount() > 0)
                    this.idle = false;
                if (item.getCount() > 0 && !item.isAcked()) {
                    sendStream.writeShort(item.getCode());
                    item.setDirty(true);
                    ++this.sentCount;
                } else if(item.isAcked() && item.getCount() <= 0) {
                    removeStream.writeShort(item.getCode());
                    item.setDirty(true);
                    ++this.removedCount;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isPending()
    {
        return this.pending;
    }

    public boolean isIdle()
    {
        return this.idle;
    }

    public int getSentCount()
    {
        return this.sentCount;
    }

    public int getRemovedCount()
    {
        return this.removedCount;
    }

    protected synchronized void toggleItems() {
        for (int idx = 0; idx < this.items.size(); ++idx) {
            final QueueItem item = (QueueItem) this.items.elementAt(idx);
            if (item.isDirty()) {
                item.setAcked(!item.isAcked());
                item.setDirty(false);
            }
        }
    }

    protected boolean pruneItems() {
        // Walks backwards so that removing an element does not shift indices still to be visited;
        // returns true once the list is empty.
        for (int idx = this.items.size() - 1; idx >= 0; --idx) {
            final QueueItem item = (QueueItem) this.items.elementAt(idx);
            if (item.getCount() <= 0 && !item.isAcked())
                this.items.removeElementAt(idx);
        }
        return this.items.size() == 0;
    }
}
