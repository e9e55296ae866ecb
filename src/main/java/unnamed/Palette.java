/*
 * Nine palette roles held as singletons and compared by identity; the private constructor keeps
 * the set fixed at these instances.
 */
package unnamed;

public class Palette {

	private Palette() {
	}

	public static final Palette primary = new Palette();

	public static final Palette secondary = new Palette();

	public static final Palette accent = new Palette();

	public static final Palette background = new Palette();

	public static final Palette surface = new Palette();

	public static final Palette text = new Palette();

	public static final Palette border = new Palette();

	public static final Palette highlight = new Palette();

	public static final Palette shadow = new Palette();

}
