/*
 * Thin NavController subclass that makes the bounds constructor and the stack-clearing popAll
 * publicly reachable.
 */
package unnamed;

public class DefaultNavController extends NavController {
	public static int defaultBarHeight = NavController.barHeight;

	public DefaultNavController() {
		super();
	}

	public DefaultNavController(RectF2 bounds,
			float headerHeight) {
		super(bounds, headerHeight);
	}

	@Override
	public Screen[] popAll() {
		return super.popAll();
	}

}
