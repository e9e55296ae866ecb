package unnamed;

import java.util.Vector;

public class ServerNode
{
    private short id;
    private byte type;
    private NodeItem primaryItem;
    private RequestQueue2 queue;
    private Vector items;
    private Vector extras;

    public RequestQueue2 getQueue() {
        return queue;
    }

    public NodeItem getItem(int index) {
        return index >= 0 && index < items.size() ? (NodeItem)items.elementAt(index) : null;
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

    public NodeItem getPrimaryItem() {
        return primaryItem;
    }
}
