package unnamed;

/**
 * Queues incoming messages from onMessage and drains them on one daemon thread started by start(),
 * handing each to QueuedMessage.process. processQueue polls the shared MessageQueue and sleeps 500
 * ms when it is empty. After stop() it winds down and cancels the session manager's timer.
 */
public class MessageProcessor implements SessionMessageListener {
  private boolean running;
  private final MessageQueue queue = new MessageQueue();
  private long idleSince = 0;
  private final SessionManager sessionManager;
  public MessageProcessor(SessionManager sessionManager){
	  this.sessionManager=sessionManager;
  }
  private QueuedMessage nextMessage() {
    return (QueuedMessage) queue.poll();
  }
  
  public void processQueue() {
	    while(true) {
	      synchronized(this) {
	        if (running) {
	          if (idleSince == 0) {
	            idleSince = StringUtil.now();
	          }
	          // Once stop() has set running, idleSince is fixed at the first check and never
	          // reset. The loop then ends when no session is logged on, or 5000 ms later, even if
	          // messages are still queued.
	          if (!sessionManager.hasActiveSessions() || StringUtil.now() - idleSince > 5000) {
	            break;
	          }
	        }
	      }
	      try {
	        QueuedMessage qMessage = nextMessage();
	        if (qMessage != null) {
	          qMessage.process();
	          // Skips the sleep so a backlog drains without 500 ms pauses.
	          continue;
	        }
	        Thread.sleep(500);
	      } catch (InterruptedException ex) {
	        ex.printStackTrace();
	      }
	    }
	    sessionManager.cancelTimer();
	  }

	  @Override
	  public void onMessage(SessionSender session, FixMessage message) {
		queue.push(new QueuedMessage(session,message));
	  }
	  public void start() {
	    Thread thread = new QueueProcessorThread(this,"QFJ Message Processor");
	    thread.setDaemon(true);
	    thread.start();
	  }
	  public synchronized void stop() {
	    running = true;
	  }
}
