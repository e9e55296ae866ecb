/*
 * Vector-backed queue of messages that also tracks the sum of their total lengths in size. poll
 * takes from the head and returns null when the queue is empty, and add can insert at either end.
 * The queue has no locking of its own.
 */
package unnamed;

import java.util.Vector;

public class PacketQueue {
    private int size;
    private Vector items = new Vector<>();

    public void clear() {
    }

    public boolean add(SkyMessage msg, boolean tail) {
        if (tail) {
            this.items.addElement(msg);
        } else {
            this.items.insertElementAt(msg, 0);
        }
        this.size += msg.getTotalLength();
        return true;
    }

    public SkyMessage poll() {
        SkyMessage elem = null;
        if (this.items.isEmpty()) {
            return elem;
        }
        elem = (SkyMessage) this.items.elementAt(0);
        this.items.removeElementAt(0);
        this.size -= elem.getTotalLength();
        return elem;
    }
}
