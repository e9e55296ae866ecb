/*
 * Checks the two encoders the login relies on: Md5.digest gives 32 uppercase hex digits for a
 * string, and PercentEncoder.percentEncode turns every byte into %XX, letters and digits included.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The login sends the MD5 of the password and percent-encodes its values. */
public class LoginDigestTest {
	@Test
	public void md5GivesUppercaseHexOfKnownDigests() {
		// All four digests share one Md5 instance, so state left over from one call would show up
		// as a wrong value in a later one.
		Md5 md5 = new Md5();
		assertEquals("D41D8CD98F00B204E9800998ECF8427E", md5.digest(""));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", md5.digest("abc"));
		// one instance is reused for the next digest, across a 64-byte block boundary
		assertEquals("57EDF4A22BE3C955AC49DA2E2107B67A",
				md5.digest("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
		// Chinese text is digested from its UTF-8 bytes (the platform charset on Android)
		assertEquals("A7BAC2239FCDCB3A067903D8077C4A07", md5.digest("中文"));
	}

	@Test
	public void percentEncoderEncodesEveryByte() {
		assertEquals("%41%7A%30", PercentEncoder.percentEncode("Az0".getBytes(StandardCharsets.UTF_8)));
		assertEquals("%E4%B8%AD", PercentEncoder.percentEncode("中".getBytes(StandardCharsets.UTF_8)));
		// An empty array must give the empty string rather than null.
		assertEquals("", PercentEncoder.percentEncode(new byte[0]));
	}
}
