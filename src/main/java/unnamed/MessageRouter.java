/*
 * Routes messages between listeners and a SocketConnection. send encodes a Packet body according
 * to its type, registers the packet's owner in one of three registries and queues the bytes on the
 * connection. receive parses each incoming frame and inflates it when its code is typeFiftyFour,
 * and dispatch then turns it into data objects for the registered sinks. listeners keeps broadcast
 * subscribers until they are removed, keyedListeners maps a key to sinks that leave once they
 * accept matching data, and oneShotListeners holds sinks that leave after accepting data.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides a handler to send a message to the server and receive from the server.
 */
public class MessageRouter {

	/**
	 * Initializes the handler.
	 */
	public MessageRouter() {
		super();

		// The connection keeps a reference back to this router and calls receive for each frame it
		// reads.
		this.connection = new SocketConnection(this);

		this.listeners = new Vector();
		this.keyedListeners = new Hashtable();
		this.oneShotListeners = new Vector();
	}

	private void dispatch(int code, PacketReader reader) { 
		Object data;
		int index = 0;

		if (code == ProtocolConstants.typeEighty) {
			//for a test, login details
			String username;

			username = reader.readString();

			// For this code the fields are read but nothing is delivered to any listener.
			if (StringUtil.isEqual("demo_user", username) && 2L == reader.readLong()) {
				reader.readLong();
			}
		} else if (code == ProtocolConstants.typeExtendedA) {
			//builds the data object from the packed data
			data = ChartReader.readColumnsV2(reader);

			// Column data goes straight to setItems of every broadcast listener; a failing
			// listener is logged and the rest still receive the data.
			if (data != null) {
				//loops through the list of the sinks and send the incoming data 
				for (; index < this.listeners.size(); index++) {
					VectorSink listener = (VectorSink)this.listeners.elementAt(index);

					try {
						listener.setItems((Vector)data);
					} catch (Exception ex) {
						ErrorLog.getInstance().report(ex);
					}
				}
			}
		} else if (code == ProtocolConstants.typeTwentyFour) {    	
			//builds the data object from the packed data
			data = ChartReader.readColumnInfo(reader);

			this.notifyListeners((Vector) data, code);
		} else if (code == ProtocolConstants.typePush) {
			//for the data push message
			data = ChartReader.readNamedSeries(reader);

			// Push data is routed by the series' getTitle2 value, which must equal the key given
			// when the listener subscribed.
			this.notifyKeyed(data, ((PriceSeries)data).getTitle2(), code);
		} else if (code == ProtocolConstants.typeSeventeen) {
			//builds the data object from the packed data
			data = ChartReader.readTableAndSeries(reader);

			if ((data != null) && (((Vector)data).size() > 0)) {
				// The symbolCode of the first series is the routing key, and a null or empty
				// result is dropped.
				this.notifyKeyed(data, ((TimeSeries)((Vector)data).elementAt(0)).symbolCode, code);
			}
		} else if (code == ProtocolConstants.typeForty) {        	
			//builds the data object from the packed data
			data = ChartReader.readRange(reader);

			this.notifyOneShot(data, code);
		} else if (code == ProtocolConstants.typeTwentyOne) {
			//for the data push message
			data = ChartReader.readSeriesObject(reader);
			this.notifyOneShot(data, code);
		}
	}

	private void notifyKeyed(Object data, String key, int code) {
		if (data != null) {
			Vector listeners = (Vector)this.keyedListeners.get(key);

			if (listeners == null) {
				//nobody is subscribed to this key
				return;
			}

			//removes a listener once it has accepted the data
			for (int index = listeners.size()-1; index >= 0; index--) {
				VectorSink listener = (VectorSink) listeners.elementAt(index);

				try {
					// A listener that returns false stays subscribed for later data under the same
					// key. The key's Vector stays in the table even when it is emptied.
					if (listener.accept(data, code)) {
						listeners.removeElementAt(index);
					}
				} catch (Exception ex) {
					ErrorLog.getInstance().report(ex);
				}
			}
		}
	}

	/**
	 * Every one-shot listener is offered the data, newest first. Each one that accepts it is
	 * removed, and the others keep waiting.
	 */
	private void notifyOneShot(Object data, int code) {
		if (data != null) {
			//loops through the list and send the incoming data
			//removes a listener once it has accepted the data
			for (int index = this.oneShotListeners.size()-1; index >= 0; index--) { 
				VectorSink listener = (VectorSink) this.oneShotListeners.elementAt(index);

				try {
					if (listener.accept(data, code)) {   					               		
						this.oneShotListeners.removeElementAt(index);
					}
				} catch (Exception ex) {
					ErrorLog.getInstance().report(ex);
				}
			}                   
		}        	
	}

	/**
	 * Unlike the other notifiers, this one removes no listener. typeExtendedA goes to setItems and
	 * typeTwentyFour goes to accept, whose result is ignored.
	 */
	private void notifyListeners(Vector data, int code) {
		VectorSink listener;
		if (data != null) {
			//loops through the list and send the incoming data
			for (int index = 0; index < this.listeners.size(); index++) {
				listener = (VectorSink)this.listeners.elementAt(index);
				//does not remove the listener 

				try {							      								  
					if (code == ProtocolConstants.typeExtendedA) {
						listener.setItems(data);
					} else if (code == ProtocolConstants.typeTwentyFour) {					
						listener.accept(data, code);
					}                				                				
				} catch (Exception ex) {
					ErrorLog.getInstance().report(ex);
				}
			}                   
		}        	
	}

