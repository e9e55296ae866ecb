/*
 * Holds a code with its display name; sameCode compares only the codes, through
 * StringUtil.isEqual.
 */
package unnamed;

public class CodePair {
	public final String code;
	public final String name;
	
	public CodePair() {
		code = null;
		name = null;
	}

	public CodePair(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public boolean sameCode(CodePair other) {
		return StringUtil.isEqual(code, other.code);
	}
}
