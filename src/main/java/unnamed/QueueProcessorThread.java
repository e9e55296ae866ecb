package unnamed;

/**
 * Thread body for MessageProcessor.start: runs processQueue with a Looper created on this thread,
 * and quits it once the queue loop ends.
 */
class QueueProcessorThread extends Thread {
  final MessageProcessor owner;
  private Looper looper = null;

  QueueProcessorThread(MessageProcessor messageProcessor, String str) {
    super(str);
    owner = messageProcessor;
  }

  @Override
  public void run() {
    looper = new Looper();
    owner.processQueue();
    looper.quit();
  }
}
