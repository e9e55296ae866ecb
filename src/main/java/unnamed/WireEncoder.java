/*
 * Builds byte frames for outgoing protocol requests. Each message builder writes a type marker
 * from ProtocolConstants and its fields into a ByteArrayWriter, then wrapWithLength appends a
 * checksum byte and a length prefix; an IOException makes the builder return null. Fields go
 * through shared helpers: encodeVarint for non-negative ints, encodeLong for signed values,
 * encodeString for GBK text, and encodeAddress, which reads the MarketInfo tables to pick a
 * compact form for code.market identifiers.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class WireEncoder {

    /**
     * Writes three sections: the counts (length, then each value), the types (length, then each
     * encoded address), then bitmap data. A null array is written as a zero length, and the bitmap
     * section then shrinks to a single zero varint.
     */
    private static void writeArrays(String[] types, int[] counts, ByteArrayWriter w) throws IOException {
        if (counts == null) {
            w.write(encodeVarint(0));
        } else {
            w.write(encodeVarint(counts.length));
            for (int i = 0; i < counts.length; i++) {
                w.write(encodeVarint(counts[i]));
            }
        }
        if (types == null) {
            w.write(encodeVarint(0));
        } else {
            w.write(encodeVarint(types.length));
            for (int i = 0; i < types.length; i++) {
                // An address that encodes to null is skipped, though the length written above
                // still includes it.
                byte[] typeStr = encodeAddress(types[i]);
                if (typeStr != null) {
                    w.write(typeStr);
                }
            }
        }
        if (counts == null || types == null) {
            w.write(encodeVarint(0));
            return;
        }
        // Bitmap length is counts.length / 8 rounded up: 10 counts give 2 bytes, 16 give 2, none
        // give 0.
        int bitmapSize;
        if (counts.length % 8 == 0) {
            bitmapSize = counts.length / 8;
        } else {
            bitmapSize = (counts.length / 8) + 1;
        }
        w.write(encodeVarint(bitmapSize));
        // One all-set bitmap per type entry
        for (int i = 0; i < types.length; i++) {
            byte[] bitmap = new byte[bitmapSize];
            for (int j = 0; j < bitmap.length; j++) {
                bitmap[j] = (byte) 0xFF;
            }
            if (bitmap.length > 0) {
                w.write(bitmap, 0, bitmap.length);
            }
        }
    }

    // Big-endian groups of 7 bits; the last byte carries the 0x80 end flag.
    public static byte[] encodeVarint(int value) {
        // Example: 300 needs two bytes; the first holds 300 >> 7 = 2 and the last holds (300 &
        // 0x7F) | 0x80 = 0xAC, giving 0x02 0xAC. A negative value takes the one-byte branch and
        // keeps only its low seven bits.
        int byteCount;
        if (value < 128) {
            byteCount = 1;
        } else if (value < 16384) {
            byteCount = 2;
        } else if (value < 2097152) {
            byteCount = 3;
        } else if (value < 268435456) {
            byteCount = 4;
        } else {
            byteCount = 5;
        }
        byte[] result = new byte[byteCount];
        for (int i = 0; i < byteCount - 1; i++) {
            result[i] = (byte) ((value >> ((byteCount - i - 1) * 7)) & 0x7F);
        }
        result[byteCount - 1] = (byte) ((value & 0x7F) | 0x80);
        return result;
    }

    /**
     * Writes a tag byte (typeTag | 0x80), then the value in up to four 7-bit groups ending as in
     * encodeVarint; a negative value yields null.
     */
    public static byte[] encodeTaggedInt(int value, int typeTag) {
        if (value < 0) {
            return null;
        }
        int byteCount = 1;
        if (value < 0x80) byteCount = 1;
        else if (value < 0x4000) byteCount = 2;
        else if (value < 0x200000) byteCount = 3;
        else byteCount = 4;
        // Example: value 200 with tag 5 gives 0x85, then 200 >> 7 = 1 as 0x01, then (200 & 0x7F) |
        // 0x80 = 0xC8.
        byte[] result = new byte[byteCount + 1];
        result[0] = (byte) (typeTag | 0x80);
        for (int i = 1; i <= byteCount - 1; i++) {
            result[i] = (byte) ((value >> ((byteCount - i) * 7)) & 0x7F);
        }
        result[byteCount] = (byte) ((value & 0x7F) | 0x80);
        return result;
    }

    /**
     * Layout: type marker, msgType, subType, number of codes, each code, then the cookie string.
     * Only IOException is caught, so a null codes array or cookie throws.
     */
    public static byte[] buildRequest(int msgType, int subType, int[] codes, String cookie) {
        ByteArrayWriter w = new ByteArrayWriter();
        try {
            w.write(encodeVarint(ProtocolConstants.typeEighty));
            w.write(encodeVarint(msgType));
            w.write(encodeVarint(subType));
            w.write(encodeVarint(codes.length));
            for (int i = 0; i < codes.length; i++) {
                w.write(encodeVarint(codes[i]));
            }
            w.write(encodeString(cookie));
            return wrapWithLength(w);
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Signed counterpart of encodeVarint: the byte count is chosen so bit 0x40 of the first group
     * holds the sign, so -64..63 fit in one byte and 64 needs two.
     */
    public static byte[] encodeLong(long value) {
        int byteCount;
        if (value < 0) {
            if (value >= -0x40) byteCount = 1;
            else if (value >= -0x2000) byteCount = 2;
            else if (value >= -0x100000) byteCount = 3;
            else if (value >= -0x8000000) byteCount = 4;
            else if (value >= -0x400000000L) byteCount = 5;
            else if (value >= -0x20000000000L) byteCount = 6;
            else byteCount = 7;
        } else {
            if (value < 0x40) byteCount = 1;
            else if (value < 0x2000) byteCount = 2;
            else if (value < 0x100000) byteCount = 3;
            else if (value < 0x8000000) byteCount = 4;
            else if (value < 0x400000000L) byteCount = 5;
            else if (value < 0x20000000000L) byteCount = 6;
            else byteCount = 7;
        }
        // Example: -100 takes two bytes, -100 >> 7 = -1 masked to 0x7F, then its low bits 28 |
        // 0x80 = 0x9C.
        byte[] result = new byte[byteCount];
        for (int i = 0; i < byteCount - 1; i++) {
            result[i] = (byte) ((value >> ((byteCount - i - 1) * 7)) & 0x7F);
        }
        result[byteCount - 1] = (byte) ((value & 0x7F) | 0x80);
        return result;
    }

    // Appends the checksum, then prefixes the content length (without the checksum byte).
    public static byte[] wrapWithLength(ByteArrayWriter content) throws IOException {
        // The checksum is appended to the caller's own writer, so afterwards that writer holds
        // content plus checksum.
        byte[] checksum = checksumByte(content.toByteArray());
        content.write(checksum);
        ByteArrayWriter tempWriter = new ByteArrayWriter();
        // Example: 3 content bytes become 4 with the checksum, and the prefix is encodeVarint(3) =
        // 0x83.
        tempWriter.write(encodeVarint(content.size() - 1));
        tempWriter.write(content.toByteArray());
        return tempWriter.toByteArray();
    }

    /**
     * Writes encodeVarint of the GBK byte count, then the bytes; ASCII takes one byte per
     * character, so "ab" becomes 0x82 0x61 0x62.
     */
    public static byte[] encodeString(String str) {
        // An empty string is a single 0x00 byte, not encodeVarint(0), which would be 0x80.
        if (str.length() == 0) {
            return new byte[]{0};
        }
        byte[] gbkBytes = new byte[0];
        try {
            // If GBK is unsupported the trace is printed and the bytes stay empty, so the result
            // is just 0x80.
            gbkBytes = StringUtil.getBytes(str, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int gbkLength = gbkBytes.length;
        byte[] lengthPrefix = encodeVarint(gbkLength);
        int prefixLength = lengthPrefix.length;
        byte[] result = new byte[prefixLength + gbkLength];
        for (int i = 0; i < prefixLength; i++) {
            result[i] = lengthPrefix[i];
        }
        for (int i = 0; i < gbkLength; i++) {
            result[prefixLength + i] = gbkBytes[i];
        }
        return result;
    }

    /**
     * Layout: typeSeventeen marker, a fixed 1, the value, then the encoded address, the reverse
     * order of encodeStringIntInt.
     */
    public static byte[] encodeStringInt(String address, int value) {
        ByteArrayWriter w = new ByteArrayWriter();
        try {
            w.write(encodeVarint(ProtocolConstants.typeSeventeen));
            w.write(encodeVarint(1));
            w.write(encodeVarint(value));
            w.write(encodeAddress(address));
            return wrapWithLength(w);
        } catch (IOException ioe) {
            return null;
        } finally {
            try {
                w.close();
            } catch (Exception e) {
            }
        }
    }

    public static byte[] encodeStringIntInt(String address, int flag, int count) {
        ByteArrayWriter w = new ByteArrayWriter();
        try {
            w.write(encodeVarint(ProtocolConstants.typePush));
            w.write(encodeVarint(1));
            w.write(encodeAddress(address));
            w.write(encodeVarint(flag));
            w.write(encodeVarint(count));
            return wrapWithLength(w);
        } catch (IOException ioe) {
            return null;
        } finally {
            try {
                w.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Layout: typeForty marker, requestFlag, a fixed 1, statusZero via encodeLong, the cookie,
     * then offset, count, request id and extra type. encodeExtendedRecord shares the first five
     * fields.
     */
    public static byte[] encodeRecord(String cookie, int dataOffset, int dataCount, int requestId, int msgTypeExtra, int requestFlag) {
        ByteArrayWriter w = new ByteArrayWriter();
        try {
            w.write(encodeVarint(ProtocolConstants.typeForty));
            w.write(encodeVarint(requestFlag));
            w.write(encodeVarint(1));
            w.write(encodeLong(ProtocolConstants.statusZero));
            w.write(encodeString(cookie));
            w.write(encodeVarint(dataOffset));
            w.write(encodeVarint(dataCount));
            w.write(encodeVarint(requestId));
            w.write(encodeVarint(msgTypeExtra));
            return wrapWithLength(w);
        } catch (IOException ioe) {
            return null;
        } finally {
            try {
                w.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * For a market found in MarketInfo.markets, writes 0xFF, the market's index, then the name in
     * 7-bit characters with 0x80 on the last; an unknown market falls back to a fixed string of
     * name.market.
     */
    public static byte[] encodeDomainName(String name, String market) {
        for (int i = 0; i <= MarketInfo.markets.length - 1; i++) {
            if (StringUtil.isEqual(market, MarketInfo.markets[i].code)) {
                int totalLen = name.length() + 2;
                byte[] result = new byte[totalLen];
                result[0] = (byte) 0xFF;
                result[1] = (byte) (i & 0x7F);
                // Copies all but the last character; name "AB" at market index 3 gives 0xFF 0x03
                // 0x41 0xC2. An empty name throws on the last-character line.
                for (int j = 0; j < totalLen - 3; j++) {
                    result[j + 2] = (byte) (name.charAt(j) & 0x7F);
                }
                result[totalLen - 1] = (byte) (name.charAt(totalLen - 3) | 0x80);
                return result;
            }
        }
        return encodeFixedString(name + "." + market);
    }

    /**
     * Uses modeThree in place of statusZero, then period, start index, chart symbol, the
     * minuteFields count and addresses, maxBars and request id.
     */
    public static byte[] encodeExtendedRecord(String cookie, String chartSymbol,
                                               int period, int startIndex, int maxBars,
                                               int requestId, String[] minuteFields,
                                               int requestFlag) {
        ByteArrayWriter w = new ByteArrayWriter();
        try {
            w.write(encodeVarint(ProtocolConstants.typeForty));
            w.write(encodeVarint(requestFlag));
            w.write(encodeVarint(1));
            w.write(encodeLong(ProtocolConstants.modeThree));
            w.write(encodeString(cookie));
            w.write(encodeVarint(period));
            w.write(encodeVarint(startIndex));
            w.write(encodeString(chartSymbol));
            w.write(encodeVarint(minuteFields.length));
            for (int i = 0; i < minuteFields.length; i++) {
                w.write(encodeAddress(minuteFields[i]));
            }
            w.write(encodeVarint(maxBars));
            w.write(encodeVarint(requestId));
            return wrapWithLength(w);
        } catch (IOException ioe) {
            return null;
        } finally {
            try {
                w.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The byte cast keeps the low 8 bits of each partial sum, so the result is the signed byte sum
     * modulo 256 with 0x80 forced on: 0x01, 0x02 give 0x83; empty data gives 0x80.
     */
    public static byte[] checksumByte(byte[] data) {
        byte sum = 0;
        for (byte b : data) {
            sum = (byte) ((sum + b) % 256);
        }
        return new byte[]{(byte) (sum | 0x80)};
    }

    /**
     * Layout: typeTwentyFour marker, then two writeArrays sections keyed by for_type and
     * order_status, both taking counts and bitmap size from for_cnt.
     */
    public static byte[] encodeArrayPair(String[] for_type, String[] order_status, int[] for_cnt) {
        ByteArrayWriter w = new ByteArrayWriter();
        try {
            w.write(encodeVarint(ProtocolConstants.typeTwentyFour));
            writeArrays(for_type, for_cnt, w);
            writeArrays(order_status, for_cnt, w);
            return wrapWithLength(w);
        } catch (IOException ioe) {
            return null;
        } finally {
            try {
                w.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Encodes a code.market string as a tagged offset when the code is a number inside a
     * MarketInfo rule for that market, as a market-indexed name when it is not a number, and
     * otherwise as a fixed string.
     */
    public static byte[] encodeAddress(String address) {
        if (address == null) return null;
        try {
            int dotPos = address.indexOf('.');
            // A missing dot (-1) or a leading dot (0) gives null; everything after the first dot
            // becomes the market code.
            if (dotPos <= 0) return null;

            String typeName = address.substring(0, dotPos).toUpperCase();
            String marketCode = address.substring(dotPos + 1).toUpperCase();
            int codeLen = typeName.length();

            int numericId = -1;
            try {
                numericId = Integer.parseInt(typeName);
            } catch (Exception e) {
            }
            if (numericId == -1) {
                return encodeDomainName(typeName, marketCode);
            }

            // Numeric codes within a known range are sent as a tagged offset
            for (int i = 1; i <= 127; i++) {
                if (MarketInfo.rules[i] == null) continue;
                if (!StringUtil.isEqual(MarketInfo.rules[i].exchange, marketCode)) continue;
                if (numericId < MarketInfo.rules[i].minCode || numericId > MarketInfo.rules[i].maxCode) continue;

                // For the IB market the code's character count must also equal the rule's digits,
                // so leading zeros matter: "0123" has four digits, "123" three.
                if (!StringUtil.isEqual("IB", marketCode)) {
                    // Example: a rule with minCode 600000 and type 5 turns 600010 into
                    // encodeTaggedInt(10, 5) = 0x85 0x8A.
                    return encodeTaggedInt(numericId - MarketInfo.rules[i].minCode, MarketInfo.rules[i].type);
                } else {
                    if (codeLen == MarketInfo.rules[i].digits) {
                        return encodeTaggedInt(numericId - MarketInfo.rules[i].minCode, MarketInfo.rules[i].type);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no rule matches or any step throws; the address is sent as given, not
        // upper-cased.
        return encodeFixedString(address);
    }

    /**
     * Writes 0x80, every character but the last in 7 bits, then the last with 0x80 set: "A.B"
     * becomes 0x80 0x41 0x2E 0xC2. An empty string throws.
     */
    public static byte[] encodeFixedString(String str) {
        int totalLen = str.length() + 1;
        byte[] result = new byte[totalLen];
        result[0] = (byte) 0x80;
        for (int i = 0; i < totalLen - 2; i++) {
            result[i + 1] = (byte) (str.charAt(i) & 0x7F);
        }
        result[totalLen - 1] = (byte) (str.charAt(totalLen - 2) | 0x80);
        return result;
    }
}
