/*
 * Computes an MD5 digest of a string and returns it as 32 uppercase hex characters. digest resets
 * the state and feeds the string's bytes through update, which buffers the input and runs
 * transform on each full 64-byte block. finish then pads the message, appends the bit length and
 * encodes the four state words into the 16-byte digest. The state, bit count, partial block and
 * digest are instance fields, so one instance must not run digest on two threads at once.
 */
package unnamed;

public class Md5 {

    /**
     * Padding source: one 0x80 byte followed by zeros. finish takes only as many bytes as the
     * block needs, from 1 up to 64.
     */
    static final byte[] PADDING = {(byte) 0x80, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Each digest call also resets, so an instance can be reused.
     */
    public Md5() {
        reset();
    }

    /**
     * Result of the last digest call; null before the first call.
     */
    public String hexDigest;
    /**
     * Four 32-bit chaining words held in longs; only their low 32 bits reach the output.
     */
    private long[] state = new long[4];
    /**
     * Message length in bits: count[0] holds the running total, and count[1] takes carries and the
     * high bits of each length.
     */
    private long[] count = new long[2];
    /**
     * Bytes of the current block that have not been transformed yet.
     */
    private byte[] buffer = new byte[64];
    /**
     * Little-endian bytes of the final state, filled by finish.
     */
    private byte[] digest = new byte[16];

    private static long toUnsigned(byte b) {
        // Because + binds tighter than &, the mask is b & 0xFF, so -1 maps to 255 while
        // non-negative bytes pass through.
        return b < 0 ? (b & 0x7F + 128) : b;
    }

    /**
     * Bitwise select: takes y's bits where x is 1 and z's bits where x is 0.
     */
    private long F(long x, long y, long z) {
        return ((x & y) | ((~x) & z));
    }

    /**
     * One first-round step: adds F, the message word and the constant, rotates left by s within 32
     * bits, then adds b.
     */
    private long roundF(long a, long b, long c, long d, long x, long s, long ac) {
        a += F(b, c, d) + x + ac;
        // Casting to int keeps only the low 32 bits, so the shift pair forms a 32-bit rotation.
        // The int result is sign-extended back to long, and encode later drops the extra high
        // bits.
        a = (((int) a) << (int) s) | (((int) a) >>> (32 - (int) s));
        a += b;

        return a;
    }

    /**
     * Clears the bit count and loads the standard MD5 initial chaining values.
     */
    private void reset() {
        count[0] = 0;
        count[1] = 0;
        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;
    }

    /**
     * Mixes one 64-byte block into state. The block is decoded into 16 little-endian words and run
     * through four rounds of 16 steps, each with its own word order, shifts and constants. The
     * results are then added to the previous state.
     */
    private void transform(byte[] block) {
        long a = state[0], b = state[1], c = state[2], d = state[3];
        long[] x = new long[16];
        decode(x, block, 64);

        /* Round 1 */
        a = roundF(a, b, c, d, x[0], 7, 0xd76aa478L); /* 1 */
        // Each step rotates the roles of a, b, c and d, so every register is updated four times
        // per round.
        d = roundF(d, a, b, c, x[1], 12, 0xe8c7b756L); /* 2 */
        c = roundF(c, d, a, b, x[2], 17, 0x242070dbL); /* 3 */
        b = roundF(b, c, d, a, x[3], 22, 0xc1bdceeeL); /* 4 */
        a = roundF(a, b, c, d, x[4], 7, 0xf57c0fafL); /* 5 */
        d = roundF(d, a, b, c, x[5], 12, 0x4787c62aL); /* 6 */
        c = roundF(c, d, a, b, x[6], 17, 0xa8304613L); /* 7 */
        b = roundF(b, c, d, a, x[7], 22, 0xfd469501L); /* 8 */
        a = roundF(a, b, c, d, x[8], 7, 0x698098d8L); /* 9 */
        d = roundF(d, a, b, c, x[9], 12, 0x8b44f7afL); /* 10 */
        c = roundF(c, d, a, b, x[10], 17, 0xffff5bb1L); /* 11 */
        b = roundF(b, c, d, a, x[11], 22, 0x895cd7beL); /* 12 */
        a = roundF(a, b, c, d, x[12], 7, 0x6b901122L); /* 13 */
        d = roundF(d, a, b, c, x[13], 12, 0xfd987193L); /* 14 */
        c = roundF(c, d, a, b, x[14], 17, 0xa679438eL); /* 15 */
        b = roundF(b, c, d, a, x[15], 22, 0x49b40821L); /* 16 */

        /* Round 2 */
        a = roundG(a, b, c, d, x[1], 5, 0xf61e2562L); /* 17 */
        d = roundG(d, a, b, c, x[6], 9, 0xc040b340L); /* 18 */
        c = roundG(c, d, a, b, x[11], 14, 0x265e5a51L); /* 19 */
        b = roundG(b, c, d, a, x[0], 20, 0xe9b6c7aaL); /* 20 */
        a = roundG(a, b, c, d, x[5], 5, 0xd62f105dL); /* 21 */
        d = roundG(d, a, b, c, x[10], 9, 0x02441453L); /* 22 */
        c = roundG(c, d, a, b, x[15], 14, 0xd8a1e681L); /* 23 */
        b = roundG(b, c, d, a, x[4], 20, 0xe7d3fbc8L); /* 24 */
        a = roundG(a, b, c, d, x[9], 5, 0x21e1cde6L); /* 25 */
        d = roundG(d, a, b, c, x[14], 9, 0xc33707d6L); /* 26 */
        c = roundG(c, d, a, b, x[3], 14, 0xf4d50d87L); /* 27 */
        b = roundG(b, c, d, a, x[8], 20, 0x455a14edL); /* 28 */
        a = roundG(a, b, c, d, x[13], 5, 0xa9e3e905L); /* 29 */
        d = roundG(d, a, b, c, x[2], 9, 0xfcefa3f8L); /* 30 */
        c = roundG(c, d, a, b, x[7], 14, 0x676f02d9L); /* 31 */
        b = roundG(b, c, d, a, x[12], 20, 0x8d2a4c8aL); /* 32 */

        /* Round 3 */
        a = roundH(a, b, c, d, x[5], 4, 0xfffa3942L); /* 33 */
        d = roundH(d, a, b, c, x[8], 11, 0x8771f681L); /* 34 */
        c = roundH(c, d, a, b, x[11], 16, 0x6d9d6122L); /* 35 */
        b = roundH(b, c, d, a, x[14], 23, 0xfde5380cL); /* 36 */
        a = roundH(a, b, c, d, x[1], 4, 0xa4beea44L); /* 37 */
        d = roundH(d, a, b, c, x[4], 11, 0x4bdecfa9L); /* 38 */
        c = roundH(c, d, a, b, x[7], 16, 0xf6bb4b60L); /* 39 */
        b = roundH(b, c, d, a, x[10], 23, 0xbebfbc70L); /* 40 */
        a = roundH(a, b, c, d, x[13], 4, 0x289b7ec6L); /* 41 */
        d = roundH(d, a, b, c, x[0], 11, 0xeaa127faL); /* 42 */
        c = roundH(c, d, a, b, x[3], 16, 0xd4ef3085L); /* 43 */
        b = roundH(b, c, d, a, x[6], 23, 0x04881d05L); /* 44 */
        a = roundH(a, b, c, d, x[9], 4, 0xd9d4d039L); /* 45 */
        d = roundH(d, a, b, c, x[12], 11, 0xe6db99e5L); /* 46 */
        c = roundH(c, d, a, b, x[15], 16, 0x1fa27cf8L); /* 47 */
        b = roundH(b, c, d, a, x[2], 23, 0xc4ac5665L); /* 48 */

        /* Round 4 */
        a = roundI(a, b, c, d, x[0], 6, 0xf4292244L); /* 49 */
        d = roundI(d, a, b, c, x[7], 10, 0x432aff97L); /* 50 */
        c = roundI(c, d, a, b, x[14], 15, 0xab9423a7L); /* 51 */
        b = roundI(b, c, d, a, x[5], 21, 0xfc93a039L); /* 52 */
        a = roundI(a, b, c, d, x[12], 6, 0x655b59c3L); /* 53 */
        d = roundI(d, a, b, c, x[3], 10, 0x8f0ccc92L); /* 54 */
        c = roundI(c, d, a, b, x[10], 15, 0xffeff47dL); /* 55 */
        b = roundI(b, c, d, a, x[1], 21, 0x85845dd1L); /* 56 */
        a = roundI(a, b, c, d, x[8], 6, 0x6fa87e4fL); /* 57 */
        d = roundI(d, a, b, c, x[15], 10, 0xfe2ce6e0L); /* 58 */
        c = roundI(c, d, a, b, x[6], 15, 0xa3014314L); /* 59 */
        b = roundI(b, c, d, a, x[13], 21, 0x4e0811a1L); /* 60 */
        a = roundI(a, b, c, d, x[4], 6, 0xf7537e82L); /* 61 */
        d = roundI(d, a, b, c, x[11], 10, 0xbd3af235L); /* 62 */
        c = roundI(c, d, a, b, x[2], 15, 0x2ad7d2bbL); /* 63 */
        b = roundI(b, c, d, a, x[9], 21, 0xeb86d391L); /* 64 */

        // Adding rather than replacing chains each block onto the result of the blocks before it.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    /**
     * Appends len bytes of b. It first fills the partly used buffer and transforms it, then
     * transforms whole 64-byte blocks straight from b, and keeps the remaining tail in buffer. For
     * example, with an empty buffer and len 100, bytes 0 to 63 are transformed and bytes 64 to 99
     * go to buffer positions 0 to 35.
     */
    private void update(byte[] b, int len) {
        int i;
        byte[] block = new byte[64];
        // Number of bytes already waiting in buffer: the total bytes so far modulo 64, taken from
        // the bit count before it is updated.
        int index = (int) ((count[0] >>> 3) & 0x3F);

        // count[1] is bumped only when the new low count is smaller than the bits just added.
        if ((count[0] += len << 3) < (len << 3))
            count[1]++;
        // len >>> 29 is the part of len * 8 that does not fit in 32 bits.
        count[1] += (len >>> 29);

        int firstpart = 64 - index;

        // A transform happens only when the input completes the buffered block; otherwise all
        // input is appended to buffer at index.
        if (len >= firstpart) {
            copy(buffer, b, index, 0, firstpart);
            transform(buffer);

            // i + 63 < len means a full 64-byte block still remains from position i.
            for (i = firstpart; i + 63 < len; i += 64) {
                copy(block, b, 0, i, 64);
                transform(block);
            }

            index = 0;
        } else {
            i = 0;
        }

        // Copies the leftover tail. When no block was completed, this copies all len bytes after
        // the ones already buffered.
        copy(buffer, b, index, i, len - i);
    }

    private void copy(byte[] dst, byte[] src, int dpos, int spos, int len) {
        for (int i = 0; i < len; i++) {
            dst[dpos + i] = src[spos + i];
        }
    }

    /**
     * Writes each long as four little-endian bytes of its low 32 bits; len is a byte count and
     * must be a multiple of four.
     */
    private void encode(byte[] dst, long[] src, int len) {
        int i, j;
        for (i = 0, j = 0; j < len; i++, j += 4) {
            dst[j] = (byte) (src[i] & 0xff);
            dst[j + 1] = (byte) ((src[i] >>> 8) & 0xff);
            dst[j + 2] = (byte) ((src[i] >>> 16) & 0xff);
            dst[j + 3] = (byte) ((src[i] >>> 24) & 0xff);
        }
    }

    /**
     * Reads len bytes as little-endian 32-bit words, using toUnsigned so negative bytes do not
     * spread sign bits.
     */
    private void decode(long[] dst, byte[] src, int len) {
        int i, j;
        for (i = 0, j = 0; j < len; i++, j += 4) {
            dst[i] = toUnsigned(src[j])
                    | (toUnsigned(src[j + 1]) << 8)
                    | (toUnsigned(src[j + 2]) << 16) | (toUnsigned(src[j + 3]) << 24);
        }
    }

    /**
     * Select with z as the mask: x where z is 1, y where z is 0.
     */
    private long G(long x, long y, long z) {
        return (x & z) | (y & (~z));
    }

    /**
     * Same step shape as roundF, but using G for the second round.
     */
    private long roundG(long a, long b, long c, long d, long x, long s, long ac) {
        a += G(b, c, d) + x + ac;
        a = (((int) a) << (int) s) | (((int) a) >>> (32 - (int) s));
        a += b;
        return a;
    }

    // 16진수를 문자열로 변환하여 리턴

    private static String toHex(byte i) {
        // Uppercase digits, so the digest uses A to F.
        char[] chmap = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};
        char[] chstr = new char[2];

        // The byte is sign-extended to int, but masking after the shift keeps only the high
        // nibble; for (byte) 0xAB this gives 'A' then 'B'.
        chstr[0] = chmap[(i >>> 4) & 0xF];
        chstr[1] = chmap[i & 0xF];
        return new String(chstr);
    }

    /**
     * Pads and closes the message. The bit count is captured into bits before padding, because the
     * padding update itself advances count.
     */
    private void finish() {
        byte[] bits = new byte[8];

        encode(bits, count, 8);

        int index = (int) ((count[0] >>> 3) & 0x3f);
        // Pads to 56 bytes into a block, leaving 8 bytes for the length. With 3 buffered bytes
        // padlen is 53; with 60 it is 60, which spills into a second block, so 60 + 60 + 8 = 128.
        int padlen = (index < 56) ? (56 - index) : (120 - index);
        update(PADDING, padlen);
        update(bits, 8);
        // Runs only after the length block has been transformed, so state holds the final values.
        encode(digest, state, 16);
    }

    /**
     * Bitwise parity of the three words.
     */
    private long H(long x, long y, long z) {
        return (x ^ y ^ z);
    }

    /**
     * Third-round step, using H.
     */
    private long roundH(long a, long b, long c, long d, long x, long s, long ac) {
        a += H(b, c, d) + x + ac;
        a = (((int) a) << (int) s) | (((int) a) >>> (32 - (int) s));
        a += b;
        return a;
    }

    /**
     * y XOR (x OR NOT z), used in the fourth round.
     */
    private long I(long x, long y, long z) {
        return (y ^ (x | (~z)));
    }

    /**
     * Fourth-round step, using I.
     */
    private long roundI(long a, long b, long c, long d, long x, long s, long ac) {
        a += I(b, c, d) + x + ac;
        a = (((int) a) << (int) s) | (((int) a) >>> (32 - (int) s));
        a += b;
        return a;
    }

    /**
     * Starts from reset, so earlier calls do not affect the result.
     */
    public String digest(String str) { // main 함수
        reset();
        // getBytes without a charset uses the platform default, so non-ASCII input can hash
        // differently from platform to platform.
        byte[] bytes = str.getBytes();
        update(bytes, bytes.length);
        finish();
        hexDigest = "";
        // The sixteen digest bytes become 32 hex characters through string concatenation.
        for (int i = 0; i < 16; i++)
            hexDigest += toHex(digest[i]);
        return hexDigest;
    }
}
