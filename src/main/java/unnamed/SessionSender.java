/*
 * Each session registers itself in a static table by SessionId when it is built, so the static
 * send() can route a message from anywhere. The connector must give it a SessionResponder before
 * anything is written, and disconnect() takes it away again. A session goes from Logon sent to
 * Logon received (logged on); on disconnect every flag falls back to false. next() drives the
 * timers and receive() the peer's side, and both feed sendRaw, which numbers each message through
 * the MessageStore and writes it. Messages arriving ahead of a gap wait in queued until the
 * missing numbers come in.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * The FIX session of the trade link (initiator side). It sends the Logon once the connection
 * is there (next(), called each second), keeps the sequence numbers, answers the session
 * messages (TestRequest, ResendRequest, SequenceReset, Logout), sends heartbeats, and hands
 * admin and application messages to the application. send() finds the session by its id and
 * fills the header (8, 49, 56, 34, 52) of the message it sends.
 */
public class SessionSender
{
	/**
	 * A later session with an equal id replaces the earlier one here, and remove() drops it.
	 */
	private static Hashtable sessions = new Hashtable();

	/**
	 * Milliseconds that next() waits for the peer's Logon after sending one before it disconnects.
	 */
	private static final long LOGON_TIMEOUT = 10000L;

	/** Session settings sent as custom Logon fields. */
	private static final String[] LOGON_SETTINGS = { "WNDACCOUNTTYPE", "WndBrokerNo", "WndIPAddress", "WndMacAddress" };
	/**
	 * Entry i is the tag that carries setting i of LOGON_SETTINGS; the two arrays must stay the
	 * same length.
	 */
	private static final int[] LOGON_TAGS = { TradeTags.ACCOUNT_TYPE, TradeTags.BROKER_NO, TradeTags.IP_ADDRESS,
			TradeTags.MAC_ADDRESS };

	private final SessionId sessionId;
	private final SessionSettings settings;
	private final MessageListener application;
	private final MessageStore store;
	private final SessionLog log;
	private final MessageFactory messageFactory;
	private final MessageValidator messageValidator;
	/**
	 * In seconds; 0 or less turns off heartbeats, test requests and the heartbeat timeout in
	 * next().
	 */
	private final int heartBtInt;
	private final int logoutTimeout;
	private final boolean resetOnLogon;
	private final boolean resetOnLogout;
	private final boolean resetOnDisconnect;
	private final String startTime;
	private final String endTime;

	private SessionResponder responder;
	/**
	 * logout() clears it so next() sends no new Logon; nothing in this class sets it back to true.
	 */
	private boolean enabled = true;
	private boolean logonSent;
	private boolean logonReceived;
	private boolean logoutSent;
	private boolean testRequestSent;
	private boolean resendRequested;
	private long logonSentTime;
	private long logoutSentTime;
	private long lastSent;
	private long lastReceived;
	/**
	 * Early messages keyed by boxed MsgSeqNum, emptied on disconnect.
	 */
	private Hashtable queued = new Hashtable();

	SessionSender(SessionId sessionId, SessionSettings settings, MessageListener application,
			MessageStore store, SessionLog log, MessageFactory messageFactory) throws MessageException
	{
		this.sessionId = sessionId;
		this.settings = settings;
		this.application = application;
		this.store = store;
		this.log = log;
		this.messageFactory = messageFactory;
		try {
			// A number that does not parse becomes a MessageException, which SessionFactory.create
			// passes on.
			heartBtInt = Integer.parseInt(setting("HeartBtInt", "30"));
			logoutTimeout = Integer.parseInt(setting("LogoutTimeout", "2"));
		} catch (NumberFormatException e) {
			throw new MessageException(e);
		}
		resetOnLogon = setting("ResetOnLogon", "N").equals("Y");
		resetOnLogout = setting("ResetOnLogout", "N").equals("Y");
		resetOnDisconnect = setting("ResetOnDisconnect", "N").equals("Y");
		startTime = setting("StartTime", "00:00:00");
		endTime = setting("EndTime", "00:00:00");
		// Any value other than Y leaves the validator null, so callers of getMessageValidator must
		// check for null.
		messageValidator = setting("UseDataDictionary", "Y").equals("Y")
				? new MessageValidator(sessionId.getBeginString()) : null;
		// From here on send() finds this session by its id.
		sessions.put(sessionId, this);
		application.onCreate(sessionId);
	}

