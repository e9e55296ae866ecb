/*
 * Keeps a Vector of ServerNode entries, serializes their queue state into packets and passes a
 * packet to the callbacks of nodes with a given id. writeTo asks fillBuffers for three sections,
 * each opening with a 2-byte big-endian count, and appends them to the output only when a node
 * produced a primary or update section. broadcastTo collects matching callbacks under the lock
 * object and calls them after releasing it. writeTo, resetAll and removeDone synchronize on the
 * router itself rather than on that lock.
 */
package unnamed;

import java.util.Vector;

public class ServerRouter
{

    public ServerRouter(ConnectionListener2 sink)
    {
        limit = 10;
        owner = sink;
        state = new SeqState();
        pending = new Vector();
        entries = new Vector();
        lock = new SyncLock();
    }

    private boolean fillBuffers(PacketStream stream1, PacketStream stream2, PacketStream stream4)
    {
        try {
	        PacketStream pendingBuffer = new PacketStream();
	        PacketStream sentBuffer = new PacketStream();
	        // each stream starts with a 2-byte count placeholder, patched below
	        stream1.writeShort((short)0);
	        stream2.writeShort((short)0);
	        stream4.writeShort((short)0);
	        short primaryCount = 0;
	        short readyCount = 0;
	        short updateCount = 0;
	        for(int i = 0; i < entries.size(); i++)
	        {
	            ServerNode node = (ServerNode)entries.elementAt(i);
	            node.getQueue().fillBuffers(pendingBuffer, sentBuffer);
	            boolean ready = node.getQueue().isPending();
	            int pendingTotal = node.getQueue().getSentCount();
	            int sentTotal = node.getQueue().getRemovedCount();
	            boolean primary = node.getQueue().isIdle();
	            // A node lands in one section at most: stream1 when isPending is false and
	            // getSentCount is positive, stream2 when isPending and isIdle are both true,
	            // stream4 when isPending is true and either count is positive.
	            if(!ready && pendingTotal > 0)
	            {
	                stream1.readUtf8(node.getId());
	                stream1.readUtf8(node.getType());
	                // The primary item goes out as its count, then for each position its short,
	                // its list size and each string.
	                stream1.writeShort((short)node.getPrimaryItem().count());
	                for(int l = 0; l < node.getPrimaryItem().count(); l++)
	                {
	                    stream1.writeShort(node.getPrimaryItem().shortAt(l));
	                    Vector vector = node.getPrimaryItem().listAt(l);
	                    stream1.writeShort((short)vector.size());
	                    for(int j1 = 0; j1 < vector.size(); j1++)
	                        stream1.writeString((String)vector.elementAt(j1));
	    
	                }
	    
	                stream1.writeShort((short)pendingTotal);
	                stream1.writeStream(pendingBuffer);
	                primaryCount++;
	            } else
	            if(ready && primary)
	            {
	                stream2.readUtf8(node.getId());
	                stream2.readUtf8(node.getType());
	                readyCount++;
	            } else
	            if(ready && (pendingTotal > 0 || sentTotal > 0))
	            {
	                stream4.readUtf8(node.getId());
	                stream4.readUtf8(node.getType());
	                stream4.writeShort((short)pendingTotal);
	                stream4.writeStream(pendingBuffer);
	                stream4.writeShort((short)sentTotal);
	                stream4.writeStream(sentBuffer);
	                updateCount++;
	            }
	            // Stops after the first node that produced a section, so each count is 0 or 1 and
	            // one call serializes at most one node, taken in entries order.
	            if(primaryCount > 0 || readyCount > 0 || updateCount > 0)
	                break;
	        }
	
	        // A node placed only in stream2 still yields false, so writeTo writes nothing for it.
	        if(primaryCount <= 0 && updateCount <= 0)
	            return false;
	        // Patches the count at offset 0 big-endian: a count of 1 becomes bytes 0x00 0x01.
	        if(primaryCount > 0)
	            stream1.writeBytesAt(ByteCodec2.toBytes(primaryCount, 2, true), 0);
	        if(readyCount > 0)
	            stream2.writeBytesAt(ByteCodec2.toBytes(readyCount, 2, true), 0);
	        if(updateCount > 0)
	            stream4.writeBytesAt(ByteCodec2.toBytes(updateCount, 2, true), 0);
        } catch(Exception ex)
        {
            // After an exception is printed the method still returns true, and writeTo then copies
            // whatever the streams hold.
            ex.printStackTrace();
        }
        return true;
    }

    public void clear()
    {
        entries.removeAllElements();
    }

    public void broadcastTo(short id, PacketStream data)
    {
        Vector items = new Vector();
        // Only the collection runs under lock; callbacks run after it is released, each in its own
        // try so one failure does not stop the rest.
        synchronized(lock)
        {
            for(int i = 0; i < entries.size(); i++)
            {
                ServerNode node = (ServerNode)entries.elementAt(i);
                // Every node with this id contributes; of its getExtraCount items, only those that
                // are non-null and have a non-null callback are kept.
                if(id == node.getId())
                {
                    for(int k = 0; k < node.getExtraCount(); k++)
                    {
                        GroupSource source = node.getItem(k);
                        if(source != null && source.callback() != null)
                            items.addElement(source);
                    }

                }
            }

        }
        for(int i = 0; i < items.size(); i++)
        {
            GroupSource source = (GroupSource)items.elementAt(i);
            try
            {
                source.callback().onPacket(data);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }

        items.removeAllElements();
    }

    public synchronized boolean writeTo(PacketStream output)
    {
        PacketStream primaryStream = new PacketStream();
        PacketStream extraStream = new PacketStream();
        PacketStream pendingStream = new PacketStream();
        
        try {
        	if (!fillBuffers(primaryStream, extraStream, pendingStream)) {
        	    return false;
            }

            // Sections follow the order passed to fillBuffers, and an unused one is still its
            // 2-byte zero count: one primary node gives 00 01 and its data, then 00 00, then 00
            // 00.
            output.writeStream(primaryStream);
            output.writeStream(extraStream);
            output.writeStream(pendingStream);
            
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            primaryStream.close();
            extraStream.close();
            pendingStream.close();
        }
        
        return true;
    }

    public synchronized void resetAll()
    {
        for(int i = 0; i < entries.size(); i++)
        {
            ServerNode node = (ServerNode)entries.elementAt(i);
            node.getQueue().toggleItems();
        }

    }

    public synchronized void removeDone()
    {
        // Walks backwards so removeElementAt leaves the indexes still to visit unchanged.
        for(int i = entries.size() - 1; i >= 0; i--)
        {
            ServerNode node = (ServerNode)entries.elementAt(i);
            if(node.getQueue().pruneItems())
                entries.removeElementAt(i);
        }

    }

    private ConnectionListener2 owner;
    private SeqState state;
    private Vector pending;
    private Vector entries;
    private SyncLock lock;
    private final int limit;
}
