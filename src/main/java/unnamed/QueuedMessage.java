package unnamed;

/**
 * A session and message pair queued by MessageProcessor until the queue thread processes it.
 */
class QueuedMessage {
  private final FixMessage message;
  private final SessionSender session;

  public QueuedMessage(SessionSender session, FixMessage message) {
    this.message = message;
    this.session = session;
  }


  public void process() {
    // Delivers only when the session reports ready; otherwise the message is dropped. Any
    // Throwable is printed rather than stopping the queue thread.
    try {
      if (session.isReady())
        session.receive(message);
    } catch (Throwable e) {
    	System.out.println("processMessage()" + e.getMessage());
    }
  }
}