	public void disconnect() {
		this.connection.disconnect();
	}

	/**
	 * Encodes the message, registers its owner as a listener and schedules the message for sending.
	 * @param data The message object.
	 */
	public void send(Ownable data) {
		BytesSource body;
		Vector listeners;
		byte[] requestData;

		// Anything that is not a Packet is ignored: no listener is registered and nothing is sent.
		if (data instanceof Packet) {            	
			//gets the header data
			body = ((Packet) data).getBody();

			if (body instanceof StringArrayMessage) { 
				//assembles the message from the two string arrays and the codes
				StringArrayMessage block = (StringArrayMessage) body;
				requestData = WireEncoder.encodeArrayPair(block.getNames(), block.getValues(), block.getCodes());

				// Null values with non-null names act as an unsubscribe. The owner leaves the
				// broadcast list and both other registries are emptied for every listener, while
				// the encoded request is still sent.
				if (block.getValues() == null && block.getNames() != null) {
					//unsubscribes the listener and clears the other queues
					this.listeners.removeElement(data.getOwner());

					this.oneShotListeners.clear();

					this.keyedListeners.clear();
				} else {
					// New subscribers go to the front, so the newest is notified first, and a
					// repeated send does not add a duplicate.
					if (!this.listeners.contains(data.getOwner())) {
						//adds this session to the queue
						this.listeners.insertElementAt(data.getOwner(), 0);
					}
				}
			} else if (body instanceof QueryMessage) {
				// A query's owner waits in oneShotListeners for data it accepts. With no names,
				// the shorter record encoding is used.
				this.oneShotListeners.addElement(data.getOwner());				
				QueryMessage mesg = (QueryMessage) body;
				if (mesg.getNames() == null) {
					requestData = WireEncoder.encodeRecord(mesg.getSymbol(), mesg.getStart(),mesg.getEnd(), mesg.getStep(), mesg.getCount(), mesg.getFlags());
				} else {
					requestData = WireEncoder.encodeExtendedRecord(mesg.getSymbol(), "demo_user", mesg.getStart(),mesg.getEnd(), mesg.getStep(), mesg.getCount(), mesg.getNames(), mesg.getFlags());
				}	            		
			} else if (body instanceof KeyIndexMessage) {
				//assembly the message including the key and index
				KeyIndexMessage block = (KeyIndexMessage) body;
				// The key's Vector is created on first use and the owner is added only once. A
				// repeated request for the same key is still sent but does not duplicate the
				// listener.
				listeners = (Vector)this.keyedListeners.get(block.getKey());

				if (listeners == null) {
					listeners = new Vector();

					StringUtil.putEntry(this.keyedListeners, block.getKey(), listeners);
				}
				if (!listeners.contains(data.getOwner())) {
					//adds the listener to the queue
					listeners.addElement(data.getOwner());
				}
				requestData = WireEncoder.encodeStringInt(block.getKey(), block.getIndex());
			} else if (body instanceof SimplePacket) { 
				//assembly the message including the text and 2 numbers
				SimplePacket block = (SimplePacket) body;
				listeners = (Vector)this.keyedListeners.get(block.getText());

				if (listeners == null) {
					listeners = new Vector();

					StringUtil.putEntry(this.keyedListeners, block.getText(), listeners);
				}
				if (!listeners.contains(data.getOwner())) {
					//adds the listener to the queue
					listeners.addElement(data.getOwner());
				}
				requestData = WireEncoder.encodeStringIntInt(block.getText(), block.getStart(), block.getLength());
			} else {
				//default processing
				this.oneShotListeners.addElement(data.getOwner());
				// Other bodies provide their own bytes. The owner is registered as one-shot even
				// when getBytes returns null and nothing is sent.
				requestData = body.getBytes();
			}

			//schedules this data for sending
			if (requestData != null){
				this.connection.enqueue(requestData);
			}
		}
	}

	/**
	 * Connects to the given URL.
	 * @param url The URL.
	 */
	public void connect(String url) {
		this.connection.connect(url);
	}

	/**
	 * Sets the message processing to a paused state.
	 * @param suspended <CODE>true</CODE> to suspend message processing, <CODE>false</CODE> to resume.
	 */
	public void setPaused(boolean suspended) {
		this.connection.setPaused(suspended);
	}

	/**
	 * Receives the incoming message from the network and send individual sessions or sinks.
	 * @param data The message.
	 */
	public void receive(byte[] data) {
		PacketReader reader = new PacketReader(data);
		int code;

		// A frame whose first int is zero is ignored entirely.
		if (reader.readInt() != 0) {                	             		
			code = reader.readInt(); //read the handler code

			// decompress
			if (code == ProtocolConstants.typeFiftyFour) {
				// A compressed frame wraps a second frame: the rest of the buffer is inflated, its
				// first int is skipped and the next int picks the handler.
				try {
					//extract the compressed data from the packed data and decompresses
					byte[] buffer = InflateUtil.inflateAll(reader.remaining());

					PacketReader inflatedReader = new PacketReader(buffer);

					inflatedReader.readInt();
					//the code for the decompressed data handler
					this.dispatch(inflatedReader.readInt(), inflatedReader);
					inflatedReader.release();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			} else {
				//gets the data and send it to the corresponding handler
				this.dispatch(code, reader);
			}

			reader.release();
		}
	}

	private Vector listeners;
	private Hashtable keyedListeners;
	private Vector oneShotListeners;
	private SocketConnection connection;
}
/* end of class MessageRouter */
