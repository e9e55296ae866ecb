/*
 * Runs one queued HTTP request for a RequestQueue and hands the result back to the listener of the
 * matching queue entry. The queue configures the task with configurePlain, or with
 * configureAuthenticated and then sets authorized. It then either calls execute inline or submits
 * the task to a pool, where run also decrements the queue's activeCount under workLock. Every
 * outcome, including errors and non-200 statuses, ends in deliver, which removes the entry found
 * by path and writes the bytes, or null, to its owner.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

class HttpRequestTask implements Runnable {

	/**
	 * Initializes the HTTP request.
	 * @param owner The parent thread of the request thread.
	 */
	HttpRequestTask(RequestQueue owner) {
		super();

		this.owner = owner;
		this.authBaseUrl = null; //used for authorization message
		this.authorization = null; //used for authorization message
		this.authScheme = null; //used for authorization message
		this.framed = true;
	}

	/**
	 * Executes an HTTP GET, POST or authorization request.
	 */
	public void execute() {
		HttpURLConnection conn = null;

		try {
			// Authorized requests go to authBaseUrl plus path, with authScheme as the HTTP method
			// and the stored token as the Authorization header. Plain requests go to the queue's
			// base url with GET, or with POST when a body is set.
			if (this.authorized) {
				//sends authorization message
				conn = (HttpURLConnection) Connector.open(this.authBaseUrl + path, 3, true);

				conn.setRequestMethod(this.authScheme);
				conn.setRequestProperty("Authorization", this.authorization);
			} else {
				//sends a request
				conn = (HttpURLConnection) Connector.open(this.owner.name + path, 3, true);

				if (this.body == null) {
					//sends a GET request
					conn.setRequestMethod("GET");
				} else {
					//sends a POST request
					conn.setRequestMethod("POST");
				}
			}

			//writes the body
			if (this.body != null) {
				conn.setRequestProperty("Content-Length", String.valueOf(this.body.length));

				OutputStream out = conn.getOutputStream();
				out.write(this.body);
				out.flush();
				out.close();
			} else {
				conn.setRequestProperty("Content-Length", String.valueOf(0));
			}

			int status = conn.getResponseCode();

			if (this.authorized) {
				//delivers the status code as 4 big-endian bytes
				byte[] data = new byte[4];

				for (int index=0; index < 4; index++) {
					// Shift binds looser than subtraction, so this is status >>> (24 - index*8); a
					// status of 200 gives the bytes 0, 0, 0 and 0xC8, most significant first.
					data[index] = (byte) (status >>> 24 - index * 8);
				}

				// An authorized request always reports its status this way, whatever the code, and
				// never reads the response body.
				deliver(data, this.requestId); //sends the message to the listener
			} else if (status == 200) {
				InputStream in = conn.getInputStream();
				int length = (int) conn.getContentLengthLong();

				// A content length of exactly 2 is treated as an empty response and delivers null.
				if (length == 2) {
					//empty response
					deliver(null, this.requestId);
				} else if (!this.framed) {    	
					//read the raw data
					byte[] data = readUpTo(in, length);

					deliver(data, this.requestId);
				} else {
					//header is provided
					byte[] header = new byte[1];

					int step = in.read(header, 0, 1);

					if (step == 1){
						// Zero bytes before the header are skipped one at a time, with a 100 ms
						// pause after each; end of stream stops the skipping.
						while (header[0] == 0) { //removes leading zeros
							if (in.read(header, 0, 1) != 1) {
								break;
							}
							StringUtil.sleep(100);
						}

						// A framed response starts with '~' followed by a type byte, and type 1
						// marks a compressed payload. Any other first byte delivers null.
						if (header[0] == '~') { //0x7E
							//header exists
							boolean compressed = false;
							in.read(header, 0, 1); //read header type

							if (header[0] == 1) {
								//need to decompress the data
								compressed = true;
							}

							//read the raw data
							byte[] payload = readUpTo(in, length > 1 ? length - 2 : (length < 0 ? -1 : 1));

							// The payload length excludes the two header bytes. A content length
							// of 10 reads up to 8 bytes, an unknown length of -1 reads to end of
							// stream, and 0 or 1 reads at most one byte.
							deliver(compressed ? InflateUtil.inflateAll(payload) : payload, this.requestId); //decompresses the data if needed
						} else {
							//headers are not used
							deliver(null, this.requestId);
						}
					} else {
						deliver(null, this.requestId);
					}
				}   
				in.close();
			} else {
				deliver(null, this.requestId);
			}
		} catch (Exception ex) {
			// Any exception still goes through deliver, so the listener receives null.
			deliver(null, this.requestId);
		}
	}

	/**
	 * Configures an HTTP authorization request.
	 * @param url The basic URL without path.
	 * @param authorization The authorization token.
	 * @param scheme The request method.
	 * @param path The request path including query data.
	 * @param body The request body.
	 * @param msgId The user-defined integer for the message.
	 * @param listener Not stored; the listener is taken from the queued request on delivery.
	 */
	public void configureAuthenticated(String url, String authorization, String scheme, String path, byte[] body, int msgId, DataSink listener) {
		this.authBaseUrl = url;
		this.authorization = authorization;
		this.authScheme = scheme;
		this.path = path;
		this.body = body;
		this.requestId = msgId;
	}

	/**
	 * Configures an HTTP GET or POST request.
	 * @param path The request path including query data.
	 * @param body The request body.
	 * @param msgId The user-defined integer for the message.
	 * @param listener Not stored; the listener is taken from the queued request on delivery.
	 * @param framed indicates if the incoming data starts with a header
	 */
	public void configurePlain(String path, byte[] body, int msgId, DataSink listener, boolean framed) {
		this.path = path;
		this.body = body;
		this.requestId = msgId;
		this.framed = framed;
	}

	/**
	 * Reads up to the given number of bytes, growing the buffer only as data arrives.
	 * A negative length reads until the end of the stream.
	 */
	private static byte[] readUpTo(InputStream in, int length) throws IOException {
		// For example, a length of 2500 reads at most 1024, 1024 and 452 bytes, and a short read
		// stops early at end of stream.
		if (length < 0) {
			length = Integer.MAX_VALUE;
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		int total = 0;
		while (total < length) {
			int step = in.read(chunk, 0, Math.min(chunk.length, length - total));
			if (step <= 0) {
				break;
			}
			buffer.write(chunk, 0, step);
			total += step;
		}
		return buffer.toByteArray();
	}

	/**
	 * Delivers the message to the listener.
	 */
	private void deliver(byte[] data, int msgId) {
		try {
			// The entry is matched by path through findRequest, so the listener comes from the
			// queue and not from the configure call.
			MenuEntry req = this.owner.findRequest(this.path);

			if (req != null) {
				this.owner.removeRequest(req); //removes this request from queue

				DataSink listener = (DataSink) req.getOwner();
				listener.write(data, msgId);
			}
		} catch (Exception ex) {
			ErrorLog.getInstance().report(ex);
		}
	}

	@Override
	public void run() {
		this.execute();

		synchronized (this.owner.workLock) {
			// Only pooled tasks go through run; an inline execute leaves activeCount unchanged.
			this.owner.activeCount--;

			StringUtil.notifyOne(this.owner.workLock);
		}
	}

	boolean authorized;

	private String authBaseUrl;
	private String authorization;
	private String authScheme;
	private String path;
	private byte[] body;
	private int requestId;
	final RequestQueue owner;
	boolean framed;
}
/* end of class HttpRequestTask */
