/*
 * Decodes binary market-data packets read through a PacketReader into column rows (StockData),
 * price series (PriceSeries with QuotePoint items), intraday tables (TimeSeries with
 * ChartPointImpl points) and ChartBuffer arrays, and also offers standalone decoders for 7-bit
 * variable-length integers and packed codes. Most sequences are delta-encoded: an absolute first
 * value is followed by per-point increments that are summed, then converted with toScaledFloat
 * and, for some fields, divided by 100 through applyPercent depending on a market id. That market
 * id comes from DataUtils, which the column readers also update through putId and putCode, so rows
 * read earlier change how later series of the same code are scaled and dispatched. Every reader
 * consumes fields in a fixed order, so each read, even of a discarded value, must stay in place to
 * keep the stream aligned.
 */
package unnamed;

import java.util.Vector;

/**
 * ChartReader - 图表数据读取器
 * 从数据包解析图表数据
 */
public class ChartReader {

    /**
     * Divides value by 100 only when the field code is one of the listed codes and the market code
     * is 83, 1, 19 or 20; any other pair returns value unchanged. For example, field 10 with
     * market 1 turns 2500 into 25.0, while the same field with market 2 stays 2500.0. Callers that
     * only know a market id pass 10 as the field code to force the market check.
     */
    private static float applyPercent(int marketCode, int fieldCode, float value) {
        switch (fieldCode) {
            case 8:
            case 10:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
                if (marketCode == 83 || marketCode == 1 || marketCode == 19 || marketCode == 20) {
                    value = value / 100.0F;
                }
                break;
        }
        return value;
    }

    /**
     * Converts a raw integer to float by a power of ten chosen by scale. Scales 1 to 6 and the
     * matching powers 10 to 1000000 divide, and 11 to 15 multiply by 10 raised to scale minus 10.
     * Any other scale, including 0, returns raw unchanged. For example, raw 12345 with scale 2 or
     * 100 gives 123.45, and raw 7 with scale 12 gives 700.0.
     */
    private static float toScaledFloat(long raw, int scale) {
        switch (scale) {
            case 1:
            case 10:
                return (float) raw / 10.0F;
            case 2:
            case 100:
                return (float) raw / 100.0F;
            case 3:
            case 1000:
                return (float) raw / 1000.0F;
            case 4:
            case 10000:
                return (float) raw / 10000.0F;
            case 5:
            case 100000:
                return (float) raw / 100000.0F;
            case 6:
            case 1000000:
                return (float) raw / 1000000.0F;
            case 11:
                return (float) raw * 10.0F;
            case 12:
                return (float) raw * 100.0F;
            case 13:
                return (float) raw * 1000.0F;
            case 14:
                return (float) raw * 10000.0F;
            case 15:
                return (float) raw * 100000.0F;
        }
        return raw;
    }

    /**
     * Widens a byte to its unsigned value 0 to 255, so (byte) -1 yields 255 and 127 stays 127.
     */
    public static int unsignedByte(byte b) {
        if (b >= 0) return b;
        else
            return b + 256;
    }

    /**
     * Combines the low seven bits of the bytes after the first into an int, for buffers of length
     * 2, 3 or 4; byte 0 is skipped because decodeString uses it to choose the form. For length 3,
     * bytes {x, 2, 3} give 2 * 128 + 3 = 259. Any other length returns 0.
     */
    private static int decodeFixedInt(int length, byte[] buf) {
        int result;
        result = 0;
        if (length==2) {

            result = (buf[1] & 127);

        } else if (length==3) {
            result = ((buf[1] & 127) << 7) + (buf[2] & 127);

        } else if (length==4) {
            result = (((((buf[1] & 127) << 7) + buf[2]) << 7) + (buf[3] & 127));

        }
        return result;
    }

    /**
     * Reads big-endian 7-bit groups, and the last byte has its high bit stripped. Bit 0x40 of the
     * first byte marks a negative number: the accumulator then starts at -1, so the shifts carry
     * the sign. Unsigned example: {0x01, 0x85} gives (1 << 7) | 5 = 133. Signed example: {0x7F,
     * 0x81} starts at -1, stays -1 after the first byte and ends at (-1 << 7) | 1 = -127. An empty
     * buffer yields 0.
     */
    public static int decodeVarInt(byte[] buf) {
        int result;
        int length = buf.length;
        if (length == 0) {
            result = 0;
        } else {
            result = ((buf[0] & 64) != 0) ? -1 : 0;
            for (int i = 0; i <= length - 2; ++i) {
                result = result << 7 | buf[i];
            }
            result = result << 7 | buf[length - 1] & 127;
        }
        return result;
    }