	private String setting(String key, String defaultValue) throws MessageException
	{
		return settings.isSetting(sessionId, key) ? settings.getString(sessionId, key) : defaultValue;
	}

	public static boolean send(FixMessage message, SessionId sessionId) throws MessageParseException
	{
		SessionSender session = (SessionSender) sessions.get(sessionId);
		if (session == null)
			throw new MessageParseException("Session not found: " + sessionId);
		return session.sendRaw(message, 0);
	}

	static void remove(SessionId sessionId)
	{
		sessions.remove(sessionId);
	}

	private static boolean isAdmin(String msgType)
	{
		// Matches the one-character FIX session message types: Heartbeat, Logon, TestRequest,
		// ResendRequest, Reject, SequenceReset and Logout. "D" or "AE" count as application
		// messages.
		return msgType.length() == 1 && "0A12345".indexOf(msgType) >= 0;
	}

	private static String timestamp()
	{
		// A new formatter on each call, so no SimpleDateFormat is shared between threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/**
	 * Fills the header and writes the message; seqNum 0 takes the next sequence number (and
	 * counts it), another value is a gap fill that keeps it. Application messages are only
	 * written while logged on.
	 */
	private synchronized boolean sendRaw(FixMessage message, int seqNum)
	{
		MessageBody header = message.getHeader();
		String msgType = header.getString(35);
		boolean admin = isAdmin(msgType);
		// Nothing is written and false comes back before a responder is set, or for an application
		// message while not logged on; no sequence number is used up then.
		if (responder == null || (!admin && !isLoggedOn()))
			return false;
		header.setString(8, sessionId.getBeginString());
		header.setString(49, sessionId.getSenderCompID());
		header.setString(56, sessionId.getTargetCompID());
		// The number is read here but counted only after the application callbacks, so a callback
		// that throws leaves it unused.
		header.setString(34, String.valueOf(seqNum > 0 ? seqNum : store.getNextSenderMsgSeqNum(sessionId)));
		header.setString(52, timestamp());
		// The callback sees the filled header and may change the message before it becomes text.
		if (admin)
			application.onAdminSend(message, sessionId);
		else
			application.onAppSend(message, sessionId);
		if (seqNum == 0)
			store.incrNextSenderMsgSeqNum(sessionId);
		String text = message.toString();
		log.onOutgoing(text);
		lastSent = System.currentTimeMillis();
		return responder.onMessage(text);
	}

	private FixMessage create(String msgType)
	{
		FixMessage message = messageFactory.create(sessionId.getBeginString(), msgType);
		message.getHeader().setString(35, msgType);
		return message;
	}

	private void sendLogon()
	{
		// Resetting first makes the Logon carry the first number of the fresh sequence.
		if (resetOnLogon)
			store.reset(sessionId);
		FixMessage logon = create("A");
		// EncryptMethod 0 and HeartBtInt as FIX requires; 141=Y asks the peer to reset as well.
		logon.setField(98, 0);
		logon.setField(108, heartBtInt);
		if (resetOnLogon)
			logon.setField(141, 'Y');
		try {
			logon.setField(553, setting("Username", null));
			logon.setField(554, setting("Password", null));
			for (int i = 0; i < LOGON_SETTINGS.length; i++)
				logon.setField(LOGON_TAGS[i], setting(LOGON_SETTINGS[i], null));
		} catch (MessageException e) {
		}
		logonSent = true;
		// Setting lastReceived here starts the heartbeat clocks at Logon time, not at an older
		// message.
		logonSentTime = lastReceived = System.currentTimeMillis();
		sendRaw(logon, 0);
	}

	private void generateLogout(String text)
	{
		FixMessage logout = create("5");
		logout.setField(58, text);
		// logoutSent makes next() wait logoutTimeout seconds for the reply before it disconnects.
		logoutSent = true;
		logoutSentTime = System.currentTimeMillis();
		sendRaw(logout, 0);
	}

	private void generateHeartbeat(String testReqId)
	{
		FixMessage heartbeat = create("0");
		// A null id gives a plain heartbeat; an answer to a TestRequest carries its TestReqID.
		heartbeat.setField(112, testReqId);
		sendRaw(heartbeat, 0);
	}

	public boolean isLoggedOn()
	{
		// Our Logon went out and the peer's Logon was dispatched.
		return logonSent && logonReceived;
	}

	public boolean isReady()
	{
		return responder != null;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/** Inside StartTime..EndTime (UTC); equal times mean always. */
	public boolean isActive()
	{
		if (startTime.equals(endTime))
			return true;
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String time = format.format(new Date());
		// Fixed-width HH:mm:ss texts sort like times. With 08:00:00-17:00:00 the session is active
		// between the two; 22:00:00-06:00:00 wraps past midnight and is active at 23:00:00 or
		// 05:00:00.
		if (startTime.compareTo(endTime) < 0)
			return time.compareTo(startTime) >= 0 && time.compareTo(endTime) <= 0;
		return time.compareTo(startTime) >= 0 || time.compareTo(endTime) <= 0;
	}

	public int getLogoutTimeout()
	{
		return logoutTimeout;
	}

	public SessionLog getLog()
	{
		return log;
	}

	public MessageFactory getDataDictionary()
	{
		return messageFactory;
	}

	public MessageValidator getMessageValidator()
	{
		return messageValidator;
	}

	public synchronized void setResponder(SessionResponder responder)
	{
		this.responder = responder;
	}

	/** Ends the session: a Logout is sent at once when logged on; next() sends no Logon again. */
	public synchronized void logout()
	{
		enabled = false;
		// If no Logon was exchanged, only the flag changes and no Logout goes out.
		if (isLoggedOn() && !logoutSent)
			generateLogout(null);
	}

	public void disconnect()
	{
		SessionResponder closing;
		boolean wasLoggedOn;
		// State is reset under the lock, but the responder and the application are called after it
		// is released.
		synchronized (this) {
			closing = responder;
			wasLoggedOn = isLoggedOn();
			responder = null;
			// A second call finds no responder and returns, so onDisconnect and onLogout run once
			// per connection.
			if (closing == null)
				return;
			// The store is reset when ResetOnDisconnect is Y, or when ResetOnLogout is Y and this
			// side sent a Logout.
			if (resetOnDisconnect || (resetOnLogout && logoutSent))
				store.reset(sessionId);
			// All flags go false, so the next tick after a new setResponder sends a fresh Logon.
			logonSent = logonReceived = logoutSent = testRequestSent = resendRequested = false;
			queued.clear();
		}
		log.onEvent("Disconnecting");
		closing.onDisconnect();
		if (wasLoggedOn)
			application.onLogout(sessionId);
	}

	/** Timer tick: Logon, logon and logout timeouts, heartbeats and test requests. */
	public void next()
	{
		synchronized (this) {
			if (responder == null)
				return;
			long now = System.currentTimeMillis();
			// Outside the window a Logout goes out if a Logon was sent, and the tick then falls
			// through to disconnect.
			if (!isActive()) {
				if (logonSent) {
					generateLogout("Session end");
				}
			} else if (!logonSent) {
				if (enabled)
					sendLogon();
				return;
			} else if (!logonReceived) {
				if (now - logonSentTime < LOGON_TIMEOUT)
					return;
				log.onEvent("Timed out waiting for logon response");
			} else if (logoutSent) {
				if (now - logoutSentTime < logoutTimeout * 1000L)
					return;
				log.onEvent("Timed out waiting for logout response");
			} else if (heartBtInt > 0 && now - lastReceived >= heartBtInt * 2400L) {
				log.onEvent("Timed out waiting for heartbeat");
			} else {
				// testRequestSent allows one TestRequest per silence; receive() clears it on any
				// message.
				if (heartBtInt > 0 && now - lastReceived >= heartBtInt * 1200L && !testRequestSent) {
					FixMessage testRequest = create("1");
					testRequest.setField(112, "TEST");
					testRequestSent = true;
					sendRaw(testRequest, 0);
				} else if (heartBtInt > 0 && now - lastSent >= heartBtInt * 1000L) {
					generateHeartbeat(null);
				}
				return;
			}
		}
		// Reached only on a timeout or outside the active window, after the lock is left, since
		// disconnect calls out to the responder and the application.
		disconnect();
	}

	/** A message read from the connection, in the order received. */
	public void receive(FixMessage message)
	{
		log.onIncoming(message.toString());
		// Any incoming message counts as life for the heartbeat and TestRequest timers.
		lastReceived = System.currentTimeMillis();
		testRequestSent = false;
		MessageBody header = message.getHeader();
		String msgType = header.getString(35);
		int seqNum = header.getInt(34);
		int expected = store.getNextTargetMsgSeqNum(sessionId);

		// A SequenceReset without GapFillFlag=Y sets the expected number to NewSeqNo (36) at once,
		// whatever its own MsgSeqNum; one with Y goes through the checks below and dispatch.
		if (msgType.equals("4") && !(message.hasField(123) && message.getString(123).equals("Y"))) {
			store.setNextTargetMsgSeqNum(sessionId, message.getInt(36));
			application.onAdminMessage(message, sessionId);
			return;
		}
		// Example: expecting 5, message 7 arrives; it is queued and one ResendRequest goes out
		// with BeginSeqNo 5 and EndSeqNo 0. Further early messages are only queued while that
		// request is open, and Logon and Logout are never queued.
		if (seqNum > expected && !msgType.equals("A") && !msgType.equals("5")) {
			queued.put(new Integer(seqNum), message);
			if (!resendRequested) {
				resendRequested = true;
				FixMessage resend = create("2");
				resend.setField(7, expected);
				resend.setField(16, 0);
				sendRaw(resend, 0);
			}
			return;
		}
		if (seqNum < expected) {
			// A number that is too low but carries PossDupFlag=Y (43) is a resend and is dropped
			// quietly.
			if (header.hasField(43) && header.getString(43).equals("Y"))
				return;
			String text = "MsgSeqNum too low, expecting " + expected + " but received " + seqNum;
			log.onEvent(text);
			generateLogout(text);
			disconnect();
			return;
		}
		// The expected number moves past this message before dispatch, so a gap-fill SequenceReset
		// handled there can still override it.
		store.setNextTargetMsgSeqNum(sessionId, seqNum + 1);
		dispatch(message, msgType);

		FixMessage next;
		// Continuing the example: once 5 and 6 are in, 7 comes out of the queue and the expected
		// number becomes 8.
		while ((next = (FixMessage) queued.remove(new Integer(store.getNextTargetMsgSeqNum(sessionId)))) != null) {
			store.setNextTargetMsgSeqNum(sessionId, store.getNextTargetMsgSeqNum(sessionId) + 1);
			dispatch(next, next.getHeader().getString(35));
		}
		// Only an empty queue allows another ResendRequest.
		if (queued.isEmpty())
			resendRequested = false;
	}

	private void dispatch(FixMessage message, String msgType)
	{
		// Application messages go straight to the application; session messages go to it first and
		// are then handled here.
		if (!isAdmin(msgType)) {
			application.onAppMessage(message, sessionId);
			return;
		}
		application.onAdminMessage(message, sessionId);
		if (msgType.equals("A")) {
			logonReceived = true;
			log.onEvent("Logon received");
			application.onLogon(sessionId);
		} else if (msgType.equals("1")) {
			// A TestRequest is answered with a Heartbeat that carries its TestReqID.
			generateHeartbeat(message.hasField(112) ? message.getString(112) : null);
		} else if (msgType.equals("2")) {
			// No sent message is kept: the range asked for is filled with one gap fill.
			int begin = message.getInt(7);
			// Example: asked from 3 while our next number is 8, the reply is a
			// SequenceReset-GapFill numbered 3 with NewSeqNo 8, PossDupFlag and OrigSendingTime
			// set; passing begin keeps it from using up a number.
			FixMessage gapFill = create("4");
			gapFill.getHeader().setString(43, "Y");
			gapFill.getHeader().setString(122, timestamp());
			gapFill.setField(123, 'Y');
			gapFill.setField(36, store.getNextSenderMsgSeqNum(sessionId));
			sendRaw(gapFill, begin);
		} else if (msgType.equals("4")) {
			store.setNextTargetMsgSeqNum(sessionId, message.getInt(36));
		} else if (msgType.equals("5")) {
			// After a disconnect isReady is false and nothing more happens; otherwise a Logout
			// answers unless one was already sent, and the connection closes.
			if (isReady()) {
				if (!logoutSent)
					generateLogout(null);
				disconnect();
			}
		}
	}
}
