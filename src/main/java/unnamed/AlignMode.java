/*
 * Four fixed alignment values held as singletons and compared by identity; the private constructor
 * allows no others.
 */
package unnamed;

public class AlignMode {
	private AlignMode() {
	}

	public static final AlignMode start = new AlignMode();

	public static final AlignMode center = new AlignMode();

	public static final AlignMode end = new AlignMode();

	public static final AlignMode stretch = new AlignMode();
}
