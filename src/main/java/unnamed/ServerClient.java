/*
 * Runs a client session on top of ConnectionManager. The constructor starts the send, heartbeat
 * and reconnect workers and the connection's loops. login opens the socket and authenticates by
 * sending the given text and waiting for a status reply; relogin repeats both steps with the
 * stored address. sendAndWait tags each request with a sequence number registered in a pending
 * table and blocks until onResponse offers the matching reply or the timeout passes. onResponse
 * routes every other message by its command value.
 */
package unnamed;

import java.util.Vector;

public class ServerClient
        implements MessageCallback,
        ConnectionListener2 {
    private String address;
    private int userId;
    private int sessionId;
    private boolean loggedIn;
    private ConnectionListener listener;
    private int lastError;
    private boolean autoReconnect;
    private String statusMessage;
    private Vector pendingList;
    private SyncMessageTable pending;
    private ServerRouter router;
    private SendWorker sender;
    private HeartbeatWorker heartbeat;
    private RetryWorker reconnector;
    private ConnectionManager connection;

    public ServerClient() {
        autoReconnect = true;
        statusMessage = "未连接服务器,请先登录";
        pendingList = new Vector();
        pending = new SyncMessageTable();
        router = new ServerRouter(this);
        sender = new SendWorker(this);
        sender.start();
        heartbeat = new HeartbeatWorker(this);
        heartbeat.start();
        reconnector = new RetryWorker(this);
        reconnector.start();
        connection = new ConnectionManager(this);
        connection.start();
    }

    /**
     * The argument is sent as the login text and, on success, stored in address for relogin to
     * resend. A reply code of 0 marks the session logged in, stores the reply's two values in
     * userId and sessionId, and resumes the sender and heartbeat workers. Other codes are returned
     * unchanged. -1 means there is no connection, no reply came within 5000 ms, or the reply could
     * not be decoded.
     */
    private int authenticate(String host) {
        if (connection == null || !connection.isConnected()) {
            return -1;
        }
        TextMessage msg = new TextMessage();
        msg.setText(host);
        SkyMessage reply = this.sendAndWait(msg, 5000L);
        if (reply == null) {
            return -1;
        }
        StatusMessage pay = new StatusMessage();
        if (!pay.decode(reply.getData(), reply.getTotalLength())) {
            return -1;
        }
        int code = pay.getCode();
        if (code == 0) {
            loggedIn = true;
            address = host;
            userId = pay.getRemaining();
            sessionId = pay.getElapsed();
            enableWorkers();
        }
        return code;
    }

    private int connectTo(String host, int port) {
        int code = -1;
        if (connection != null) {
            code = connection.connect(host, port);
        }
        return code;
    }

    private void enableWorkers() {
        sender.setPaused(false);
        heartbeat.setPaused(false);
    }

    private void startTimers() {
        router.removeDone();
    }

    private void stopTimers() {
        router.resetAll();
    }

    private void resetSession() {
        router.clear();
        MessageParser.getInstance().clearCache();
    }

    /**
     * Returns -1 when the socket cannot be opened, otherwise the authentication code. A non-zero
     * code stops the connection. statusMessage and the listener's connected or disconnected event
     * follow the result.
     */
    public int login(String host, int port, String userId) {
        int code;
        if (listener != null) {
            listener.onTimeout();
        }
        loggedIn = false;
        code = connectTo(host, port);
        if (code == 0) {
            code = authenticate(userId);
            if (code != 0) {
                connection.stop();
                statusMessage = "服务器登录失败";
            } else {
                statusMessage = "服务器登录成功";
            }
        } else {
            statusMessage = "服务器连接失败";
        }
        if (listener != null) {
            if (code == 0) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        }
        return code;
    }

    /**
     * Returns null when not connected, when the sequence cannot be registered, when queuing fails,
     * or when no reply arrives within timeoutMs; lastError is set in the first and last of these
     * cases. A copy of the request is what gets queued, and the request itself is cleared right
     * after.
     */
    public SkyMessage sendAndWait(SkyMessage request, long timeoutMs) {
        short seq;
        SkyMessage packet;
        request.initCommand();
        if (connection == null || !connection.isConnected()) {
            lastError = 1073741825;
            return null;
        }
        seq = SerialNumberGenerator.getInstance().nextSerial();
        request.getHeader2().setSequence(seq);
        request.writeHeader();
        if (!pending.register(seq, null)) {
            return null;
        }
        request.getData();
        packet = (SkyMessage) request.copy();
        request.clear();
        if (!connection.enqueue(packet)) {
            pending.release(seq);
            return null;
        }
        packet = (SkyMessage) pending.waitForResponse(seq, timeoutMs);
        if (packet == null) {
            lastError = 1073741827;
            return null;
        }
        return packet;
    }

    public String getAddress() {
        return address;
    }

    /**
     * A sequence below 4096 marks a reply to sendAndWait and is offered to the pending table. If
     * the destination equals userId, handling stops there; otherwise the message is also routed by
     * command. Messages with a fixed command go to the sender, the reconnector, a slot-list decode
     * or the payload path. All others go to the first module handler whose id matches and are
     * dropped when none matches.
     */
    @Override
    public void onResponse(SkyMessage msg) {
        int cmd;
        int dest;
        int moduleId;
        int i;
        cmd = msg.getHeader().getCount();
        dest = msg.getHeader2().getDestination();
        if (msg.getHeader2().getSequence() < 4096) {
            pending.offerResponse(msg.getHeader2().getSequence(), msg);
            if (userId == dest) {
                return;
            }
        }
        if (cmd == 10485921) {
            sender.onMessage(msg);
        } else if (cmd == 1051721930) {
            reconnector.checkResponse(msg);
        } else if (cmd == 10485764) {
            new SlotListMessage().decode(msg.getData(), msg.getTotalLength());
        } else if (cmd == 10485778) {
            PayloadMessage pay = new PayloadMessage();
            pay.decode(msg.getData(), msg.getTotalLength());
            short code = pay.getStatus();
            // Status codes of 10000 and above go to the shared MessageDispatcher; lower ones go to
            // the router under that code.
            if (code >= 10000) {
                MessageDispatcher.getInstance().onPacket(pay.getData2());
            } else {
                router.broadcastTo(code, pay.getData2());
            }
        } else {
            // the module id sits in the bits above the low 20 of the command
            moduleId = cmd >> 20;
            // For example, cmd 11534337 gives module id 11.
            i = 0;
            while (i < pendingList.size()) {
                ModuleHandler mh = (ModuleHandler) pendingList.elementAt(i);
                if (moduleId == mh.getModuleId()) {
                    mh.dispatch(msg);
                    break;
                }
                ++i;
            }
        }
    }

    public void setListener(ConnectionListener l) {
        listener = l;
    }

    /**
     * Passing true pauses the reconnector and passing false resumes it.
     */
    public void setReconnectEnabled(boolean enabled) {
        reconnector.setPaused(enabled);
    }

    /**
     * When the router has nothing to write, flags are enabled and true is returned without sending
     * a request. Otherwise the router's data is sent, and the call succeeds only on a
     * ResultMessage with code 0 within 3000 ms; router.resetAll then runs before
     * router.removeDone. The local stream is closed on every path.
     */
    public boolean tryConnect(StateFlags flags) {
        DataMessage req = new DataMessage();
        PacketStream localStream = new PacketStream();
        try {
            if (!router.writeTo(localStream)) {
                flags.setEnabled(true);
                return true;
            }
            req.initCommand();
            req.getStream().writeStream(localStream);
            SkyMessage response = this.sendAndWait(req, 3000L);
            if (response == null) {
                return false;
            }
            ResultMessage pay = new ResultMessage();
            if (!pay.decode(response.getData(), response.getTotalLength())) {
                return false;
            }
            if (pay.getCode() != 0) {
                return false;
            }
            flags.setEnabled(true);
            stopTimers();
            startTimers();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {

            localStream.close();
        }
        return true;
    }

    public int getSessionId() {
        return sessionId;
    }

    /**
     * Sends without waiting for a reply. Returns the sequence taken from nextReserved, or 0 when
     * not connected or when queuing fails.
     */
    public int sendRequest(SkyMessage request) {
        short seq = 0;
        request.initCommand();
        if (connection != null && connection.isConnected()) {
            seq = SerialNumberGenerator.getInstance().nextReserved();
            request.getHeader2().setSequence(seq);
            request.writeHeader();
            request.getData();
            SkyMessage packet = (SkyMessage) request.copy();
            packet.setBody(request.getData(), request.getTotalLength());
            request.clear();
            if (!connection.enqueue(packet)) {
                seq = 0;
            }
        } else {
            lastError = 1073741825;
        }
        return seq;
    }

    public void setAutoReconnect(boolean enabled) {
        autoReconnect = enabled;
    }

    /**
     * Closes the socket and pauses the connection loops, the heartbeat worker and the reconnector;
     * the sender keeps running.
     */
    public void disconnect() {
        if (connection != null) {
            connection.disconnectSocket();
        }
        loggedIn = false;
        if (heartbeat != null) {
            heartbeat.setPaused(true);
        }
        if (reconnector != null) {
            reconnector.setPaused(true);
        }
    }

    /**
     * Reopens the socket to the last host and port and re-authenticates with the stored address.
     * Returns -1 when there is no connection object or the socket cannot be reopened. On success
     * it resumes the reconnector and clears the router and the parser cache; on failure it closes
     * the socket again. The listener gets onRetry first and onLogout or onDisconnected last.
     */
    public synchronized int relogin() {
        int code = -1;
        if (listener != null) {
            listener.onRetry();
        }
        if (connection != null) {
            code = connection.reconnect();
            if (code == 0) {
                code = authenticate(address);
                if (code != 0) {
                    connection.disconnectSocket();
                } else {
                    setReconnectEnabled(false);
                    resetSession();
                }
            }
        }
        if (listener != null) {
            if (code == 0) {
                listener.onLogout();
            } else {
                listener.onDisconnected();
            }
        }
        return code;
    }

    /**
     * Ends the heartbeat worker and stops the connection; the sender and reconnector keep running,
     * whereas reset ends all three.
     */
    public void shutdown() {
        loggedIn = false;
        if (heartbeat != null) {
            heartbeat.terminate();
        }
        if (connection != null) {
            connection.stop();
        }
        if (listener != null) {
            listener.onIdle();
        }
    }

    public void fireLostEvent() {
        if (listener != null) {
            listener.onReady();
        }
    }

    public void fireReconnectEvent() {
        if (listener != null) {
            listener.onLogin();
        }
    }

    public void reset() {
        loggedIn = false;
        statusMessage = "未连接服务器,请先登录";
        if (sender != null) {
            sender.terminate();
        }
        if (heartbeat != null) {
            heartbeat.terminate();
        }
        if (reconnector != null) {
            reconnector.terminate();
        }
        connection.stop();
    }

    /**
     * True only while the socket is open and loggedIn is set; login, disconnect, shutdown and
     * reset clear that flag.
     */
    public boolean isLoggedIn() {
        if (connection == null || !connection.isConnected()) {
            return false;
        }
        return loggedIn;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }
}
