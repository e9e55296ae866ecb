package unnamed;

/**
 * Ties one session and its listener to a connection. onLogon stores the session under
 * "QF_SESSION", where lookupSession finds it, and installs a SessionListenerAdapter so outbound
 * messages leave through the handle. The loggedOn flag drives SocketConnection3's read loop and
 * reconnect checks; logout only clears it.
 */
class SessionLogonHandler extends SessionAdapter {

	private final SessionSender session;
	private final SessionMessageListener application;
	private boolean loggedOn;

	public SessionLogonHandler(SessionSender session,
			SessionMessageListener application) {
		this.session = session;
		this.application = application;
		loggedOn = false;
	}

	@Override
	public void onLogon(SessionHandle SessionHandle) {
		super.onLogon(SessionHandle);
		SessionHandle.setProperty("QF_SESSION", session);
		session.setResponder(new SessionListenerAdapter(SessionHandle));
		if (!loggedOn) {
			loggedOn = true;
		}
	}

	protected void onMessage(SessionHandle SessionHandle,
			FixMessage message) {
		// Inbound messages reach the application listener with this handler's session, whatever
		// handle they came from.
		application.onMessage(session, message);
	}

	public boolean isLoggedOn() {
		return loggedOn;
	}

	public void logout() {
		loggedOn = false;
	}

}
