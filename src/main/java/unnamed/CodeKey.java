/*
 * Splits a raw key at its first '|' into a code and an integer market id, so "ABC|5" gives code
 * "ABC" and market 5; with no '|' the market is -1.
 */
package unnamed;

public class CodeKey {
	public String code;
	public int marketId;
	public String rawKey;
	
	public CodeKey(String rawKey) {
		this.rawKey = rawKey;
		int pipeIdx = rawKey.indexOf('|');
		if (pipeIdx != -1) {
			code = rawKey.substring(0, pipeIdx);
			marketId = Integer.parseInt(rawKey.substring(pipeIdx + 1));
		} else {
			code = rawKey;
			marketId = -1;
		}
	}

	public boolean matches(CodeKey other) {
		return StringUtil.isEqual(code, other.code)
				&& marketId == other.marketId;
	}
}
