/*
 * Four press kinds held as identity-compared singletons; the private constructor prevents any
 * further instances.
 */
package unnamed;

public class PressKind {

	private PressKind() {
	}

	public static final PressKind hold = new PressKind();

	public static final PressKind press = new PressKind();

	public static final PressKind release = new PressKind();

	public static final PressKind drag = new PressKind();
}
