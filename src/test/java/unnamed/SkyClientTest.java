/*
 * Exercises ServerClient against a local SkyServer that the class starts once and stops after all
 * tests, and checks the packet layer on its own. Login tests log in, then run request/reply
 * exchanges matched by sequence serial. They always end with reset() in a finally block, so
 * assertWorkersEnd can demand that every Worker thread has ended. Codec tests build packets with
 * SkyServer.encode, push them through MessageAssembler in seven-byte pieces into a PacketQueue,
 * and decode the queued SkyMessage. SyncMessageTable is tested for replies that arrive both before
 * and after the wait starts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.SkyServer;

/** The session-socket client ("sky") against the stand-in session server, and its packet codec. */
public class SkyClientTest {
	/**
	 * Shared by all tests; it is created and started in startServer, so every test may read its
	 * port.
	 */
	private static SkyServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Only this token is issued, and it maps to an account with trade permission set; any
		// other token, such as the one in badTokenIsRefusedAndClosedPortFails, is refused.
		Map<String, SkyServer.Account> tokens = new HashMap<>();
		tokens.put("TOKEN-ALICE", new SkyServer.Account("alice", true));
		server = new SkyServer(tokens);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Logs in with the token, then asks for the trade permission the way AppController.onConnected does. */
	private static Boolean loginAndAskTrade(String token) {
		ServerClient client = new ServerClient();
		try {
			long t0 = System.currentTimeMillis();
			// login returns 0 on success; the other test shows a positive code for a refused token
			// and -1 when nothing listens on the port.
			assertEquals(0, client.login("127.0.0.1", server.getPort(), token));
			// the reply usually lands before the caller waits: it must not cost the full 5 s timeout
			assertTrue(System.currentTimeMillis() - t0 < 4000);
			assertTrue(client.isLoggedIn());
			assertTrue(client.getSessionId() != 0);
			AuthRequest request = new AuthRequest();
			// The request carries the session id that login obtained, so this step only makes
			// sense after a successful login.
			request.setUserId(client.getSessionId());
			SkyMessage reply = client.sendAndWait(request, 3000L);
			assertNotNull(reply);
			// the reply is the one answering this request's serial
			assertEquals(request.getHeader2().getSequence(), reply.getHeader2().getSequence());
			assertEquals(0x3ED0026E, reply.getHeader().getCount());
			AuthResponse auth = new AuthResponse();
			// decode gets the whole buffer together with the total length the reply reports.
			assertTrue(auth.decode(reply.getData(), reply.getTotalLength()));
			// the ping is echoed, and the credential check says the token is still valid
			assertEquals(0x00A000A1, client.sendAndWait(new PingMessage(), 3000L).getHeader().getCount());
			CredentialMessage check = new CredentialMessage();
			// The credential check names the client by getAddress(); its reply decodes as a
			// FlagMessage whose flag must be set.
			check.setUserName(client.getAddress());
			SkyMessage checked = client.sendAndWait(check, 3000L);
			FlagMessage flag = new FlagMessage();
			assertTrue(flag.decode(checked.getData(), checked.getTotalLength()));
			assertTrue(flag.isFlag());
			return auth.isTrade();
		} finally {
			// reset() runs even when an assertion fails, so a failed login does not leave workers
			// behind that would also fail the next assertWorkersEnd.
			client.reset();
		}
	}

