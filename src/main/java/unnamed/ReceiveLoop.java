/*
 * Worker thread that sends SkyMessages from a PacketQueue over a SocketConnection2, copying each
 * into a 102400-byte buffer first. A closed channel means a one-second sleep per pass, and an
 * empty queue a wait of up to one second on its monitor. The lock gate, setPaused and terminate
 * work as in the other workers.
 */
package unnamed;

public class ReceiveLoop extends Thread implements Worker {

	public ReceiveLoop(PacketQueue inputQ, SocketConnection2 conn, MessageCallback cb) {
		stopped = false;
		timer = null;
		lock = new SyncLock();
		enabled = true;
		bufferSize = 102400;
		source = inputQ;
		channel = conn;
		buffer = new byte[bufferSize];
	}

	public void terminate() {
		synchronized (lock) {
			stopped = true;
			StringUtil.signalAll(lock);
		}
	}

	public void setPaused(boolean enable) {
		synchronized (lock) {
			enabled = enable;
			StringUtil.signalAll(lock);
		}
	}

	public void run() {
		timer = new Looper();
		try {
			do {
				if (stopped)
					break;
				synchronized (lock) {
					if (enabled && !stopped) {
						StringUtil.await(lock);
					}
				}
				if (!channel.isOpen()) {
					StringUtil.sleepMillis(1000);

				} else {
					SkyMessage message = source.poll();
					if (message == null) {
						synchronized (source) {
							source.wait(1000);
						}
						continue;
					}
					byte data[] = message.getData();
					int length = message.getTotalLength();
					// Messages longer than the buffer are taken off the queue and neither sent nor
					// requeued.
					if (length <= bufferSize) {
						System.arraycopy(data, 0, buffer, 0, length);
						if (!channel.send(buffer, length)) {
							// A failed send hands the message back through add(message, false) and
							// closes the channel, so later passes sleep until it is open again.
							source.add(message, false);
							channel.close();
						}
					}
				}
			} while (true);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			timer.quit();
		}
	}

	private boolean stopped;
	private final int bufferSize;
	private Looper timer;
	private SyncLock lock;
	private boolean enabled;
	private PacketQueue source;
	private SocketConnection2 channel;
	private byte buffer[];

}
