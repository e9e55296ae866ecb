package unnamed;

public class MessageParser2 {
	private final int headerLength = 0;
	private StringBuffer buffer;

	public MessageParser2() {
		buffer = new StringBuffer();
	}

	/**
	 * 以byte为对象查找字符串
	 */
	private int indexOfBytes(String source, String pattern, int start) {
		int patternSize = pattern.getBytes().length;
		int size = source.getBytes().length;
		byte[] a_source = source.getBytes();
		byte[] a_pattern = pattern.getBytes();

		if (patternSize + start > size) {
			// make sure there are enough bytes for a match.
			return -1;
		}

		for (int i = start; i < size; i++) {
			if ((a_source[i] == a_pattern[0])
					&& matchesAt(a_source, a_pattern, i)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 截取byte string
	 */
	private String substringBytes(String src, int offset, int length) {
		int size = src.getBytes().length;
		byte[] a_src = src.getBytes();
		byte[] srcBytes = new byte[length - offset];
		int m = 0;

		for (int i = offset; i < length && m < (length - offset); i++, m++) {
			srcBytes[m] = a_src[i];
		}

		String rv = new String(srcBytes);

		return rv;
	}

	private boolean parseHeader(ParseState state) {
		String msg = state.getText();
		int bodyLength = state.getBodyLength();
		int offset = state.getOffset();
		if (msg.length() == 0)
			return false;// 为空时跳出检查循环

		int frontSOHIndex = msg.indexOf("\u00019=", 0);
		if (frontSOHIndex == -1)
			return false;// 没有包含9=时跳出检查循环

		frontSOHIndex += 3;// 去除9=

		int bodyLengthEndIndex = msg.indexOf("\u0001", frontSOHIndex);
		if (bodyLengthEndIndex == -1)
			return false;// 没有打包消息正文长度时终止循环

		String bodyLengthString = new String(msg.getBytes(), frontSOHIndex,
				bodyLengthEndIndex - frontSOHIndex);
		try {
			if (false) {
				throw (ValueException) null;
			}
			bodyLength = IntValidator.parse(bodyLengthString);
			if (bodyLength < 0) {
				System.out.print("throw MessageParseError();");
			}
		} catch (ValueException e) {
			System.out.print("throw MessageParseError();");
		}
		offset = bodyLengthEndIndex + 1;

		state.setText(msg);
		state.setBodyLength(bodyLength);
		state.setOffset(offset);
		return true;

	}

	private boolean matchesAt(byte[] source, byte[] pattern, int pos) {
		if (pattern.length + pos > source.length) {
			// the pattern will hang over the end of the buffer.
			return false;
		}

		int len = (source.length - pattern.length + 1);

		for (int i = 0; i < pattern.length && pos - i < len; i++, pos++) {
			if (source[pos] != pattern[i]) {
				return false;
			}
		}
		return true;
	}

	public void append(String message) {

		buffer.append(message);
	}

	public boolean extractMessage(MessageHolder message) {
		String msg = buffer.toString();
		int size = msg.getBytes().length;
		if (size < 2)
			return false;

		int offset = msg.indexOf("8=", 0);
		if (offset == -1)
			return false;
		String newmsg = msg.substring(offset);

		int bodyLength = 0;
		int position = 0;
		try {
			ParseState state = new ParseState();
			state.setBodyLength(0);
			state.setOffset(offset);
			state.setText(newmsg);
			if (parseHeader(state)) {
				offset = state.getOffset();
				bodyLength = state.getBodyLength();
				newmsg = state.getText();
				position = offset + bodyLength;
				if (newmsg.getBytes().length < position) {
					message.setMessage(newmsg);
					return false;
				} else {
					position = indexOfBytes(newmsg, "\u000110=", position - 1);
					if (position == -1)
						return false;// 判断CHECK和

					position += 4;
					position = indexOfBytes(newmsg, "\u0001", position);
					if (position == -1)
						return false;// 判断CHECK结尾
					position += 1;
					message.setMessage(substringBytes(newmsg, 0, position));
					buffer = new StringBuffer(substringBytes(newmsg, position,
							newmsg.getBytes().length));

					return true;
				}
			} else {
				return false;
			}
		} catch (Exception ex) {
			if (bodyLength > 0) {
				buffer = new StringBuffer(newmsg.substring(bodyLength + position));
			} else {
				buffer = new StringBuffer("");
			}
			throw ex;
		}

	}
}
