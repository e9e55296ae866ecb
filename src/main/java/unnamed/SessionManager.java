package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Drives a table of sessions set by setSessions. scheduleTimeout registers onTimeout with
 * Scheduler every 1000 ms as task 2, and each tick calls next() on every session. disconnectAll
 * logs sessions out, then either force-disconnects those still logged on or waits for them.
 * cancelTimer stops the tick, and MessageProcessor calls it when its queue loop ends. Active means
 * isLoggedOn.
 */
public abstract class SessionManager implements TimeoutListener {
	private Hashtable sessions;
	private final SessionSettings settings;
	private final SessionFactory sessionFactory;

	public SessionManager(SessionSettings settings,
			SessionFactory sessionFactory) throws MessageException {
		// Fields are set before the null check, but null settings still throw MessageException, so
		// no instance exists without settings.
		this.settings = settings;
		this.sessionFactory = sessionFactory;

		if (settings == null) {
			throw new MessageException("no settings");
		}
	}

	private Vector getActiveSessions() {
		Vector retval = new Vector();
		for (Iterator i = sessions.values().iterator(); i.hasNext();) {
			SessionSender session = (SessionSender) i.next();
			if (session.isLoggedOn()) {
				retval.addElement(session);
			}
		}
		return retval;
	}

	protected SessionSender createSession(SessionId sessionID)
			throws MessageException {
		return sessionFactory.create(sessionID, settings);
	}

	@Override
	public void onTimeout(int i) {
		try {
			for (Iterator iterator = sessions.values().iterator(); iterator
					.hasNext();) {
				SessionSender qfsession = (SessionSender) iterator.next();
				// The inner catch takes only IOException. Any other Throwable from next() reaches
				// the outer catch and skips the remaining sessions for this tick.
				try {
					if (false) {
						throw (IOException) null;
					}
					qfsession.next();
				} catch (IOException e) {
				}
			}
		} catch (Throwable e) {
		}
	}

	protected void setSessions(Hashtable sessions) {
		this.sessions = sessions;
	}

	protected void disconnectAll(boolean forceDisconnect) {
		// Does nothing before setSessions has run.
		if (sessions != null) {
			for (Iterator iterator = sessions.values().iterator(); iterator
					.hasNext();) {
				SessionSender qfsession = (SessionSender) iterator.next();
				try {
					qfsession.logout();
				} catch (Throwable e) {
				}
			}

			// Sessions still logged on after the logout requests are disconnected directly, and
			// each failure is ignored.
			if (forceDisconnect && hasActiveSessions()) {
				for (Iterator iterator1 = sessions.values().iterator(); iterator1
						.hasNext();) {
					SessionSender qfsession2 = (SessionSender) iterator1.next();
					try {
						if (qfsession2.isLoggedOn()) {
							qfsession2
									.getLog()
									.onEvent(
											"Forcibly disconnecting session");
							qfsession2.disconnect();
						}
					} catch (Throwable e) {
					}
				}
			}

			if (!forceDisconnect) {
				waitForLogout();
			}
		}
	}

	public boolean hasActiveSessions() {
		return !((getActiveSessions()).isEmpty());
	}

	protected void cancelTimer() {
		Scheduler.cancel(this, 2);
	}

	public Vector getSessionIds() {
		Vector s = new Vector();
		Enumeration e = sessions.keys();
		while (e.hasMoreElements()) {
			s.addElement(e.nextElement());
		}
		return s;
	}

	protected Hashtable getSessions() {
		return sessions;
	}

	public SessionSettings getSettings() {
		return settings;
	}

	protected void waitForLogout() {
		// This snapshot is taken once, so a session that logs out later stays in it until its
		// timeout.
		Vector sessions = getActiveSessions();
		long startTime = System.currentTimeMillis();
		long elapsed = 0L;
		while (!sessions.isEmpty()) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
			elapsed = System.currentTimeMillis() - startTime;
			// Each check looks only at the first remaining session. When elapsed reaches its
			// getLogoutTimeout in seconds, it is disconnected and dropped, and the index steps
			// back so the next one is checked in the same pass. Example: timeouts of 2 and 5 drop
			// the sessions after about 2000 and 5000 ms.
			for (int i = 0; i < sessions.size(); i++) {
				SessionSender session = (SessionSender) sessions
						.firstElement();
				if (elapsed >= session.getLogoutTimeout()
						* 1000L) {
					try {
						if (false) {
							throw (IOException) null;
						}
						session.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
					sessions.removeElementAt(0);
					i--;
				}
			}
			// Gives up after 60 seconds, whatever sessions remain.
			if (elapsed > 60000L) {
				break;
			}
		}
	}

	protected void scheduleTimeout() {
		Scheduler.schedule(this, 2, 1000L, true);
	}
}