    /**
     * Reads a table of quote rows. The header lists every column type once. Each row then carries
     * a packed code, a bitmap of ceil(types / 8) bytes, its own value count and one value per
     * column, whose wire form depends on that column's type. Rows become StockData: colors holds
     * the column types, values the numbers and size the market id. An empty code stops the read
     * and returns null, even if rows were already collected. Reading a row also records its market
     * id and code class in DataUtils.
     */
    public static Vector readColumnInfo(PacketReader mc) {
        Vector result;
        int marketCode;
        int count = mc.readInt();
        int[] columnTypes = new int[count];
        for (int i = 0; i < count; ++i) {
            columnTypes[i] = mc.readInt();
        }
        // Ceiling of count / 8: 8 types need 1 bitmap byte, 9 types need 2.
        int columnGroups = count % 8 == 0 ? count / 8 : count / 8 + 1;
        int columnCount = mc.readInt();
        result = new Vector();
        for (int col = 0; col < columnCount; ++col) {
            StockData sd;
            String code = mc.readPackedString();
            sd = new StockData();
            sd.code = code;
            int index = code.lastIndexOf('.');
            if (index > 0) {
                String market = code.substring(index + 1);
            }
            if (code == null || code.length() == 0) {
                result = null;
                break;
            }
            // The bitmap bytes must be consumed before the row's value count can be read.
            byte[] bitmap = mc.readBytes(columnGroups);
            // count now holds the row's value count, and columnTypes is indexed by it, so a row
            // may not carry more values than the header declared types.
            count = mc.readInt();
            sd.colors = new int[count];
            sd.values = new float[count];
            // marketCode starts at -1 for every row and only a type 133 column sets it, so a row
            // without one falls back to the id DataUtils already holds for the code.
            marketCode = -1;
            for (int i = 0; i < count; ++i) {
                sd.colors[i] = columnTypes[i];
                // Types 57, 58 and 150 carry variable-length lists whose entries are read and
                // dropped, so the following columns start at the right offset; the strings of
                // types 130 and 132 are consumed in the same way.
                if (sd.colors[i] == 57) {
                    int subCount = mc.readSmallInt();
                    for (int j = 0; j < subCount; j++) {
                        mc.readSmallInt();
                    }
                } else if (sd.colors[i] == 58) {
                    int subCount = mc.readSmallInt();
                    for (int j = 0; j < subCount; j++) {
                        mc.readSmallInt();
                    }
                } else if (sd.colors[i] == 150) {
                    int subCount = mc.readSmallInt();
                    for (int j = 0; j < subCount; j++) {
                        mc.readInt();
                        mc.readInt();
                        mc.readString();
                    }
                } else if (sd.colors[i] == 130) {
                    String str130 = mc.readString();
                } else if (sd.colors[i] == 131) {
                    sd.name = mc.readString();
                } else if (sd.colors[i] == 132) {
                    String str132 = mc.readString();
                } else if (sd.colors[i] == 133) {
                    // The type 133 string selects the market id by an exact match or a suffix,
                    // sometimes refined by substrings of the code, and falls back to 1 when
                    // nothing matches. The result is stored with DataUtils.putId, so later
                    // getIdByKey lookups for this code return it.
                    String str133 = mc.readString();
                    if (str133.equals("S")) {
                        marketCode = 17;
                        if (code.indexOf("SZ") > 0 || code.indexOf("SH") > 0) {
                            marketCode = 19;
                        } else if (code.indexOf("HI") > 0) {
                            marketCode = 22;
                        } else if (code.indexOf("WI") > 0) {
                            marketCode = 20;
                        }
                    } else if (str133.equals("FX") || str133.equals("EX")) {
                        marketCode = 81;
                    } else if (str133.equals("A") || str133.equals("B")) {
                        marketCode = 1;
                    } else if (str133.equals("HK") || StringUtil.endsWith(str133, "x")) {
                        marketCode = 2;
                    } else if (StringUtil.endsWith(str133, "j")) {
                        marketCode = 36;
                        if (sd.code.indexOf("NV") > 0) {
                            marketCode = 37;
                        }
                    } else if (StringUtil.endsWith(str133, "of")) {
                        marketCode = 35;
                    } else if (StringUtil.endsWith(str133, "o")) {
                        marketCode = 97;
                    } else if (StringUtil.endsWith(str133, "ft")) {
                        marketCode = 83;
                    } else if (StringUtil.endsWith(str133, "mt") || StringUtil.endsWith(str133, "sg")) {
                        marketCode = 82;
                    } else {
                        marketCode = 1;
                    }
                    DataUtils.putId(sd.code, marketCode);
                } else if (sd.colors[i] == 8
                        || sd.colors[i] == 197
                        || sd.colors[i] == 9
                        || sd.colors[i] == 10
                        || sd.colors[i] == 59
                        || sd.colors[i] == 78
                        || sd.colors[i] == 80
                        || sd.colors[i] == 81
                        || sd.colors[i] == 191
                        || sd.colors[i] == 189
                        || sd.colors[i] == 205
                        || sd.colors[i] == 198
                        || sd.colors[i] == 199
                        || sd.colors[i] == 207
                        || sd.colors[i] == 176
                        || sd.colors[i] == 206) {
                    // These types arrive as longs and are stored raw, for normalizeColumn to scale
                    // later. For types 8 and 10 the row's size is set here: from the type 133
                    // market id if one appeared earlier in the row, otherwise from DataUtils.
                    sd.values[i] = mc.readLong();
                    if (sd.colors[i] == 8 || sd.colors[i] == 10) {
                        if (marketCode == -1) {
                            sd.size = DataUtils.getIdByKey(sd.code);
                            marketCode = sd.size;
                        } else {
                            sd.size = marketCode;
                        }
                    }
                } else if (sd.colors[i] == 136) {
                    // Type 136 registers the code's class with DataUtils.putCode, and a value of 0
                    // is recorded as 2.
                    sd.values[i] = mc.readInt();
                    if (sd.values[i] == 0) {
                        DataUtils.putCode(code, 2);
                    } else {
                        DataUtils.putCode(code, (int) sd.values[i]);
                    }
                } else if (sd.colors[i] == 190) {
                    sd.values[i] = mc.readLong();
                } else if (sd.colors[i] == 1) {
                    // Type 1 fills kind rather than values, so its values slot stays 0.
                    sd.kind = mc.readInt();
                } else {
                    sd.values[i] = mc.readInt();
                }
            }

            // This final market id overrides any id set at types 8 or 10. normalizeColumn relies
            // on it, because applyPercent is keyed on sd.size.
            if (marketCode == -1) {
                sd.size = DataUtils.getIdByKey(sd.code);
            } else {
                sd.size = marketCode;
            }
            // Market 36 codes that contain "SZ" or "SH" after their first character are registered
            // again with class 3, which replaces any class set by type 136 in the same row.
            if (sd.size == 36 && (sd.code.indexOf("SZ") > 0 || sd.code.indexOf("SH") > 0)) {
                DataUtils.putCode(code, 3);
            }
            normalizeColumn(sd);
            result.addElement(sd);
        }
        return result;
    }

