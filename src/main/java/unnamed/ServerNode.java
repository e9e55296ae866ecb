/*
 * Describes one server node by id and type, with a primary GroupSource, a RequestQueue2 and
 * vectors of items and extras.
 */
package unnamed;

import java.util.Vector;

public class ServerNode
{
    private short id;
    private byte type;
    private GroupSource primaryItem;
    private RequestQueue2 queue;
    private Vector items;
    private Vector extras;

    public RequestQueue2 getQueue() {
        return queue;
    }

    /**
     * Out-of-range indices return null instead of throwing.
     */
    public GroupSource getItem(int index) {
        return index >= 0 && index < items.size() ? (GroupSource)items.elementAt(index) : null;
    }

    public int getExtraCount() {
        return extras.size();
    }

    public short getId() {
        return this.id;
    }

    public byte getType() {
        return this.type;
    }

    public GroupSource getPrimaryItem() {
        return primaryItem;
    }
}
