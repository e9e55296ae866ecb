/*
 * Six truncation modes as identity-compared singletons; TextLabel maps start, middle and end,
 * while none, marquee and clip leave its setting unchanged.
 */
package unnamed;

public class EllipsizeMode {

	private EllipsizeMode() {
	}

	public static final EllipsizeMode none = new EllipsizeMode();

	public static final EllipsizeMode marquee = new EllipsizeMode();

	public static final EllipsizeMode clip = new EllipsizeMode();

	public static final EllipsizeMode start = new EllipsizeMode();

	public static final EllipsizeMode end = new EllipsizeMode();

	public static final EllipsizeMode middle = new EllipsizeMode();

}
