/*
 * Keeps a SocketConnection's stream open for as long as the owner is not closed. When no
 * connection exists, it opens one to the owner's url, publishes the input and output streams,
 * queues a handshake at the head of the outbox and wakes the reader and writer waiting on
 * connectLock. Once connected, it blocks on reconnectLock until the reader or writer reports a
 * failed stream. It then waits three seconds, drops the connection and loops to open a new one.
 */
package unnamed;

class ConnectorThread extends Thread {
	final SocketConnection owner;
	/**
	 * Initializes the connector thread.
	 * @param outer The parent connection reference.
	 */
	ConnectorThread(SocketConnection outer) {
		super();

		this.owner = outer;
	}

	/**
	 * Waits three seconds and then drops the current connection.
	 */
	public void resetConnection() {      
		try {
			StringUtil.sleep(3000);
		} catch (Exception ex) { }

		// Setting connection to null is what makes the run loop open a new connection on its next
		// pass.
		this.owner.connection = null; //garbage collector handles object disposal
	}

	/**
	 * Runs the task method.
	 */
	@Override
	public void run() {
		String key;
		String username = "demo_user";

		while (!this.owner.closed) {
			try {
				synchronized (this.owner.pauseLock) {
					if (this.owner.paused) {
						try {
							StringUtil.waitOn(this.owner.pauseLock);
						} catch (InterruptedException ie) {}
					}
				}
				//----------------------------
				//if the connection is ok, then waits forever
				if (this.owner.connection != null) {
					try {
						synchronized (this.owner.reconnectLock) {
							// The reader or writer notifies this lock after nulling a failed
							// stream, and disconnect notifies it so the loop can see closed.
							StringUtil.waitOn(this.owner.reconnectLock); //waits for the next re-connection
						}

						this.resetConnection();
					} catch (InterruptedException ie) {ie.printStackTrace();} //restarts the checking logics
					continue;
				}

				//attempts to reconnect the server
				key = this.owner.url;
				this.owner.connection = (StreamConnection) Connector.open(key);

				if (this.owner.connection != null) {
					//re-enables the writer task
					this.owner.input = this.owner.connection.openInputStream();
					this.owner.output = this.owner.connection.openOutputStream();

					//queues the handshake message ahead of any pending ones
					synchronized (this.owner.outboxLock) {
						// The handshake is inserted at index 0 so it is written before any message
						// queued while the link was down.
						this.owner.outbox.insertElementAt(WireEncoder.buildRequest(2, 2, new int[]{1, 3, 4, 5, 6, 8, 9, 10}, username), 0);

						StringUtil.notifyOne(this.owner.outboxLock);
					}

					synchronized (this.owner.connectLock) {
						//wakes up the reader and writer waiting for the connection
						StringUtil.notifyAll(this.owner.connectLock);
					}
					continue;
				}
			} catch (SecurityException ex) {
				// A SecurityException ends the reader, writer and connector loops for good, while
				// any other failure is retried after two seconds.
				this.owner.closed = true; //stops the reader thread and writer thread
				continue;
			} catch (Exception ex) {
				try {
					StringUtil.sleep(2000);
				} catch (Exception ex2) { //restarts the attempt to connect

				}
				continue; //restarts the attempt to connect
			}

			//no connection was opened; waits before the next attempt
			try {
				StringUtil.sleep(2000);
			} catch (Exception ex) {
			}

		}//while (!this.owner.closed)

	}
}
/* end of class ConnectorThread */
