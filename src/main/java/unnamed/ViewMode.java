package unnamed;

/**
 * special for the calendar view
 */
public class ViewMode {

	/**
	 * Values are compared by identity; only these three exist.
	 */
	private ViewMode() {
	}

	public static final ViewMode list = new ViewMode();

	public static final ViewMode grid = new ViewMode();

	public static final ViewMode mixed = new ViewMode();

}
