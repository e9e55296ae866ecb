/*
 * Drains a SocketConnection's outbox onto its output stream, one message per pass. It sends the
 * keep-alive frame when nothing has been queued for about nine seconds. It blocks on connectLock
 * while there is no output stream. On a write failure it puts the message back at the head of the
 * queue and leaves the reconnect to ConnectorThread.
 */
package unnamed;

class WriterThread extends Thread {
	final SocketConnection owner;
	/**
	 * Initializes the writer thread.
	 * @param outer The parent connection reference.
	 */
	public WriterThread(SocketConnection outer) {
		super();

		this.owner = outer;
	}

	/**
	 * Runs the task method
	 */
	@Override
	public void run() {
		long last = StringUtil.now();
		byte[] data;

		while (!this.owner.closed) {
			synchronized (this.owner.pauseLock) {
				if (this.owner.paused) {
					try {
						StringUtil.waitOn(this.owner.pauseLock);
					} catch (InterruptedException ie) {
					}
				}
			}

			if (this.owner.output == null) {
				synchronized (this.owner.connectLock) {
					try {
						if (this.owner.output == null) StringUtil.waitOn(this.owner.connectLock);
					} catch (InterruptedException ie) {
					}
				}
			}
			//----------------------------
			//sees if there is any pending data to send
			synchronized (this.owner.outboxLock) {
				//check the following:
				//if the queue is empty, waits for 9 seconds, then
				//sends a keep alive message
				if (this.owner.outbox.size() == 0) {
					try {
						// Waits only for what remains of nine seconds since the last pass: if the
						// last write was 4000 ms ago, it waits at most 5000 ms. An enqueue notify
						// ends the wait early.
						if (StringUtil.now() - last < 9000) { //waits for data up to the keep-alive interval
							StringUtil.waitOn(this.owner.outboxLock, 9000 - (StringUtil.now() - last));
						}
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				}

				if (this.owner.outbox.size() == 0) {
					data = this.owner.keepAlive;  
				} else {
					//sends the next message and remove this item from the queue
					data = (byte[]) this.owner.outbox.elementAt(0);
					this.owner.outbox.removeElementAt(0);
				}
			}

			//sends the data through output stream
			try {
				if ((data != null) && (this.owner.output != null)) {
					this.owner.output.write(data); 
					this.owner.output.flush();     
				}
			} catch (Exception ex) {
				if (!this.owner.closed) {
					//puts the unsent message back at the head of the queue
					if (data != this.owner.keepAlive) {
						// The keep-alive frame is not requeued, and a failed real message is sent
						// first after reconnecting.
						synchronized (this.owner.outboxLock) {
							this.owner.outbox.insertElementAt(data, 0);
						}
					}
					synchronized (this.owner.reconnectLock) {
						try {
							//closes the connection and wakes up the connector task to reconnect the server
							if (this.owner.output != null) {
								this.owner.output.close();
							}
						} catch (Exception ex2) {
							ex2.printStackTrace();
						}

						// A null output makes the next pass wait on connectLock until the
						// connector publishes a new stream.
						this.owner.output = null;
						StringUtil.notifyOne(this.owner.reconnectLock);
					}
				}
			}

			//loops back, update the last variable
			last = StringUtil.now();
		}//while (!this.closed)
	}
}
/* end of class WriterThread */