	/** After reset() every worker thread ends, also one still paused on its lock (workers start paused). */
	private static void assertWorkersEnd() throws InterruptedException {
		// Scans every live thread in the JVM, not only this client's, and waits at most 3 s for
		// each Worker; a thread still alive after its join fails the test with its class name.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof Worker) {
				t.join(3000);
				assertFalse(t.getClass().getSimpleName() + " still runs after reset()", t.isAlive());
			}
		}
	}

	@Test
	public void goodTokenLogsInAndAuthGivesEachUsersTradePermission() throws Exception {
		// The result is TRUE because the account behind this token was created with trade
		// permission set.
		assertEquals(Boolean.TRUE, loginAndAskTrade("TOKEN-ALICE"));
		assertWorkersEnd();
	}

	@Test
	public void badTokenIsRefusedAndClosedPortFails() throws Exception {
		ServerClient client = new ServerClient();
		try {
			int code = client.login("127.0.0.1", server.getPort(), "NOT-ISSUED");
			assertTrue(code > 0);
			assertFalse(client.isLoggedIn());
		} finally {
			client.reset();
		}
		assertWorkersEnd();
		int closed;
		// Binding port 0 takes a free port, and closing the socket at once leaves a port nobody
		// listens on, so the connect fails and login returns -1.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		client = new ServerClient();
		try {
			assertEquals(-1, client.login("127.0.0.1", closed, "TOKEN-ALICE"));
		} finally {
			client.reset();
		}
		assertWorkersEnd();
	}

	@Test
	public void loginPacketHasTheDocumentedLayout() throws Exception {
		TextMessage login = new TextMessage();
		// initCommand sets up the header before the text is added; the sequence is pinned to 7 so
		// the expected bytes do not depend on a running counter.
		login.initCommand();
		login.setText("SESSION123");
		login.getHeader2().setSequence(7);
		byte[] bytes = login.getData();
		assertEquals("7700050" + "0A00001" + "10" + "00000000" + "00" + "00000000" + "00000000" + "0A" + "0000003C" + "00FC"
				+ "0007" + "00000000000000000000000000000000" + "0007" + "000A" + "53455353494F4E313233", hex(bytes));
	}

	/**
	 * Lays out the payload as the tests need it: a short code, a short byte length, the UTF-8
	 * message, then two ints, so the fixed part is 2+2+4+4 = 12 bytes. StatusMessage reads the two
	 * ints back as elapsed and remaining, as the compressed test checks with 4242 and 17.
	 */
	private static byte[] loginReply(int code, String message, int session, int user) {
		byte[] m = message.getBytes(StandardCharsets.UTF_8);
		return ByteBuffer.allocate(12 + m.length).putShort((short) code).putShort((short) m.length).put(m)
				.putInt(session).putInt(user).array();
	}

	/** Feeds the bytes to the assembler in small pieces and returns what it queued. */
	private static SkyMessage assemble(byte[] bytes) {
		PacketQueue queue = new PacketQueue();
		MessageAssembler assembler = new MessageAssembler(queue);
		// Seven-byte pieces split the headers and the body across several append calls; for
		// example, a 50-byte packet arrives as seven pieces of 7 bytes and one of 1 byte.
		for (int i = 0; i < bytes.length; i += 7) {
			byte[] piece = new byte[Math.min(7, bytes.length - i)];
			System.arraycopy(bytes, i, piece, 0, piece.length);
			assembler.append(piece, piece.length);
		}
		// The tests treat null as nothing queued, meaning the assembler dropped the packet.
		return queue.poll();
	}

	@Test
	public void compressedReplyIsReassembledAndDecoded() throws Exception {
		byte[] payload = loginReply(0, "welcome, a message long enough to be worth compressing", 4242, 17);
		// The sequence 12 and destination 17 come back out of header2 below; the last argument
		// asks for a compressed body.
		byte[] packet = SkyServer.encode(0x00A00001, 12, 17, payload, true);
		byte[] stream = new byte[packet.length + 3];
		stream[0] = 1; // bytes before the magic are skipped
		stream[1] = 2;
		stream[2] = 3;
		System.arraycopy(packet, 0, stream, 3, packet.length);
		SkyMessage msg = assemble(stream);
		assertNotNull(msg);
		assertEquals(12, msg.getHeader2().getSequence());
		assertEquals(17, msg.getHeader2().getDestination());
		StatusMessage status = new StatusMessage();
		assertTrue(status.decode(msg.getData(), msg.getTotalLength()));
		assertEquals(0, status.getCode());
		assertEquals(4242, status.getElapsed());
		assertEquals(17, status.getRemaining());
	}

	@Test
	public void bothChecksumsAreChecked() throws Exception {
		byte[] packet = SkyServer.encode(0x00A00001, 3, 0, loginReply(0, "ok", 1, 2), false);
		assertNotNull(assemble(packet));
		// a wrong header checksum: the assembler drops the packet
		byte[] badHeader = packet.clone();
		// Offset 27 lies in the header checksum, so the header no longer matches its checksum.
		badHeader[27]++;
		assertNull(assemble(badHeader));
		// a wrong header2 checksum: reassembled, but it does not decode
		byte[] badHeader2 = packet.clone();
		// Offset 47 lies in the header2 checksum; the assembler does not check it, and only decode
		// does.
		badHeader2[47]++;
		SkyMessage msg = assemble(badHeader2);
		assertNotNull(msg);
		assertFalse(new StatusMessage().decode(msg.getData(), msg.getTotalLength()));
		// a packet whose kind is not 10 is dropped
		byte[] otherKind = packet.clone();
		// Offset 21 holds the kind. The checksum at 26..27 is then recomputed as the sum of bytes
		// 2..25, high byte first, so the kind is the only difference from a valid packet. For
		// example, a sum of 0x0123 stores 0x01 at offset 26 and 0x23 at offset 27.
		otherKind[21] = 11;
		otherKind[26] = 0;
		otherKind[27] = 0;
		int sum = 0;
		for (int i = 2; i < 26; i++) sum += otherKind[i] & 0xFF;
		otherKind[26] = (byte) (sum >> 8);
		otherKind[27] = (byte) sum;
		assertNull(assemble(otherKind));
	}

	@Test
	public void replyIsMatchedToItsSerial() throws Exception {
		SyncMessageTable table = new SyncMessageTable();
		SkyMessage five = assemble(SkyServer.encode(0x00A000A1, 5, 0, new byte[0], false));
		SkyMessage six = assemble(SkyServer.encode(0x00A000A1, 6, 0, new byte[0], false));
		assertTrue(table.register(5, null));
		assertTrue(table.register(6, null));
		// the reply arrives before anyone waits for it
		assertTrue(table.offerResponse(five.getHeader2().getSequence(), five));
		long t0 = System.currentTimeMillis();
		EncryptedPacket got = table.waitForResponse((short) 5, 3000L);
		assertTrue(System.currentTimeMillis() - t0 < 1000);
		assertEquals(5, ((SkyMessage) got).getHeader2().getSequence());
		assertArrayEquals(five.getData(), got.getData());
		// serial 6 got nothing yet: a later reply reaches the waiting caller
		new Thread(() -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			table.offerResponse(six.getHeader2().getSequence(), six);
		}).start();
		got = table.waitForResponse((short) 6, 3000L);
		assertNotNull(got);
		assertEquals(6, ((SkyMessage) got).getHeader2().getSequence());
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		// Masking with 0xFF keeps negative bytes from formatting as sign-extended values, so each
		// byte yields exactly two hex digits.
		for (byte x : b) s.append(String.format("%02X", x & 0xFF));
		return s.toString();
	}
}