    /**
     * Builds a PriceSeries from field-major data. For each of fieldCount fields the stream gives
     * the field code, one more int that is skipped and a scale, then pointCount longs, one per
     * point. Points are created while the first field is read and reused by later fields, so at
     * least one field is needed when pointCount is positive. Each value is a delta added to the
     * previous point's value of the same field. The seriesType argument sets the market type of
     * the series and of each point, and the scale argument is replaced by each field's own scale.
     */
    public static PriceSeries readSeriesRecord(PacketReader mc, String title, int reserved, int seriesType, int layout, int scale, int pointCount, int fieldCount) {
        int field;
        PriceSeries result = new PriceSeries();
        result.setMarketType(seriesType);
        // The market id stored in DataUtils for the title also decides whether field 8 below is
        // divided by 100.
        result.id = DataUtils.getIdByKey(title);
        result.order = result.id; // the market id picks the live bar rules (updateLastTime) and the futures tooltip row
        result.alias = DataUtils.getCodeAlias(title);
        result.setTitle(title);
        for (field = 0; field < fieldCount; ++field) {
            int i;
            int fieldCode = mc.readInt();
            mc.readInt();
            scale = mc.readInt();
            for (i = 0; i < pointCount; ++i) {
                QuotePoint point;
                if (result.getItems().size() <= i) {
                    point = new QuotePoint();
                    point.setMarketTypeValue(seriesType);
                    point.setOwner(result);
                    result.getItems().add(point);
                } else {
                    point = (QuotePoint) result.getItems().elementAt(i);
                }
                float value;
                // Delta decoding example: with scale 2, raw closes 1000, 5 and -3 give points with
                // close 10.0, 10.05 and 10.02.
                QuotePoint prev = i != 0 ? (QuotePoint) result.getItems().elementAt(i - 1) : null;
                long raw = mc.readLong();
                switch (fieldCode) {
                    case 1:
                        if (prev != null)
                            point.setCodeValue(prev.getCodeNumber() + (int) raw);
                        else
                            point.setCodeValue((int) raw);
                        break;

                    case 2:
                        if (prev != null)
                            point.timestamp = prev.timestamp + (int) raw;
                        else
                            point.timestamp = (int) raw;
                        break;

                    case 3:
                        if (prev != null)
                            point.closePrice = prev.closePrice + toScaledFloat(raw, scale);
                        else
                            point.closePrice = toScaledFloat(raw, scale);
                        break;

                    case 5:
                        if (prev != null)
                            point.openPrice = prev.openPrice + toScaledFloat(raw, scale);
                        else
                            point.openPrice = toScaledFloat(raw, scale);
                        break;

                    case 6:
                        if (prev != null)
                            point.highPrice = prev.highPrice + toScaledFloat(raw, scale);
                        else
                            point.highPrice = toScaledFloat(raw, scale);
                        break;

                    case 7:
                        if (prev != null)
                            point.lowPrice = prev.lowPrice + toScaledFloat(raw, scale);
                        else
                            point.lowPrice = toScaledFloat(raw, scale);
                        break;

                    // Field 8 fills amount, divided by 100 when applyPercent accepts the series
                    // market id.
                    case 8:
                        value = toScaledFloat(raw, scale);
                        value = applyPercent(result.id, 10, value);
                        if (prev != null)
                            point.amount = prev.amount + value;
                        else
                            point.amount = value;
                        break;

                    // Field 74 sets volume through the point's setter and reads the previous
                    // volume through getVolumeValue. Longs of unlisted field codes are still
                    // consumed but leave the points untouched.
                    case 74:
                        if (prev != null)
                            point.setVolume(prev.getVolumeValue() + toScaledFloat(raw, scale));
                        else
                            point.setVolume(toScaledFloat(raw, scale));
                        break;
                }
            }

        }

        // Widens high and low to include the close, so a point with close 10.5 and high 10.2 ends
        // with high 10.5, and a point whose high was never set takes the close as its high.
        for (field = 0; field < pointCount; ++field) {
            QuotePoint qp = (QuotePoint) result.getItems().elementAt(field);
            if (qp.highPrice < qp.closePrice) qp.highPrice = qp.closePrice;
            if (qp.lowPrice > qp.closePrice) qp.lowPrice = qp.closePrice;
        }
        return result;
    }

    /**
     * Decodes the default compact layout into points already held by result.points, which must
     * contain pointCount items, with pointCount at least 1. Dates come first: an absolute value,
     * then day gaps applied with DataUtils.addDays. Prices use one running base: each point's
     * small-int delta moves the base, which becomes the low, and high, close and open are offsets
     * from that new low. Amount and turnover are running sums of longs. Turnover is multiplied by
     * 1000, or by 10000 when the market code is 2.
     */
    private static void readLayoutA(PacketReader mc, int marketCode, PriceSeries result, int pointCount, int scale) {
        int days = mc.readInt();
        ((QuotePoint) result.points.elementAt(0)).setCodeValue(days);
        for (int i = 1; i < pointCount; i++) {
            days = mc.readInt();
            ((QuotePoint) result.points.elementAt(i)).setCodeValue(DataUtils.addDays(((QuotePoint) result.points.elementAt(i - 1)).getCodeNumber(), days));
        }
        days = mc.readInt();
        for (int i = 0; i < pointCount; i++) {
            // Example: base 1000 and delta 5 give a raw low of 1005; a high offset of 20 then
            // gives a raw high of 1025, and scale 2 turns these into 10.05 and 10.25.
            int val = mc.readSmallInt();
            ((QuotePoint) result.points.elementAt(i)).lowPrice = toScaledFloat(days + val, scale);
            days = (int) (days + val);
            val = mc.readInt();
            ((QuotePoint) result.points.elementAt(i)).highPrice = toScaledFloat(days + val, scale);
            val = mc.readInt();
            ((QuotePoint) result.points.elementAt(i)).closePrice = toScaledFloat(days + val, scale);
            val = mc.readInt();
            ((QuotePoint) result.points.elementAt(i)).openPrice = toScaledFloat(days + val, scale);
        }
        long amountSum = mc.readLong();
        // lot stays 1, so amount equals the running sum.
        int lot = 1;
        ((QuotePoint) result.points.elementAt(0)).amount = lot * amountSum;
        for (int i = 1; i < pointCount; i++) {
            amountSum += mc.readLong();
            ((QuotePoint) result.points.elementAt(i)).amount = lot * amountSum;
        }
        long turnoverSum = mc.readLong();
        int factor = 1000;
        if (marketCode == 2) {
            factor = 10000;
        }
        ((QuotePoint) result.points.elementAt(0)).turnover = factor * turnoverSum;
        for (int i = 1; i < pointCount; i++) {
            turnoverSum += mc.readLong();
            ((QuotePoint) result.points.elementAt(i)).turnover = factor * turnoverSum;
        }
    }


    /**
     * Unpacks count flags from ceil(count / 8) bytes, most significant bit first, and stores the
     * inverse of each bit: a clear bit stores 1 and a set bit stores 0. For example, byte 0xA0
     * (binary 10100000) gives 0, 1, 0, 1, 1, 1, 1, 1. Writing stops as soon as out is full, but
     * all bytes for count have already been read, so the stream advances by the full amount.
     */
    public static void readBitFlags(PacketReader mc, int count, byte[] out) {
        int rowcount;
        if (count % 8 == 0) {
            rowcount = count / 8;
        } else {
            rowcount = count / 8 + 1;
        }
        byte[] bitbuf = mc.readBytes(rowcount);
        int k = 0;
        for (int i = 0; i < rowcount; ++i) {
            for (int j = 0; j < 8; ++j) {
                if (i * 8 + j >= out.length) {
                    return;
                }
                switch ((bitbuf[i] >> 7 - j) & 1) {
                    case 0:
                        out[i * 8 + j] = 1;
                        break;
                    case 1:
                        out[i * 8 + j] = 0;

                }
                ++k;
            }
        }
    }

