/*
 * Decodes binary response payloads into labelled text, stock lists, report groups or a single
 * string. Each method wraps the bytes in a DataInputStream and a DataReader and reads fields
 * strictly in wire order; most strings are an int length followed by readString of that length.
 * Errors are printed and whatever was built up to that point is returned. parseStockList also
 * records ids in DataUtils.idCache.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

public class ResponseParser3 {

	/**
	 * The layout depends on type. 61000001 is ten length-prefixed strings, each printed after a
	 * label, with the last label taken from StringTable entry 83. 61000003 is a record count, a
	 * period string and four strings per record, framed by 30-dash lines. Any other type is one
	 * length-prefixed string.
	 */
	public static String parseMessage(byte[] data, int type) {
		StringBuffer result = new StringBuffer("");
		ByteArrayInputStream src = new ByteArrayInputStream(data);
		DataInputStream input = new DataInputStream(src);
		DataReader reader = new DataReader(input);
		try {
			switch (type) {
				case 61000001: {
					int index = reader.readInt();
					result.append("公司名称：");
					result.append(reader.readString(index));
					result.append("\n");

					index = reader.readInt();
					result.append("行业名称：");
					result.append(reader.readString(index));
					result.append("\n");

					index = reader.readInt();
					result.append("地址：");
					result.append(reader.readString(index));
					result.append("\n");

					index = reader.readInt();
					result.append("邮编：");
					result.append(reader.readString(index));
					result.append("\n");

					index = reader.readInt();
					result.append("联系人：");
					result.append(reader.readString(index));
					result.append("\n");

					index = reader.readInt();
					result.append("电话：");
					result.append(reader.readString(index));
					result.append("\n");

					index = reader.readInt();
					result.append("传真：");
					result.append(reader.readString(index));
					result.append("\n");

					index = reader.readInt();
					result.append("网址：");
					result.append(reader.readString(index));
					result.append("\n");

					index = reader.readInt();
					result.append("Email：");
					result.append(reader.readString(index));
					result.append("\n");

					index = reader.readInt();
					result.append(StringTable.getInstance().getString(83));
					result.append(reader.readString(index));
					result.append("\n");
					break;
				}
				case 61000003: {
					// The record count precedes the period string on the wire, so it is read first
					// even though it is used only in the loop.
					int length = reader.readInt();
					result.append("报告期：");
					result.append(reader.readString(reader.readInt()));
					result.append("\n");
					result.append(DataUtils.padLeft("", 30, "-"));
					result.append("\n");
					for (int i = 0; i < length; i++) {
						result.append("股东名称：" + reader.readString(reader.readInt()) + "\n");
						result.append("股份类型：" + reader.readString(reader.readInt()) + "\n");
						result.append("持股数：" + reader.readString(reader.readInt()) + "\n");
						result.append("占总股本比列：" + reader.readString(reader.readInt()) + "\n");
						result.append(DataUtils.padLeft("", 30, "-"));
						result.append("\n");
					}
					break;
				}
				default:
					result.append(reader.readString(reader.readInt()));
			}
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * Returns null unless the first int is 1. It then reads a count and, for each item, a code, a
	 * name and a short whose high byte selects the type code. Items typed "A" or "B" get id 1 in
	 * idCache. If an exception occurs mid-list, the items read so far are returned.
	 */
	public static Vector parseStockList(byte[] data) {
		Vector list = null;
		ByteArrayInputStream bytes = new ByteArrayInputStream(data);
		DataInputStream input = new DataInputStream(bytes);
		DataReader reader = new DataReader(input);
		try {
			if (reader.readInt() == 1) {
				list = new Vector();

				int size = reader.readInt();
				for (int i = 0; i < size; i++) {
					String code = reader.readString(reader.readInt());
					String name = reader.readString(reader.readInt());
					String typeCode = DataUtils.getTypeCodeFromShift(reader.readShort());
					if (StringUtil.isEqual(typeCode, "A") || StringUtil.isEqual(typeCode, "B") || StringUtil.isEqual(typeCode, "B")) {
						DataUtils.putId(code, 1);
					}
					CodePair pair = new CodePair(code, name);
					list.addElement(pair);
				}
				list.trimToSize();
				input.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * A zero first int means no items and leaves items empty; otherwise a second int gives how
	 * many four-string LabelSet entries follow.
	 */
	public static ItemGroup parseReport(byte[] data) {
		ItemGroup result = new ItemGroup();
		ByteArrayInputStream bytes = new ByteArrayInputStream(data);
		DataInputStream input = new DataInputStream(bytes);
		DataReader reader = new DataReader(input);
		try {
			result.count = reader.readInt();
			if (result.count != 0) {
				int count = reader.readInt();
				for (int i = 0; i < count; i++) {
					LabelSet item = new LabelSet();
					item.first = reader.readLengthPrefixedString();
					item.second = reader.readLengthPrefixedString();
					item.third = reader.readLengthPrefixedString();
					item.fourth = reader.readLengthPrefixedString();
					result.items.addElement(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when the read fails.
	 */
	public static String parseString(byte[] data) {
		ByteArrayInputStream bytes = new ByteArrayInputStream(data);
		DataInputStream input = new DataInputStream(bytes);
		DataReader reader = new DataReader(input);
		String result = null;
		try {
			result = reader.readLengthPrefixedString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


}
