/*
 * Owns one socket connection and the three background loops that use it: start creates the socket,
 * two packet queues, a receive loop, a send loop fed through a MessageAssembler and a heartbeat
 * loop, and starts each loop. start must run first, because connect, reconnect and enqueue use the
 * socket and queue it creates. connect and reconnect return 0 and unpause the loops on success and
 * -1 otherwise. disconnectSocket closes the socket and pauses the loops, and stop ends them.
 */
package unnamed;

public class ConnectionManager {
    private SocketConnection2 socket;
    private SendLoop writer;
    private MessageAssembler encoder;
    private PacketQueue sendQueue;
    private ReceiveLoop reader;
    private PacketQueue recvQueue;
    private HeartbeatLoop heartbeat;
    private MessageCallback listener;

    public ConnectionManager() {
    }

    public ConnectionManager(MessageCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns -1 when the socket is already open or cannot be opened, and then leaves the loops'
     * paused state as it was.
     */
    public int connect(String host, int port) {
        if (!socket.connect(host, port)) {
            return -1;
        }
        this.setPaused(false);
        return 0;
    }

    public void start() {
        this.socket = new SocketConnection2();
        this.sendQueue = new PacketQueue();
        this.reader = new ReceiveLoop(this.sendQueue, this.socket, this.listener);
        this.reader.start();
        this.recvQueue = new PacketQueue();
        this.encoder = new MessageAssembler(this.recvQueue);
        this.writer = new SendLoop(this.encoder, this.socket);
        this.writer.start();
        this.heartbeat = new HeartbeatLoop(this.recvQueue, this.listener);
        this.heartbeat.start();
    }

    /**
     * Skips any loop that has not been created yet, so it can run before start.
     */
    public void setPaused(boolean paused) {
        if (this.writer != null) {
            this.writer.setPaused(paused);
        }
        if (this.reader != null) {
            this.reader.setPaused(paused);
        }
        if (this.heartbeat != null) {
            this.heartbeat.setPaused(paused);
        }
    }

    /**
     * Appends at the tail while holding the queue's monitor, which notify requires. notify wakes
     * one thread waiting on that monitor. Always returns true.
     */
    public boolean enqueue(SkyMessage msg) {
        synchronized (this.sendQueue) {
            this.sendQueue.add(msg, true);
            this.sendQueue.notify();
            return true;
        }
    }

    /**
     * Ends the loops before closing the socket, then calls clear on both queues. connect does not
     * restart the loops afterwards; only a new start creates them again.
     */
    public void stop() {
        if (this.writer != null) {
            this.writer.terminate();
        }
        if (this.reader != null) {
            this.reader.terminate();
        }
        if (this.heartbeat != null) {
            this.heartbeat.terminate();
        }
        if (this.socket != null) {
            this.socket.close();
        }
        this.recvQueue.clear();
        this.sendQueue.clear();
    }

    public int reconnect() {
        if (!this.socket.reconnect()) {
            return -1;
        }
        this.setPaused(false);
        return 0;
    }

    public void disconnectSocket() {
        if (this.socket != null) {
            this.socket.close();
        }
        this.setPaused(true);
    }

    public boolean isConnected() {
        if (this.socket == null) {
            return false;
        }
        return this.socket.isOpen();
    }
}
