/*
 * start() builds every session together with its reconnecting socket initiator, then starts the
 * shared timer and the processor; stop() undoes these steps. The sessions table, the initiators
 * and the processor are shared between the two methods.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The FIX initiator of the trade link: one session per SessionId of the settings, each with its
 * socket initiator (SocketConnectHost/Port, SocketUseSSL, ReconnectInterval, key store), the
 * 1 s session timer and the message processor thread.
 */
public class FixSession extends SessionManager
{
	private Vector initiators = new Vector();
	private MessageProcessor processor;

	public FixSession(MessageListener application, MessageStore store, SessionSettings settings,
			LogFactory logFactory, MessageFactory messageFactory) throws MessageException
	{
		// The SessionFactory receives the application, store, log factory and message factory, and
		// the manager creates sessions through it.
		super(settings, new SessionFactory(application, store, logFactory, messageFactory));
	}

	public void start() throws MessageException, IOException
	{
		SessionSettings settings = getSettings();
		Hashtable sessions = new Hashtable();
		setSessions(sessions);
		// The processor is created before the loop because every initiator is given it.
		processor = new MessageProcessor(this);
		for (Enumeration e = settings.getSessionIds(); e.hasMoreElements();) {
			SessionId sessionId = (SessionId) e.nextElement();
			SessionSender session = createSession(sessionId);
			sessions.put(sessionId, session);
			String host = settings.getString(sessionId, "SocketConnectHost");
			int port = Integer.parseInt(settings.getString(sessionId, "SocketConnectPort"));
			// TLS is used only when SocketUseSSL is exactly "Y"; if the setting is absent or has
			// any other value, the socket is plain.
			boolean useSsl = settings.isSetting(sessionId, "SocketUseSSL")
					&& settings.getString(sessionId, "SocketUseSSL").equals("Y");
			// ReconnectInterval is in seconds, so "5" gives 5000 ms; without the setting the
			// interval is 30000 ms.
			long interval = settings.isSetting(sessionId, "ReconnectInterval")
					? Long.parseLong(settings.getString(sessionId, "ReconnectInterval")) * 1000L : 30000L;
			ReconnectingSocketInitiator initiator = new ReconnectingSocketInitiator(session,
					SocketAddressFormatter.formatSocketAddress(host, port), interval, processor, useSsl,
					SslSettings.getSocketKeyStore(settings, sessionId),
					SslSettings.getSocketKeyStorePassword(settings, sessionId));
			initiators.addElement(initiator);
			initiator.scheduleReconnect();
		}
		// The timer and the processor start only after every initiator has been scheduled.
		scheduleTimeout();
		processor.start();
	}

	public void stop()
	{
		// Returns early when no sessions table has been set, for example when stop() is called
		// before start().
		if (getSessions() == null)
			return;
		disconnectAll(true);
		for (int i = 0; i < initiators.size(); i++)
			((ReconnectingSocketInitiator) initiators.elementAt(i)).stopConnecting();
		for (Iterator i = getSessions().values().iterator(); i.hasNext();) {
			SessionSender session = (SessionSender) i.next();
			session.disconnect();
		}
		cancelTimer();
		if (processor != null)
			processor.stop();
		for (Enumeration e = getSessions().keys(); e.hasMoreElements();)
			SessionSender.remove((SessionId) e.nextElement());
	}

	public boolean isLoggedOn()
	{
		// The null check keeps hasActiveSessions from being asked before start().
		return getSessions() != null && hasActiveSessions();
	}
}
