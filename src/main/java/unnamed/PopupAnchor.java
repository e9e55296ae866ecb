package unnamed;

/**
 * Fixed set of placement constants; the private constructor prevents other instances, so values
 * are compared by identity.
 */
public class PopupAnchor {
	public static final PopupAnchor ANCHOR_TOP = new PopupAnchor();
	public static final PopupAnchor ANCHOR_BOTTOM = new PopupAnchor();
	public static final PopupAnchor ANCHOR_LEFT = new PopupAnchor();
	public static final PopupAnchor ANCHOR_RIGHT = new PopupAnchor();
	public static final PopupAnchor ANCHOR_CENTER = new PopupAnchor();
	public static final PopupAnchor ANCHOR_AUTO = new PopupAnchor();

	private PopupAnchor() {
	}

}