    /**
     * Reads a ChartBuffer block: first size, then time keys, prices and scaled deltas with size
     * entries each, then a double series whose length comes from its own int. A size of 0 or less
     * stores the size and reads nothing more. The order of the four calls follows the stream
     * layout.
     */
    public static void readSeriesHeader(PacketReader mc, String code, ChartBuffer out, int scale) {

        int size = mc.readInt();
        out.size = size;
        if (size > 0) {
            readDeltaInts(mc, code, out, size);
            readFloatValues(mc, code, out, size, scale);
            readScaledDeltas(mc, code, out, size);
            readDoubleValues(mc, code, out, mc.readInt());
        }

    }

    /**
     * The first price is an int and later ones are long deltas; each running total is converted
     * with toScaledFloat. For example, start 2000 and deltas 15 and -5 with scale 2 give 20.0,
     * 20.15 and 20.10.
     */
    private static void readFloatValues(PacketReader mc, String code, ChartBuffer out, int size, int scale) {
        if (size != 0) {
            long low = mc.readInt();
            out.priceValues = new float[size];
            out.priceValues[0] = toScaledFloat(low, scale);
            for (int i = 1; i < size; i++) {
                low = low + mc.readLong();
                {
                    out.priceValues[i] = toScaledFloat(low, scale);
                }
            }
        }
    }

    /**
     * Fills a non-empty TimeSeries in stream order: minute offsets, high values, low values and
     * open values. An empty series reads nothing. The points must already exist, because each
     * helper writes into series.points.
     */
    public static void readTableSection(PacketReader mc, String code, TimeSeries series) {
        int count = series.points.size();
        if (series.points.size() > 0) {
            readTableOffsets(mc, code, series);
            readTableTimes(mc, code, series);
            readTableValues(mc, code, series);
            readTableExtras(mc, code, series);
        }
    }

    /**
     * Scales a row's raw values in place, by column type, using the code's price unit from
     * DataUtils, and hides the row when that unit is 1. Percentage-style types go through
     * applyPercent keyed on column.size, price types are divided by the unit, and the other fixed
     * groups are divided by 10000, by 100 or by ten times the unit. For example, with a unit of
     * 100, a type 3 value of 1234 becomes 12.34 and a type 79 value of 1234 becomes 1.234. Other
     * types stay raw, and size must be set before the call.
     */
    private static void normalizeColumn(StockData column) {
        int tickSize = DataUtils.getPriceUnit(column.code);
        if (tickSize == 1) {
            column.visible = false;
        }
        for (int k = 0; k < column.colors.length; k++) {
            switch (column.colors[k]) {
                case 8:
                case 10:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                    column.values[k] = applyPercent(column.size, column.colors[k], column.values[k]);
                    break;

                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 74:
                case 75:
                case 80:
                case 211:
                case 212:
                    column.values[k] = column.values[k] / tickSize;
                    break;

                case 176:
                case 182:
                case 188:
                case 205:
                case 206:
                case 207:
                    column.values[k] = column.values[k] / 10000F;
                    break;

                case 54:
                case 55:
                case 81:
                case 181:
                case 187:
                case 190:
                case 191:
                case 197:
                    column.values[k] = column.values[k] / 100F;
                    break;

                case 79:
                    column.values[k] = column.values[k] / (tickSize * 10);
                    break;

            }
        }
    }

    /**
     * Same 7-bit group decoding as decodeVarInt, but the accumulator always starts from 0, so
     * there is no sign extension: {0x7F, 0x81} gives (127 << 7) | 1 = 16257.
     */
    public static int decodeVarIntTrailing(byte[] buf) {
        int i;
        int result;
        int length = buf.length;
        if (length == 0) {
            result = 0;
        } else {
            result = 0;
            for (i = 0; i <= length - 2; ++i) {
                result = result << 7 | buf[i];
            }
            result = result << 7 | buf[length - 1] & 127;
        }
        return result;
    }

    /**
     * Reads rows in which each column carries its own type inline, unlike the shared header of
     * readColumnInfo. A row count of 0 returns null. The market id is looked up in DataUtils
     * before the columns are read. Type 136 updates putCode only when the row is not market 36
     * with "SZ" or "SH" in its code.
     */
    public static Vector readColumnsV2(PacketReader mc) {
        Vector result;
        int rows = mc.readInt();
        if (rows == 0) {
            result = null;
        } else {
            result = new Vector();
            // market carries over between rows: a code without a dot keeps the previous row's
            // suffix, and "SH" is used when no earlier row has set one.
            String market = "SH";
            for (int i = 0; i < rows; i++) {
                StockData sd = new StockData();
                String code = mc.readPackedString();
                sd.code = code;
                sd.size = DataUtils.getIdByKey(sd.code);
                int index = code.lastIndexOf('.');
                if (index > 0) {
                    market = code.substring(index + 1);
                }
                int count = mc.readInt();
                sd.colors = new int[count];
                sd.values = new float[count];
                for (int j = 0; j < count; j++) {
                    sd.colors[j] = mc.readInt();
                    // Types 2 and 127 are dates read with readDate, except for the "FX" and "NM"
                    // suffixes, compared in upper case, which store a plain int.
                    if (sd.colors[j] == 2 || sd.colors[j] == 127) {
                        if (!market.toUpperCase().equals("FX") && !market.toUpperCase().equals("NM")) {
                            sd.values[j] = mc.readDate();
                        } else {
                            sd.values[j] = mc.readInt();
                        }
                    } else if (sd.colors[j] == 8
                            || sd.colors[j] == 9
                            || sd.colors[j] == 10
                            || sd.colors[j] == 59
                            || sd.colors[j] == 78
                            || sd.colors[j] == 80
                            || sd.colors[j] == 81
                            || sd.colors[j] == 191
                            || sd.colors[j] == 197
                            || sd.colors[j] == 190
                            || sd.colors[j] == 189
                            || sd.colors[j] == 205) {
                        sd.values[j] = mc.readLong();
                    } else if (sd.colors[j] == 133) {
                        // Types 133 and 131 are tested before the catch-all for types above 128,
                        // so their strings are not read as longs; the type 133 string has no
                        // effect on the row.
                        String bt = mc.readString();
                    } else if (sd.colors[j] == 131) {
                        sd.name = mc.readString();
                    } else if (sd.colors[j] > 128 && sd.colors[j] != 136) {
                        // Any other type above 128, except 136, is a long.
                        sd.values[j] = mc.readLong();
                    } else if (sd.colors[j] == 136) {
                        sd.values[j] = mc.readInt();
                        if (sd.size != 36 || (code.indexOf("SZ") <= 0 && code.indexOf("SH") <= 0)) {
                            DataUtils.putCode(code, sd.values[j] == 0 ? 2 : (int) sd.values[j]);
                        }
                    } else if (sd.colors[j] == 1) {
                        sd.kind = mc.readInt();
                    } else {
                        sd.values[j] = mc.readInt();
                    }
                }
                normalizeColumn(sd);
                result.addElement(sd);
            }
        }
        return result;
    }


