/*
 * Unpacks s1 from the low 16 bits and s2 from the high 16 bits, adds each byte to s1 and each new
 * s1 to s2 modulo 65521, and packs them again; starting from 1, the byte 97 gives 0x00620062.
 */
package unnamed;

/** Adler-32 checksum continued from a given value over part of a byte array. */
final class Adler32 {

	private static final int BASE = 65521;

	long update(long adler, byte[] buf, int index, int len) {
		long s1 = adler & 0xffff;
		long s2 = (adler >> 16) & 0xffff;
		for (int i = index; i < index + len; i++) {
			s1 = (s1 + (buf[i] & 0xff)) % BASE;
			s2 = (s2 + s1) % BASE;
		}
		return (s2 << 16) | s1;
	}
}
