package unnamed;

/**
 * No-op hooks for subclasses to override; PopupWindow.dismiss calls onDismiss before removing the
 * overlay.
 */
public class PopupListener extends Component {
	public void onShow(PopupWindow popup) {

	}

	public void onDismiss(PopupWindow popup) {

	}

	public PopupListener() {
	}

}