    /**
     * Same date and price decoding as readLayoutA, but amount and turnover are stored as plain
     * running sums. Two more blocks follow, each an int and pointCount - 1 longs, and they are
     * read and dropped so the stream ends at the right place.
     */
    private static void readLayoutB(PacketReader mc, int marketCode, PriceSeries result, int pointCount, int scale) {
        int days = mc.readInt();
        ((QuotePoint) result.points.elementAt(0)).setCodeValue(days);
        for (int i = 1; i < pointCount; i++) {
            days = mc.readInt();
            ((QuotePoint) result.points.elementAt(i)).setCodeValue(DataUtils.addDays(((QuotePoint) result.points.elementAt(i - 1)).getCodeNumber(), days));
        }
        days = mc.readInt();
        for (int i = 0; i < pointCount; i++) {
            int val = mc.readSmallInt();
            ((QuotePoint) result.points.elementAt(i)).lowPrice = toScaledFloat(days + val, scale);
            days = (int) (days + val);
            val = mc.readInt();
            ((QuotePoint) result.points.elementAt(i)).highPrice = toScaledFloat(days + val, scale);
            val = mc.readInt();
            ((QuotePoint) result.points.elementAt(i)).closePrice = toScaledFloat(days + val, scale);
            val = mc.readInt();
            ((QuotePoint) result.points.elementAt(i)).openPrice = toScaledFloat(days + val, scale);
        }
        long amountSum = mc.readLong();
        ((QuotePoint) result.points.elementAt(0)).amount = amountSum;
        for (int i = 1; i < pointCount; i++) {
            amountSum += mc.readLong();
            ((QuotePoint) result.points.elementAt(i)).amount = amountSum;
        }
        long turnoverSum = mc.readLong();
        ((QuotePoint) result.points.elementAt(0)).turnover = turnoverSum;
        for (int i = 1; i < pointCount; i++) {
            turnoverSum += mc.readLong();
            ((QuotePoint) result.points.elementAt(i)).turnover = turnoverSum;
        }
        mc.readInt();
        for (int i = 1; i < pointCount; i++) {
            long obLoss = mc.readLong();
        }
        mc.readInt();
        for (int i = 1; i < pointCount; i++) {
            long obLoss = mc.readLong();
        }
    }

    /**
     * Like readSeriesHeader, but the last block is a flag array of size entries, read by
     * readByteFlags, instead of a double series.
     */
    public static void readSeriesHeaderB(PacketReader mc, String code, ChartBuffer out, int scale) {
        int size = mc.readInt();
        out.size = size;
        if (size > 0) {
            readDeltaInts(mc, code, out, size);
            readFloatValues(mc, code, out, size, scale);
            readScaledDeltas(mc, code, out, size);
            readByteFlags(mc, code, out, size);
        }
    }

    /**
     * Like readTableSection, but the offsets come from readTableOffsetsB and no open values are
     * read.
     */
    public static void readTableSectionB(PacketReader mc, String code, TimeSeries series) {
        if (series.points.size() > 0) {
            readTableOffsetsB(mc, code, series);
            readTableTimes(mc, code, series);
            readTableValues(mc, code, series);
        }
    }

    /**
     * Long form of decodeVarInt: {0x01, 0x85} gives 133L, and a first byte with bit 0x40 set makes
     * the result negative.
     */
    public static long decodeVarLong(byte[] buf) {
        long result;
        result = 0L;
        int length = buf.length;
        if (length != 0) {
            if ((buf[0] & 64) != 0) result = -1L;

            for (int i = 0; i <= length - 2; ++i) {
                result = result << 7 | buf[i];
            }
            result = result << 7 | (buf[length - 1] & 127);

        }
        return result;
    }

    /**
     * Reads a page of code and name pairs. After requestId and total, two ints are skipped; then
     * offset and last bound an inclusive range. Offset 20 and last 29 read ten items, and a last
     * value below offset reads none. Each item holds only a code and a name.
     */
    public static PagedList readRange(PacketReader mc) {
        PagedList result = new PagedList();
        result.items = new Vector();
        result.requestId = mc.readInt();
        result.total = mc.readInt();
        mc.readInt();
        mc.readInt();
        result.offset = mc.readInt();
        result.last = mc.readInt();
        for (int i = result.offset; i <= result.last; i++) {
            StockData item = new StockData();
            item.code = mc.readPackedString();
            item.name = mc.readString();
            result.items.addElement(item);
        }
        return result;
    }

    /**
     * Close-only layout: after the dates, a base int and one small-int delta per point give the
     * close, and open, high and low are set equal to it. No amount or turnover blocks follow in
     * this layout.
     */
    private static void readLayoutC(PacketReader mc, int marketCode, PriceSeries result, int pointCount, int scale) {
        int days = mc.readInt();
        ((QuotePoint) result.points.elementAt(0)).setCodeValue(days);
        for (int i = 1; i < pointCount; i++) {
            days = mc.readInt();
            ((QuotePoint) result.points.elementAt(i)).setCodeValue(DataUtils.addDays(((QuotePoint) result.points.elementAt(i - 1)).getCodeNumber(), days));
        }
        days = mc.readInt();
        for (int i = 0; i < pointCount; i++) {
            int close = mc.readSmallInt();
            QuotePoint qp = (QuotePoint) result.points.elementAt(i);
            qp.closePrice = toScaledFloat(days + close, scale);
            qp.highPrice = qp.closePrice;
            qp.lowPrice = qp.closePrice;
            qp.openPrice = qp.closePrice;
            days = (int) (days + close);
        }
    }

    /**
     * Short header: only time keys and prices are read.
     */
    public static void readSeriesHeaderC(PacketReader mc, String code, ChartBuffer out, int scale) {
        int size = mc.readInt();
        out.size = size;
        if (size > 0) {
            readDeltaInts(mc, code, out, size);
            readFloatValues(mc, code, out, size, scale);
        }

    }

    public static void readTableSectionC(PacketReader mc, String code, TimeSeries series) {
        int count = series.points.size();
        if (series.points.size() > 0) {
            readTableOffsets(mc, code, series);
            readTableTimes(mc, code, series);
            readTableValues(mc, code, series);
        }
    }

