/*
 * Unit tests for the quote socket's byte format: WireEncoder builds bytes and PacketReader reads
 * them back. Most tests assert the exact bytes and then a round trip through the reader. The last
 * two run the receive path. SocketConnection splits an input stream into frames for a
 * MessageRouter. A MessageRouter inflates a compressed frame and hands the decoded list to the
 * VectorSink registered by an earlier send with the same request id.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import org.junit.Test;

/**
 * The quote-socket client's wire codec (WireEncoder, PacketReader, MessageRouter's frames), the rules
 * of gaps/network.md §4.
 */
public class QuoteClientTest {

	/** Records what the router hands over: accept(data, type) and setItems (type 64). */
	static class Sink implements VectorSink {
		/**
		 * Everything the router passes is queued in arrival order, including types the test never
		 * waits for.
		 */
		final LinkedBlockingQueue<Object[]> got = new LinkedBlockingQueue<>();
		final int want;

		Sink(int want) {
			this.want = want;
		}

		public void setItems(Vector items) {
			// setItems has no type argument, so its call is queued under 64 and is found with
			// next(64).
			got.add(new Object[] {items, 64});
		}

		public boolean accept(Object data, int type) {
			got.add(new Object[] {data, type});
			// Returns true only for the type given to the constructor.
			return type == want;
		}

