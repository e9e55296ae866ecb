package unnamed;

import java.util.Vector;

/**
 * First-in first-out queue over Vector: push appends and poll removes index 0 under a private
 * lock, returning null when empty so callers never block.
 */
public class MessageQueue extends Vector {
  private final Object lock = new Object();

  public Object poll() {
    Object s = null;
    synchronized (lock) {
      if (!super.isEmpty()) {
        s = super.firstElement();
        super.removeElementAt(0);
      }
    }
    return s;
  }

  public void push(Object msg) {
    synchronized (lock) {
      super.addElement(msg);
    }
  }
}