    /**
     * Decodes a packed code. The buffer needs at least 2 bytes, and its first and last bytes must
     * both be negative (high bit set); otherwise the result is empty. The low seven bits of the
     * first byte choose the form. A value of 0 means literal characters, with the high bit removed
     * from the last one. A value of 127 means literal characters from byte 2 on, followed by the
     * text MarketInfo.getExchangePrefix returns for the byte at index 1. Any other value is a
     * number decoded with decodeFixedInt and formatted by the MarketInfo rule at that index.
     */
    public static String decodeString(byte[] buf) {
        StringBuffer result = new StringBuffer();
        int length = buf.length;
        if (length < 2) {
            return "";
        } else {
            byte secondByte = buf[0];
            if (secondByte > -1) {
                return "";
            } else {
                int currentByte = buf[length - 1];
                if (currentByte > -1) {
                    return "";
                } else {
                    byte letterType = (byte) (secondByte & 127);
                    if (letterType == 0) {
                        int i;
                        for (i = 1; i < length - 1; i++) {
                            result.append((char) buf[i]);
                        }
                        result.append((char) (buf[i] & 127));
                    } else if (letterType == 127) {
                        secondByte = buf[1];
                        // A byte below -1 at index 1 makes the result empty; only -1 and
                        // non-negative values reach getExchangePrefix.
                        if (secondByte < -1) {
                            return "";
                        } else {
                            for (int i = 2; i < length - 1; i++) {
                                result.append((char) buf[i]);
                            }
                            result.append((char) (buf[length - 1] & 127));
                            result.append(MarketInfo.getExchangePrefix((byte) secondByte));
                        }
                    } else {
                        int value = decodeFixedInt(length, buf);
                        // Form 123 keeps the first six digits of the number, so the value needs at
                        // least six digits, and appends a fixed suffix.
                        if (letterType == 123) {
                            result.append(("" + value).substring(0, 6));
                            result.append("NV.OF");
                        } else {
                            int i;
                            // If the rule's type differs from its index, nothing is appended and
                            // the result is empty.
                            if (MarketInfo.rules[letterType].type == letterType) {
                                // The rule's minCode is added and the number is zero-padded to the
                                // rule's digits: with digits 6, minCode 0 and value 1234 the text
                                // is "001234", followed by "." and the rule's exchange.
                                value = value + MarketInfo.rules[letterType].minCode;
                                StringBuffer padding = new StringBuffer();
                                int zeros = MarketInfo.rules[letterType].digits - ("" + value).length();
                                for (i = 0; i < zeros; i++) {
                                    padding.append("0");
                                }
                                result.append(padding.append("" + value).toString());
                                result.append(".");
                                result.append(MarketInfo.rules[letterType].exchange);
                            }
                        }
                    }
                }
            }
        }
        return result.toString();
    }


    /**
     * Same as readLayoutA, except that the turnover multiplier is always 1000, whatever the market
     * code.
     */
    private static void readLayoutD(PacketReader mc, int marketCode, PriceSeries result, int pointCount, int scale) {
        int days = mc.readInt();
        ((QuotePoint) result.points.elementAt(0)).setCodeValue(days);
        for (int i = 1; i < pointCount; i++) {
            days = mc.readInt();
            ((QuotePoint) result.points.elementAt(i)).setCodeValue(DataUtils.addDays(((QuotePoint) result.points.elementAt(i - 1)).getCodeNumber(), days));
        }
        int low = mc.readInt();
        for (int i = 0; i < pointCount; i++) {
            int val = mc.readSmallInt();
            ((QuotePoint) result.points.elementAt(i)).lowPrice = toScaledFloat(low + val, scale);
            low += val;
            val = mc.readInt();
            ((QuotePoint) result.points.elementAt(i)).highPrice = toScaledFloat(low + val, scale);
            val = mc.readInt();
            ((QuotePoint) result.points.elementAt(i)).closePrice = toScaledFloat(low + val, scale);
            val = mc.readInt();
            ((QuotePoint) result.points.elementAt(i)).openPrice = toScaledFloat(low + val, scale);
        }
        long amountSum = mc.readLong();
        ((QuotePoint) result.points.elementAt(0)).amount = amountSum;
        for (int i = 1; i < pointCount; i++) {
            amountSum += mc.readLong();
            ((QuotePoint) result.points.elementAt(i)).amount = amountSum;
        }
        long turnoverSum = mc.readLong();
        ((QuotePoint) result.points.elementAt(0)).turnover = 1000L * turnoverSum;
        for (int i = 1; i < pointCount; i++) {
            turnoverSum += mc.readLong();
            ((QuotePoint) result.points.elementAt(i)).turnover = 1000L * turnoverSum;
        }
    }

    /**
     * Reads size time keys: an absolute start, then long steps applied with DataUtils.addSeconds.
     * When the first int is 1,000,000 or more, it is replaced by the next int, so the stream holds
     * one extra int in that case.
     */
    private static void readDeltaInts(PacketReader mc, String code, ChartBuffer out, int size) {
        if (size != 0) {
            long minute = mc.readInt();
            if (minute / 1000000L > 0L) {
                minute = mc.readInt();
            }
            out.timeKeys = new int[size];
            out.timeKeys[0] = (int) minute;
            for (int i = 1; i < size; i++) {
                minute = DataUtils.addSeconds((int) minute, (int) mc.readLong());
                out.timeKeys[i] = (int) minute;
            }
        }
    }

    /**
     * For codes ending in ".lme", ".nym" or ".bce", compared in lower case, one extra long comes
     * before the table and is skipped; the rest is the same as readTableBasic.
     */
    public static void readTableWithLme(PacketReader mc, String code, TimeSeries series) {
        int count = series.points.size();
        if (series.points.size() > 0) {
            if (code.toLowerCase().endsWith(".lme") || code.toLowerCase().endsWith(".nym") || code.toLowerCase().endsWith(".bce")) {
                skipLmeSection(mc, code, series);
            }
            readTableOffsets(mc, code, series);
            readTableTimes(mc, code, series);
            readTableValues(mc, code, series);
        }
    }