		/**
		 * One 15 s deadline covers the whole call: the remaining time is recomputed on each poll,
		 * so skipped items of other types do not extend it.
		 */
		Object next(int type) throws InterruptedException {
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end) {
				Object[] o = got.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
				if (o != null && (Integer) o[1] == type) {
					return o[0];
				}
			}
			throw new AssertionError("no reply of type " + type);
		}
	}

	// ---- codec rules

	static byte[] b(int... v) {
		// Takes ints so literals above 0x7F need no casts; each is narrowed to its low byte.
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = (byte) v[i];
		}
		return r;
	}

	@Test
	public void unsignedVarintEdges() {
		assertArrayEquals(b(0x80), WireEncoder.encodeVarint(0));
		assertArrayEquals(b(0xFF), WireEncoder.encodeVarint(127));
		assertArrayEquals(b(0x01, 0x80), WireEncoder.encodeVarint(128));
		assertArrayEquals(b(0x7F, 0xFF), WireEncoder.encodeVarint(16383));
		assertArrayEquals(b(0x01, 0x00, 0x80), WireEncoder.encodeVarint(16384));
		// The values sit either side of 2^7, 2^14, 2^21 and 2^28; the asserts above show the
		// length growing at the first two.
		for (int v : new int[] {0, 127, 128, 16383, 16384, 2097151, 2097152, 268435455, 268435456}) {
			assertEquals(v, new PacketReader(WireEncoder.encodeVarint(v)).readInt());
		}
	}

	@Test
	public void signedValues() {
		assertArrayEquals(b(0xFF), WireEncoder.encodeLong(-1));
		assertArrayEquals(b(0xBF), WireEncoder.encodeLong(63));
		assertArrayEquals(b(0x00, 0xC0), WireEncoder.encodeLong(64));
		assertArrayEquals(b(0xC0), WireEncoder.encodeLong(-64));
		assertArrayEquals(b(0x7F, 0xBF), WireEncoder.encodeLong(-65));
		// Round-trips values either side of ±2^6 and ±2^13, plus ±2^40, which lies outside int
		// range.
		for (long v : new long[] {0, 63, 64, -64, -65, 8191, 8192, -8192, -8193, 1L << 40, -(1L << 40)}) {
			PacketReader r = new PacketReader(WireEncoder.encodeLong(v));
			assertEquals(v, r.readLong());
		}
		// readSmallInt must give the same result as readLong for the same bytes.
		assertEquals(-65, new PacketReader(b(0x7F, 0xBF)).readSmallInt());
		// a frame reads on from value to value
		PacketReader r = new PacketReader(b(0x01, 0x80, 0x7F, 0xBF, 0x00, 0x84, 0xC6, 0xD6));
		// Three values back to back, then spare bytes: each read must take exactly its own bytes,
		// leaving the rest to remaining().
		assertEquals(128, r.readInt());
		assertEquals(-65, r.readLong());
		assertEquals("", r.readString());
		assertArrayEquals(b(0x84, 0xC6, 0xD6), r.remaining());
	}

	@Test
	public void stringsAreGbkWithEmptyAsZero() throws Exception {
		// The encoder writes a single byte for an empty string; the reader also accepts the
		// encodeVarint(0) form as empty.
		assertArrayEquals(b(0x00), WireEncoder.encodeString(""));
		assertEquals("", new PacketReader(b(0x80)).readString());
		byte[] e = WireEncoder.encodeString("浦发银行");
		assertEquals((byte) 0x88, e[0]); // 8 GBK bytes
		assertEquals("浦发银行", new PacketReader(e).readString());
	}

	@Test
	public void packedCodesOfEachForm() {
		Object[][] cases = {
				{"600000.SH", b(0xBC, 0x80)}, {"000001.SZ", b(0x9E, 0x81)}, {"399001.SZ", b(0x84, 0x81)},
				{"000001.SH", b(0x83, 0x81)}, {"601318.SH", b(0xAB, 0x92)}, {"0700.HK", b(0xE4, 0x05, 0xBC)},
				{"000001.OF", b(0x9D, 0x81)}, // tagged numbers
				{"AAPL.US", b(0xFF, 0x0F, 0x41, 0x41, 0x50, 0xCC)}, {"HSI.HI", b(0xFF, 0x0C, 0x48, 0x53, 0xC9)}, // named market
				{"IF1412.CFF", b(0xFF, 0x1C, 'I', 'F', '1', '4', '1', 0xB2)},
				{"AB.XX", b(0x80, 'A', 'B', '.', 'X', 0xD8)}, // literal
		};
		// After the expected bytes, a varint 5 is appended, and reading it back proves
		// readPackedString stopped exactly at the end of the code.
		for (Object[] c : cases) {
			assertArrayEquals((String) c[0], (byte[]) c[1], WireEncoder.encodeAddress((String) c[0]));
			PacketReader r = new PacketReader(concat((byte[]) c[1], WireEncoder.encodeVarint(5)));
			assertEquals(c[0], r.readPackedString());
			assertEquals(5, r.readInt());
		}
	}

	/**
	 * ByteArrayOutputStream.write on an array range declares no IOException, so no handling is
	 * needed.
	 */
	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			o.write(p, 0, p.length);
		}
		return o.toByteArray();
	}

	@Test
	public void handshakeFrame() {
		// The expected frame is spelled out whole, so any change to field order or encoding in
		// buildRequest fails here.
		byte[] f = WireEncoder.buildRequest(2, 2, new int[] {1, 3, 4, 5, 6, 8, 9, 10}, "demo_user");
		assertArrayEquals(concat(b(0x96, 0xD0, 0x82, 0x82, 0x88, 0x81, 0x83, 0x84, 0x85, 0x86, 0x88, 0x89, 0x8A, 0x89),
				"demo_user".getBytes(), b(0xD6)), f);
	}

	/** A content of 127 bytes has the single length byte FF: the socket reads it as a frame, not as the stream's end. */
	@Test
	public void frameOf127BytesIsNotTheEndOfTheStream() throws Exception {
		LinkedBlockingQueue<byte[]> got = new LinkedBlockingQueue<>();
		// An anonymous MessageRouter subclass overrides receive so frames go to the queue instead
		// of being dispatched.
		SocketConnection socket = new SocketConnection(new MessageRouter() {
			public void receive(byte[] frame) {
				got.add(frame);
			}
		});
		// The input is replaced before start(), so start() reads this array rather than a network
		// stream.
		socket.input = new ByteArrayInputStream(concat(b(0xFF), new byte[127], b(0x80)));
		socket.start();
		// Waits at most 5 s; null means no frame arrived.
		byte[] frame = got.poll(5, TimeUnit.SECONDS);
		// Disconnects before asserting, so the connection is stopped even when an assert fails.
		socket.disconnect();
		assertNotNull("the frame was taken for the end of the stream", frame);
		assertEquals(129, frame.length);
	}

	@Test
	public void compressedFrameIsInflatedAndDispatched() throws Exception {
		// inner message: a one-row paged list (type 40) for request 7
		byte[] body = concat(WireEncoder.encodeVarint(7), WireEncoder.encodeVarint(1), WireEncoder.encodeVarint(1),
				WireEncoder.encodeVarint(0), WireEncoder.encodeVarint(0), WireEncoder.encodeVarint(0),
				WireEncoder.encodeAddress("600036.SH"), WireEncoder.encodeString("招商银行"));
		// The length counts the body plus one byte for the type; that +1 holds only while the
		// type's varint is one byte, as it is for 40.
		byte[] inner = concat(WireEncoder.encodeVarint(body.length + 1), WireEncoder.encodeVarint(40), body);
		Deflater d = new Deflater();
		d.setInput(inner);
		d.finish();
		// 256 bytes leaves room for this short message; n is how many compressed bytes were
		// actually written.
		byte[] z = new byte[256];
		int n = d.deflate(z);
		byte[] content = concat(WireEncoder.encodeVarint(54), java.util.Arrays.copyOf(z, n));
		// The frame wraps the content in its length and ends with checksumByte over the content.
		byte[] frame = concat(WireEncoder.encodeVarint(content.length), content, WireEncoder.checksumByte(content));
		// Checks the compression round trip on its own first, so a failure here points at
		// InflateUtil rather than the router.
		assertArrayEquals(inner, InflateUtil.inflateAll(java.util.Arrays.copyOf(z, n)));

		MessageRouter local = new MessageRouter(); // not connected: the request only registers the sink
		Sink sink = new Sink(40);
		// The last argument, 7, must match the body's first varint, so the reply reaches this
		// sink.
		local.send(new Packet("A", 500, 0, 4, 1, sink, 7));
		local.receive(frame);
		// next(40) skips anything of another type the router delivered first.
		PagedList l = (PagedList) sink.next(40);
		assertEquals(7, l.requestId);
		assertEquals("600036.SH", ((StockData) l.items.elementAt(0)).code);
		assertEquals("招商银行", ((StockData) l.items.elementAt(0)).name);
	}
}
