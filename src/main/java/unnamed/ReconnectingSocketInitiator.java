package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Keeps one socket session connected. scheduleReconnect registers it with Scheduler for an
 * onTimeout every 3000 ms, and each tick first performs a handshake if none has succeeded, then
 * reconnects when the session is logged off. The StreamConnection is opened once in the
 * constructor and shared with SocketConnection3, which logs on and runs the reader thread.
 * stopConnecting logs the session handler out and cancels the tick.
 */
public class ReconnectingSocketInitiator implements TimeoutListener {

	/**
	 * Set by connect2; it starts at 0, so the first interval check always passes.
	 */
	private long lastConnectTime;
	private final long reconnectInterval;
	private final SessionSender session;
	private final String address;
	private StreamConnection socketSettings;
	private final boolean useSsl;
	private final String keyStorePath;
	private final String keyStorePassword;
	private final SessionMessageListener application;

	private final SocketConnection3 socketConnection;
	private boolean connected;

	/**
	 * 构造函数<br>
	 * 创建SOCKET连接
	 */
	public ReconnectingSocketInitiator(SessionSender session,
			String address, long reconnectInterval,
			SessionMessageListener application, boolean useSsl, String keyStorePath,
			String keyStorePassword) throws IOException {
		this.reconnectInterval = reconnectInterval;
		this.session = session;
		this.address = address;
		// The connection is opened here, so an unreachable address throws IOException from the
		// constructor.
		socketSettings = (StreamConnection) Connector.open(address);
		this.useSsl = useSsl;
		this.keyStorePath = keyStorePath;
		this.keyStorePassword = keyStorePassword;
		this.application = application;
		socketConnection = new SocketConnection3(useSsl,
				keyStorePath, keyStorePassword, socketSettings, application,
				session);
		connected = false;
	}

	/**
	 * Example: with reconnectInterval 30000 and a connect at 10000 ms, ticks before 40000 ms
	 * return false even while logged off.
	 */
	private boolean canReconnect() {
		if (socketConnection.isLoggedOn()) {
			return false;
		}
		if (!isIntervalElapsed()) {
			return false;
		}
		if (!session.isEnabled()
				|| !session.isActive()) {
			return false;
		}
		return true;
	}

	private boolean checkConnection() {
		// A failed handshake leaves connected false, so the next tick tries it again.
		if (!connected)
			sendHandshake();

		// This also runs after a successful handshake, but connect2 has logged on by then, so
		// canReconnect is already false.
		if (canReconnect()&&connected) {
			connect2();
		}
		return true;
	}

	/**
	 * true if interval has elapsed since the last connect attempt
	 */
	private boolean isIntervalElapsed() {
		return StringUtil.now() - lastConnectTime >= reconnectInterval;
	}

	public void sendHandshake() {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					socketSettings.openInputStream()));
			// Sends the bytes of "mobile", then reads up to 50 characters of the reply and
			// discards them.
			socketSettings.openOutputStream().write("mobile".getBytes());
			// wait until the server answers the handshake
			for (int i = 0; true; i++) {
				if (br.ready()) {
					br.read(new char[50]);
					break;
				}
			}
			connected = true;
			connect2();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTimeout(int i) {
		checkConnection();
	}

	public void connect2() {
			lastConnectTime = StringUtil.now();

			try {
				if (socketConnection.connect()) {
					socketConnection.startThread();
				} else {
					session.getLog().onEvent("connect error");
				}
			} catch (Exception e) {
				System.out.println("connect()" + e.toString());
			}
	}

	public synchronized void scheduleReconnect() {
		// Uses task id 2 with this object as target; SessionManager also uses id 2, but cancelTask
		// matches target and id together, so the two tasks stay apart.
		Scheduler.schedule(this, 2, 3000L, true);
	}

	public synchronized void stopConnecting() {
		socketConnection.disconnect();
		Scheduler.cancel(this, 2);
	}
}
