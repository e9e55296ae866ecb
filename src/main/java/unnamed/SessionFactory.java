/*
 * Holds what all sessions share: the application, the store and the message factory. create()
 * builds a SessionSender with its own log from the LogFactory, and the new session registers
 * itself for SessionSender.send and tells the application. create() throws MessageException when
 * HeartBtInt or LogoutTimeout do not parse.
 */
package unnamed;

/**
 * Makes the FIX session for an id from the settings, with the application, store, log and
 * message factory of the connector.
 */
public class SessionFactory
{
	private final MessageListener application;
	private final MessageStore store;
	private final LogFactory logFactory;
	private final MessageFactory messageFactory;

	public SessionFactory(MessageListener application, MessageStore store, LogFactory logFactory,
			MessageFactory messageFactory)
	{
		this.application = application;
		this.store = store;
		this.logFactory = logFactory;
		this.messageFactory = messageFactory;
	}

	public SessionSender create(SessionId sessionId, SessionSettings settings) throws MessageException
	{
		return new SessionSender(sessionId, settings, application, store, logFactory.create(sessionId),
				messageFactory);
	}
}
