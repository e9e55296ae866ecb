package unnamed;

/**
 * Thread body for SocketConnection3.startThread: creates a Looper, runs processIncoming until it
 * returns or throws, prints any exception, then quits the Looper.
 */
class MessageReaderThread extends Thread {
  final SocketConnection3 owner;
  private Looper looper = null;
  
  MessageReaderThread(SocketConnection3 SocketConnection2, String str) {
    super(str);
    owner = SocketConnection2;
  }

  @Override
  public void run() {
    looper = new Looper();
    try {
      owner.processIncoming();
    } catch (Exception e) {
      e.printStackTrace();
    }
    looper.quit();
  }
}
