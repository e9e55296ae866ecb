/*
 * Holds the state of one socket link shared by three threads. This thread reads frames and passes
 * them to the MessageRouter, WriterThread drains outbox, and ConnectorThread opens and reopens the
 * stream. The reader and writer block on connectLock while their stream is null; on a failed
 * stream they null it and notify reconnectLock so the connector replaces the connection.
 * disconnect sets closed, wakes every lock and closes the streams, which ends all three loops.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

class SocketConnection extends Thread implements Stoppable {
	/**
	 * Initializes the TCP connection.
	 * @param owner The reference to the protocol handler.
	 */
	SocketConnection(MessageRouter owner) {
		super();

		this.handler = owner;
	}

	/**
	 * Reads a multibyte length whose last byte has the 8th bit on.
	 * @param os Receives the bytes of the length.
	 * @param b1 The first byte of the length.
	 * @return The decoded length, 0 if no last byte was found within six further bytes, -1 if is an error
	 */
	private int readLength(ByteArrayWriter os, int b1) {
		// Bytes are collected until one is negative, meaning its high bit is set: a first byte of
		// 0x85 is a length on its own, while 0x05 then 0x82 gives two bytes. Those bytes replace
		// the contents of os and are decoded by decodeVarIntTrailing, and an end of stream reads
		// as -1 and also ends the length.
		int length;
		ByteArrayWriter bos = null;
		try{
			bos = new ByteArrayWriter();  

			bos.write(b1);
			for (int len = 0; len <= 5; len++) {  
				if (b1 <= -1) {
					//the byte with the 8th bit on ends the integer
					os.reset();
					os.write(bos.toByteArray(), 0, len-0+1);

					length = ChartReader.decodeVarIntTrailing(os.toByteArray());
					return length;
				}
				b1 = (byte) this.input.read();
				bos.write(b1);          
			}
			return 0;
		}catch(Exception e){
			length = -1;
		}
		return length;
	}    

	/**
	 * Disconnects from the current connection.
	 */
	public void disconnect() {
		this.closed = true;

		//wakes up and exit others
		synchronized (this.connectLock) {
			StringUtil.notifyAll(this.connectLock);
		}

		synchronized (this.reconnectLock) {
			StringUtil.notifyAll(this.reconnectLock);
		}

		synchronized (this.outboxLock) {
			StringUtil.notifyAll(this.outboxLock);
		}

		//clears the queue
		this.outbox.removeAllElements();

		//closes the TCP connection and stop the thread loop
		try {
			if (this.output != null) {
				this.output.close();
				this.output = null;
			}
			if (this.input != null) {
				this.input.close();
				this.input = null;
			}

			if (this.connection != null) {
				this.connection.close();
				this.connection = null;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Starts the writer, connector and reader threads for the given URL.
	 * @param url The URL.
	 */
	public void connect(String url) {
		if (url != null) {
			this.url = url;

			this.writer = new WriterThread(this);
			this.connector = new ConnectorThread(this);

			this.writer.start();
			this.connector.start();
			// The reader is this thread itself, so Thread.start allows connect to start the
			// threads only once per instance.
			this.start();
		}
	}

	/**
	 * Sets the message processing to a paused state.
	 * @param suspended <CODE>true</CODE> to suspend message processing, <CODE>false</CODE> to resume.
	 */
	public void setPaused(boolean suspended) {
		synchronized (this.pauseLock) {
			this.paused = suspended;

			StringUtil.notifyAll(this.pauseLock);
		}
	}

	/**
	 * Enqueues the outgoing message and then the writer thread will send it to the server.
	 * @param data The message.
	 */
	public void enqueue(byte[] data) {
		synchronized (this.outboxLock) {
			this.outbox.addElement(data);
			StringUtil.notifyOne(this.outboxLock);
		}
	}

	/**
	 * Receives the incoming data.
	 */
	@Override
	public void run() {
		int length;
		int step;
		int totalLength;
		byte[] data;
		byte tag;
		ByteArrayWriter os = new ByteArrayWriter();

		this.timer = new Looper();

		//--------
		//main loop
		while (!this.closed) {
			synchronized (this.pauseLock) {
				if (this.paused) {
					try {
						StringUtil.waitOn(this.pauseLock);
					} catch (InterruptedException ie) {

					}
				}
			}

			if (this.input == null) {
				synchronized (this.connectLock) {
					try {
						// The stream is re-checked under the lock, so a stream published just
						// before this point does not leave the reader waiting.
						if (this.input == null) StringUtil.waitOn(this.connectLock); //waits for the connector to reconnect to the server
					} catch (InterruptedException ie) {

					}

					if (this.closed) {
						continue; //escape if disconnect flag is still on
					}
				}
			}

			try {
				//reads the receive data and send it to the protocol handler
				int first = this.input.read(); //reads the first byte of the frame
				tag = (byte)first;

				// A first byte of 0x81 (-127) marks a three-byte keep-alive, the same frame
				// WriterThread sends from keepAlive, so it is skipped without reaching the router.
				if (tag == -127)
				{
					//keep-alive frame: skips its two remaining bytes
					this.input.read();
					this.input.read();
				}
				else
				{
					if (first == -1) {
						//re-connect
						throw new IOException();
					}

					os.reset();
					// os ends up holding the length bytes, one further byte and then the payload
					// bytes, and that whole buffer is passed to receive.
					length = readLength(os, (int)tag);
					step = this.input.read();      
					os.write((byte)step);

					data = new byte[1024];

					// Reads in chunks of at most 1024 bytes until length bytes have arrived or the
					// connection is closed.
					for (totalLength = 0; totalLength < length && !this.closed; ) {
						//reads data from a stream
						step = this.input.read(data, 0, data.length < length - totalLength ? data.length : length - totalLength);
						os.write(data, 0, step);
						totalLength += step;
					}

					os.flush();

					if (os.size() > 0) {
						this.handler.receive(os.toByteArray());
					}
				}
			} catch (Exception ex) {
				// Only an IOException on a link that is still open triggers a reconnect; other
				// exceptions drop the frame and the loop reads again.
				if (!this.closed && (ex instanceof IOException)) {
					synchronized (this.reconnectLock) {
						try {
							//closes the connection and wakes up the connector task to reconnect the server
							if (this.input != null) {
								this.input.close();
							}
						} catch (Exception ex2) {
							ex2.printStackTrace();
						}

						this.input = null;
						StringUtil.notifyOne(this.reconnectLock); //wakes up the connector to reconnect
					}
				}
			}
		}//while (!this.closed)

		this.timer.quit();
	}

	String url;
	final MessageRouter handler;
	Vector outbox = new Vector();
	boolean closed = false;
	StreamConnection connection = null;
	InputStream input = null;
	OutputStream output = null;
	private ConnectorThread connector = null;
	private WriterThread writer = null;
	/**
	 * WriterThread sends this when the outbox stays empty for nine seconds. It compares by
	 * identity, so this frame is never requeued.
	 */
	final byte[] keepAlive = {(byte)0x81, (byte)0xBA, (byte)0xBA};
	SyncLock connectLock = new SyncLock();
	SyncLock reconnectLock = new SyncLock();
	SyncLock outboxLock = new SyncLock();
	boolean paused = false;
	SyncLock pauseLock = new SyncLock();
	private Looper timer = null;
}
/* end of class SocketConnection */