    /**
     * Reads a code, a scale and a point count, then decodes the points with the layout chosen by
     * the market id that DataUtils holds for the code: 83 uses readLayoutB, 35 and 37 readLayoutC,
     * 19 readLayoutD, and all others readLayoutA. A nonzero scale is followed by one extra int
     * that must be consumed. A point count of 0 or less returns null and reads nothing more.
     */
    public static PriceSeries readNamedSeries(PacketReader mc) {
        PriceSeries result;
        String symbolCode = mc.readPackedString();
        int scale = mc.readInt();
        int scale2 = 0;
        if (scale != 0) {
            int packed = mc.readInt() & 127;
            scale2 = packed >> 4;
            int i = packed & 15;
        }
        int pointCount = mc.readInt();
        if (pointCount > 0) {
            result = new PriceSeries();
            result.setTitle(symbolCode);
            result.id = DataUtils.getIdByKey(symbolCode);
            result.alias = DataUtils.getCodeAlias(symbolCode);
            // The points are created before decoding, because every layout writes into existing
            // elements.
            for (int i = 0; i < pointCount; ++i) {
                QuotePoint item = new QuotePoint();
                result.points.addElement(item);
            }
            result.points.trimToSize();
            if (result.id == 83) {
                readLayoutB(mc, result.id, result, pointCount, scale);
            } else if (result.id == 35 || result.id == 37) {
                readLayoutC(mc, result.id, result, pointCount, scale);
            } else if (result.id == 19) {
                readLayoutD(mc, result.id, result, pointCount, scale);
            } else {
                readLayoutA(mc, result.id, result, pointCount, scale);
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * The first long is absolute and later longs are deltas, summed into closeValues. size must be
     * at least 1, because element 0 is always written.
     */
    private static void readDoubleValues(PacketReader mc, String code, ChartBuffer out, int size) {
        long avgPrice = mc.readLong();
        out.closeValues = new double[size];
        out.closeValues[0] = avgPrice;
        for (int i = 1; i < size; i++) {
            avgPrice = avgPrice + mc.readLong();
            {
                out.closeValues[i] = avgPrice;
            }
        }
    }

    /**
     * Reads a table and its chart buffer for one code. A small-int context of 0 or less returns
     * null once the code has been read. The code's DataUtils market id, here called pointWidth,
     * chooses the table reader and, through FutureCodes, the header reader and its decimal digits.
     * Any exception ends the read silently: the returned vector then holds the series only if its
     * table was read in full, and the buffer only if its header was too.
     */
    public static Vector readTableAndSeries(PacketReader mc) {
        Vector result = new Vector(2);
        int context = mc.readSmallInt();
        String code = mc.readPackedString();
        if (context > 0) {
            TimeSeries series = new TimeSeries();
            ChartBuffer out = new ChartBuffer();
            series.symbolCode = code;
            // The same id goes into series.type and into the buffer's field width, where
            // applyPercent later reads it to decide on division by 100.
            int pointWidth = DataUtils.getIdByKey(code);
            series.type =pointWidth ;
            out.setFieldWidth(pointWidth);
            series.scale = DataUtils.getCodeAlias(code);
            out.setScaleDigits(series.scale);
            int pointCount = mc.readInt();
            series.points = new Vector(pointCount);
            for (int i = 0; i < pointCount; ++i) {
                ChartPointImpl item = new ChartPointImpl();
                item.setSeries(series);
                series.points.addElement(item);
            }
            try {
                // Table reader by id: 2 and 18 use the minimal table. Futures ids use the W table
                // when getType() is 22 and the generic one otherwise. 33 and 34 split on
                // DataUtils.isListedFund. 3 reads no table. 83, 81 and 82 each have their own
                // form, and any other id uses the generic table.
                if(pointWidth==2||pointWidth==18)  {
                    readTableMinimal(mc, code, series);
                }
                else if (FutureCodes.isFuturesCode(pointWidth))
                {
                   if (series.getType()==22) readTableWithG(mc, code, series);
                   else readTableGeneric(mc, code, series);
                }
                else if(pointWidth==33||pointWidth==34)
                {
                    if(DataUtils.isListedFund(code))  readTableWithH(mc, code, series);
                    else readTableWithE(mc, code, series);
                }
                else
                {
                  if(pointWidth == 3) {
                        skipSection(mc, code, series);
                   }
                  else if(83 == pointWidth)
                  {
                    readTableWithD(mc, code, series);
                  }
                  else if(81 == pointWidth)
                  {
                      readTableWithB(mc, code, series);
                  }
                  else if(82 == pointWidth)
                  {
                     readTableWithF(mc, code, series);
                  }
                   else
                  {
                      readTableGeneric(mc, code, series);
                  }
                }
                result.addElement(series);
                // Header reader by id: futures ids read the full header with doubles at 1 decimal
                // digit, index ids read the flag header at 2, and all others read the short header
                // at 3.
                if (FutureCodes.isFuturesCode(out.getFieldWidth()))
                {
                    out.setDecimalDigits(1);
                    readSeriesHeader(mc, code, out, series.scale);
                }
                else if(FutureCodes.isIndexCode(out.getFieldWidth()))
                {
                    out.setDecimalDigits(2);
                    readSeriesHeaderB(mc, code, out, series.scale);
                }
                else
                {
                    out.setDecimalDigits(3);
                    readSeriesHeaderC(mc, code, out, series.scale);
                }
                result.addElement(out);
            } catch (Exception e) {
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Reads size values as a running sum. The first long and every delta pass through applyPercent
     * for the buffer's field width and are truncated to long before they are added. With a market
     * that applyPercent divides, a delta of 250 therefore adds 2, not 2.5. size must be at least
     * 1.
     */
    private static void readScaledDeltas(PacketReader mc, String code, ChartBuffer out, int size) {

        long current = (long) mc.readLong();

        current = (long) applyPercent(out.getFieldWidth(), 10, current);

        out.openValues = new double[size];
        out.openValues[0] = current;
        for (int i = 1; i < size; i++) {
            current = current + (long) applyPercent(out.getFieldWidth(), 10, mc.readLong());
            {
                out.openValues[i] = current;
            }
        }

    }

    /**
     * Allocates one flag per point, so readBitFlags fills exactly size entries.
     */
    private static void readByteFlags(PacketReader mc, String code, ChartBuffer out, int size) {
        out.flags = new byte[size];
        ChartReader.readBitFlags(mc, size, out.flags);
    }

    /**
     * Full table: offsets, high values, low values and cumulative close values.
     */
    public static void readTableWithW(PacketReader mc, String code, TimeSeries series) {
        readTableOffsets(mc, code, series);
        readTableTimes(mc, code, series);
        readTableValues(mc, code, series);
        readTableDeltas(mc, code, series);
    }

    /**
     * Reads offsets and high values only, so low, close and open stay unset.
     */
    public static void readTableShort(PacketReader mc, String code, TimeSeries series) {
        readTableOffsets(mc, code, series);
        readTableTimes(mc, code, series);
    }

    /**
     * Minimal form: offsets, high values and low values, through readTableSectionC.
     */
    public static void readTableMinimal(PacketReader mc, String code, TimeSeries series) {
        readTableSectionC(mc, code, series);
    }

    public static void readTableWithG(PacketReader mc, String code, TimeSeries series) {
        readTableWithW(mc, code, series);
    }

    public static void readTableGeneric(PacketReader mc, String code, TimeSeries series) {
        readTableSection(mc, code, series);
    }

    public static void readTableWithH(PacketReader mc, String code, TimeSeries series) {
        readTableShort(mc, code, series);
    }

    public static void readTableWithE(PacketReader mc, String code, TimeSeries series) {
        readTableBasic(mc, code, series);
    }

    /**
     * Reads nothing, so the following header starts right after the point count.
     */
    public static void skipSection(PacketReader mc, String code, TimeSeries series) {
    }

    public static void readTableWithD(PacketReader mc, String code, TimeSeries series) {
        readTableWithLme(mc, code, series);
    }

    public static void readTableWithB(PacketReader mc, String code, TimeSeries series) {
        readTableSectionB(mc, code, series);
    }

    public static void readTableWithF(PacketReader mc, String code, TimeSeries series) {
        readSkipTable(mc, code, series);
    }


    /**
     * Reads a minute value for every point: an int start, then long steps applied with
     * DataUtils.addSeconds. The series must have at least one point.
     */
    private static void readTableOffsets(PacketReader mc, String code, TimeSeries series) {
        int count = series.points.size();
        ChartPointImpl prev = (ChartPointImpl) series.points.elementAt(0);
        long minute = mc.readInt();
        prev.minute = (int) minute;
        for (int i = 1; i < count; i++) {
            ChartPointImpl current = (ChartPointImpl) series.points.elementAt(i);
            minute = DataUtils.addSeconds((int) minute, (int) mc.readLong());
            current.minute = (int) minute;
        }

    }

    /**
     * Same as readTableOffsets, but one extra int comes before the start minute and is dropped.
     */
    private static void readTableOffsetsB(PacketReader mc, String code, TimeSeries series) {
        int count = series.points.size();
        ChartPointImpl prev = (ChartPointImpl) series.points.elementAt(0);
        long minuteOfDay = mc.readInt();
        long minute = mc.readInt();
        prev.minute = (int) minute;
        for (int i = 1; i < count; i++) {
            ChartPointImpl current = (ChartPointImpl) series.points.elementAt(i);
            minute = DataUtils.addSeconds((int) minute, (int) mc.readLong());
            current.minute = (int) minute;
        }

    }

    /**
     * Consumes one long so the offsets that follow line up.
     */
    private static void skipLmeSection(PacketReader mc, String code, TimeSeries series) {

        int count = series.points.size();
        long someValue = mc.readLong();
    }

    /**
     * Fills high: an int start, then long deltas, summed and converted with series.scale. For
     * example, start 1500 and deltas 10 and -20 with scale 2 give 15.0, 15.1 and 14.9.
     */
    private static void readTableTimes(PacketReader mc, String code, TimeSeries series) {
        int count = series.points.size();
        ChartPointImpl prev = (ChartPointImpl) series.points.elementAt(0);
        long timeValue = mc.readInt();
        prev.high = toScaledFloat(timeValue, series.scale);
        for (int i = 1; i < count; i++) {
            ChartPointImpl current = (ChartPointImpl) series.points.elementAt(i);
            timeValue = timeValue + mc.readLong();
            {
                current.high = toScaledFloat(timeValue, series.scale);
            }
        }

    }

    /**
     * Fills low with a running sum that starts from a small int. The start and every delta pass
     * through applyPercent keyed on series.type and are truncated to long before they are added.
     */
    private static void readTableValues(PacketReader mc, String code, TimeSeries series) {
        int count = series.points.size();
        long value = mc.readSmallInt();

        value = (long) applyPercent(series.type, 10, value);

        ChartPointImpl prev = (ChartPointImpl) series.points.elementAt(0);
        prev.low = value;
        for (int i = 1; i < count; i++) {
            ChartPointImpl current = (ChartPointImpl) series.points.elementAt(i);
            value = value + (long) applyPercent(series.type, 10, mc.readLong());
            {
                current.low = value;
            }
        }

    }

    /**
     * Fills close with the running sum of longs.
     */
    private static void readTableDeltas(PacketReader mc, String code, TimeSeries series) {
        int count = series.points.size();
        long totalVolume = mc.readLong();
        ChartPointImpl prev = (ChartPointImpl) series.points.elementAt(0);
        prev.close = totalVolume;
        for (int i = 1; i < count; i++) {
            ChartPointImpl current = (ChartPointImpl) series.points.elementAt(i);
            totalVolume = totalVolume + mc.readLong();
            {
                current.close = totalVolume;
            }
        }

    }

    /**
     * Fills open with a running sum that starts from an int and grows by small ints, converted
     * with one more digit than series.scale. Scale 2 becomes 3, so a total of 15050 gives 15.05,
     * while scale 6 becomes 7 and leaves the value raw.
     */
    private static void readTableExtras(PacketReader mc, String code, TimeSeries series) {
        int count = series.points.size();
        long someValue = mc.readInt();

        ChartPointImpl prev = (ChartPointImpl) series.points.elementAt(0);
        prev.open = toScaledFloat(someValue, series.scale + 1);
        for (int i = 1; i < count; i++) {
            ChartPointImpl current = (ChartPointImpl) series.points.elementAt(i);
            someValue = someValue + mc.readSmallInt();
            {
                current.open = toScaledFloat(someValue, series.scale + 1);
            }
        }
    }

    /**
     * Reads offsets, high values and low values.
     */
    public static void readTableBasic(PacketReader mc, String code, TimeSeries series) {
        int count = series.points.size();
        readTableOffsets(mc, code, series);
        readTableTimes(mc, code, series);
        readTableValues(mc, code, series);
    }

    /**
     * One leading small int is skipped before the same three blocks as readTableBasic.
     */
    public static void readSkipTable(PacketReader mc, String code, TimeSeries series) {
        int count = series.points.size();
        long extrasCount = mc.readSmallInt();
        readTableOffsets(mc, code, series);
        readTableTimes(mc, code, series);
        readTableValues(mc, code, series);
    }

    /**
     * Reads a series header and, only for series type 2, the series body through readSeriesRecord;
     * other types return null without consuming the body. Version 2 headers add layout and scale
     * ints, and one int after the point count is skipped. The header's market type, not its series
     * type, is passed as the seriesType argument of readSeriesRecord.
     */
    public static Object readSeriesObject(PacketReader mc) {

        int version = mc.readInt();
        String title = mc.readPackedString();
        int seriesType = mc.readInt();
        int reserved = mc.readInt();

        int marketType = mc.readInt();
        int layout = 0;
        int scale = 0;
        if (version == 2) {
            layout = mc.readInt();
            scale = mc.readInt();
        }
        int pointCount = mc.readInt();
        mc.readInt();
        int fieldCount = mc.readInt();
        Object result = null;
        switch (seriesType) {
            case 2:

                result = ChartReader.readSeriesRecord(mc, title, reserved, marketType, layout, scale, pointCount, fieldCount);
                break;

            case 1:
            default:
        }
        return result;
    }

}
