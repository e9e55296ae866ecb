/*
 * Rebuilds framed messages from a byte stream that arrives in chunks. append copies each chunk
 * into a growable buffer under a lock, then processPending calls tryParseMessage repeatedly while
 * enough bytes are pending. tryParseMessage finds sync byte 119, parses a header there, and once
 * the whole frame is present wraps it in a SkyMessage. processPending adds that message to the
 * sink queue and notifies a waiting thread. The state field keeps progress between chunks: 0 means
 * searching for a sync byte, 1 means one has been found at readPos.
 */
package unnamed;

public class MessageAssembler
{
    private int state;
    private byte[] buffer;
    private int capacity;
    private int readPos;
    private int writePos;
    private SyncLock lock;
    private PacketHeader headerParser;
    private PacketQueue sink;
    private SkyMessage message;

    public MessageAssembler(PacketQueue sink) {
        this.capacity = 1000;
        this.lock = new SyncLock();
        this.sink = sink;
        reset();
    }

    private void processPending()
    {
        // Needs at least 48 pending bytes, and in state 1 the full declared frame length too, so
        // an incomplete frame waits for the next append.
        while (this.writePos - this.readPos >= 48 && (this.state != 1 || this.writePos - this.readPos >= this.headerParser.getDataLength()))
        {
            if (tryParseMessage())
            {
                synchronized (this.sink) {
                    this.sink.add(this.message, true);
                    this.sink.notify();
                }
            }
        }
    }

    private boolean tryParseMessage()
    {
        boolean returnValue = false;
        if (this.state == 0)
        {
            // Bytes before the first sync byte are skipped because readPos moves onto it.
            for (int i = this.readPos; i < this.writePos; ++i) {
                if (this.buffer[i] == 119)
                {
                    this.readPos = i;
                    this.state = 1;
                    break;
                }
            }
            // no sync byte in the pending data: drop it so the caller's loop can advance
            if (this.state == 0)
                this.readPos = this.writePos;
        }
        if (this.state == 1)
            if (this.writePos - this.readPos < 48) {
                return false;
            } else if (this.headerParser.parse(this.buffer, this.readPos) && this.headerParser.isMagicValid()) {
                // The declared length counts from readPos, so it covers the header as well; with
                // length 120 and only 100 bytes pending, nothing is consumed yet.
                if (this.writePos - this.readPos < this.headerParser.getDataLength()) {
                    return false;
                } else if (!this.headerParser.isTerminal()) {
                    // A non-terminal header drops every buffered byte.
                    reset();
                    return false;
                } else {
                    byte[] bytes = new byte[this.headerParser.getDataLength()];
                    System.arraycopy(this.buffer, this.readPos, bytes, 0, this.headerParser.getDataLength());
                    message = new SkyMessage();
                    message.setBodyBytes(bytes, 0, bytes.length);
                    message.verify();
                    // Consumes the frame and returns to searching, so the next loop pass looks for
                    // the following sync byte.
                    this.readPos += this.headerParser.getDataLength();
                    this.state = 0;

                    String command = "receive skymessage, size:" + message.getTotalLength()
                            + " command: " + (message.getFlags() >> 20)
                            + "-" + (message.getFlags() & 0xfffff)
                            + " serialNum:" + message.getHeader2().getSequence();
                    System.out.println(command);

                    return true;
                }
            }
            else
            {
                // The header failed to parse or its magic was invalid, so the scan resumes one
                // byte past this sync byte.
                this.readPos += 1;
                this.state = 0;
                return false;
            }
        else
            return returnValue;
    }

    public void reset() {
        headerParser = new PacketHeader();
        this.readPos = 0;
        this.writePos = 0;
        this.state = 0;
        this.capacity = 1000;
        this.buffer = new byte[this.capacity];
    }

    public void append(byte[] bytes, int count) {
        byte[] data = null;
        synchronized (this.lock) {
            // Once every byte is consumed, positions restart at zero so the buffer does not keep
            // growing.
            if (this.readPos == this.writePos) {
                reset();
            }
            // Grows by exactly count and keeps bytes already consumed before readPos; for example,
            // writePos 990 plus count 30 raises capacity from 1000 to 1030.
            if (this.capacity - this.writePos < count) {
                this.capacity+=count;
                data = new byte[this.writePos];
                System.arraycopy(this.buffer, 0, data, 0, this.writePos);
                this.buffer = new byte[this.capacity];
                System.arraycopy(data, 0, this.buffer, 0, this.writePos);
            }
            System.arraycopy(bytes, 0, this.buffer, this.writePos, count);
            this.writePos += count;
            processPending();
        }
    }


}
