package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Owns one connection's session handler, optional TLS socket and message parser. connect logs the
 * session on over the connection handle, first wrapping the shared stream socket in TLS when
 * useSsl is set. startThread runs processIncoming on a daemon MessageReaderThread. It decodes GBK
 * bytes, feeds MessageParser2, parses each complete message with its session's dictionary and
 * validator, and passes it on. Reading stops when logout clears the logged-on flag or the stream
 * ends.
 */
public class SocketConnection3 {

	/**
	 * Uses the security property's key manager algorithm when set, otherwise SunX509.
	 */
	private static final String keyManagerAlgorithm = getSecurityProperty(
			"ssl.KeyManagerFactory.algorithm", "SunX509");

	private static int bufferSize = 1024;
	private SSLSocket sslSocket = null;
	private final boolean useSsl;
	private String keyStorePath;
	private String keyStorePassword;

	private final StreamConnection socketSettings;
	private final ConnectionHandle connectionHandler;
	private final SessionLogonHandler sessionHandler;

	private final MessageParser2 messageBuffer;

	public SocketConnection3(boolean useSsl, String keyStorePath,
			String keyStorePassword, StreamConnection socketSettings,
			SessionMessageListener handler, SessionSender session) {
		this.useSsl = useSsl;
		this.keyStorePath = keyStorePath;
		this.keyStorePassword = keyStorePassword;
		this.socketSettings = socketSettings;
		connectionHandler = new ConnectionHandle(socketSettings, useSsl);
		sessionHandler = new SessionLogonHandler(session,
				handler);
		messageBuffer = new MessageParser2();
	}

	private static String getSecurityProperty(String key, String preference) {
		String retValue = Security.getProperty(key);
		retValue = (retValue == null) ? preference : retValue;
		return retValue;
	}

	/**
	 * With TLS the stream must come from sslSocket, so connect has to run before reading.
	 */
	private InputStream getInputStream() throws IOException {
		return useSsl ? sslSocket.getInputStream() : socketSettings
				.openInputStream();
	}

	private SSLSocket createSslSocket() {
		SSLSocket sslSocket = null;
		try {
			KeyStore keyStore; // 密钥库配置
			// Loads a BKS key store from the resource at keyStorePath, using the same password for
			// the store and its keys. The TLS context gets these key managers and the default
			// trust managers, since null is passed for them.
			keyStore = KeyStore.getInstance("BKS");
			InputStream stream = null;
			try {
				stream = DrawableLoader.openResource(keyStorePath);
				if (stream == null) {
					System.out.print("inpustream is null!\n");
				}
				keyStore.load(stream, keyStorePassword.toCharArray());
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}

			KeyManagerFactory keyManagerFactory = KeyManagerFactory
					.getInstance(keyManagerAlgorithm);
			keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagerFactory.getKeyManagers(), null, null);
			// Layers TLS over the socket that is already open; the final true closes that socket
			// when the TLS socket closes.
			sslSocket = (SSLSocket) context.getSocketFactory().createSocket(
					this.socketSettings.getSocket(), this.socketSettings.getHost(),
					this.socketSettings.getPort(), true);
		} catch (Exception e) {
			// Any failure is printed and null is returned, so connect installs a null socket.
			e.printStackTrace();
			System.out.println("getSSLSocket()" + e);
		}
		return sslSocket;
	}

	public boolean isLoggedOn() {
		return sessionHandler.isLoggedOn();
	}

	public void disconnect() {
		// Only clears the logged-on flag; the reader loops see it on their next check.
		sessionHandler.logout();
	}

	public boolean connect() {
		if (useSsl) {
			synchronized (this) {
				sslSocket = createSslSocket();
				connectionHandler.setSocket(sslSocket);
				try {
					sessionHandler.onLogon(connectionHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				sessionHandler.onLogon(connectionHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Always true, so ReconnectingSocketInitiator always starts a reader thread.
		return true;
	}

	public void processIncoming() {
		while (isLoggedOn()) {
			// The monitor is held for the whole inner loop, so an SSL connect on this object waits
			// until reading returns.
			synchronized (this) {
				try {

					java.io.DataInputStream nis = new java.io.DataInputStream(
							getInputStream());

					// Holds a lead byte kept back from the previous read, otherwise 0.
					byte last = 0;
					int ret = 0;
					byte[] b;
					while (isLoggedOn()) {
						String str = null;
						b = new byte[bufferSize];

						try {
							ret = nis.read(b);
						} catch (Exception e) {
							System.out.println("nis.read(b) -->"
									+ e.getMessage());
							ret = -1; // the connection is closed: end the loop as at end of stream
						}

						// Prepends the held byte to this read. Example: a held byte plus 10 new
						// bytes give an 11-byte array and ret 11, which equals its length and
						// takes the whole-array decode.
						if (last < 0 && ret >= 0) {
							System.out.println("last < 0");
							byte[] bTemp = new byte[ret + 1];
							bTemp[0] = last;
							System.arraycopy(b, 0, bTemp, 1, ret);
							ret++;
							last = 0;
							b = bTemp;
						}

						if (ret > 0) {
							// A negative final byte may be the first half of a two-byte GBK
							// character. Trailing negative bytes are counted back to index 1, and
							// an odd count means the last one is unpaired and is held for the next
							// read. Example: ret 6 with the last three bytes negative gives count
							// 3, so the sixth byte is held and ret becomes 5.
							if (b[ret - 1] < 0) {
								// 多于一个半角，存在字符串截断
								int count = 0;
								for (int i = ret - 1; i > 0 && b[i] < 0; i--) {
									count++;
								}

								if (count % 2 != 0) {
									System.out.println("b[ret - 1] < 0");
									last = b[ret - 1];
									ret--;
								}
							}
						}
						// This return also leaves the outer loop and ends the reader thread.
						if (ret < 0) {
							return;
						} else if (ret < b.length) {
							str = StringUtil.decode(b, 0, ret,
									"GBK");
						} else {
							str = StringUtil.decode(b, "GBK");
						}
						messageBuffer.append(str);
						MessageHolder ms = new MessageHolder();
						// Loops because one read can complete several messages; the parser keeps
						// any remainder for the next read.
						while (messageBuffer.extractMessage(ms)) {
							SessionId tempSessionID = StringUtils.extractSessionId(ms
									.getMessage());
							// lookupSession ignores the id and returns the session stored at
							// logon.
							SessionSender t_session = sessionHandler
									.lookupSession(connectionHandler,
											tempSessionID);
							MessageFactory dataDictionary = t_session.getDataDictionary();
							MessageValidator IMessageCheat = t_session
									.getMessageValidator();
							try {
								FixMessage message = StringUtils.parse(
										dataDictionary, IMessageCheat,
										ms.getMessage());
								sessionHandler.onMessage(connectionHandler,
										message);
							} catch (InvalidMessageException e) {
								System.out.println("process_in_data--InvalidMessage"
										+ e.getMessage());
							} catch (Exception e) {
								System.out.println("process_in_data--onMessage"
										+ e.toString());
							}
						}
					}
				} catch (IOException e) {
					// An IOException from opening the stream ends this pass; the outer loop
					// retries while still logged on.
					System.out.println("process_in_data" + e.toString());
				}
			}
		}
	}

	public void startThread() {
		Thread t = new MessageReaderThread(this, "Message Processor");
		t.setDaemon(true);
		t.start();
	}
}
