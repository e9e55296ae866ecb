package unnamed;

import android.view.ViewGroup;

/**
 * Full-screen overlay behind a popup frame: any touch on it dismisses the popup, and detaching it
 * first empties its Android view group.
 */
class PopupContent extends ViewNode {
	final PopupWindow popup;

	PopupContent(PopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void removeFromParent() {
		if (this.view instanceof ViewGroup)
			((ViewGroup) this.view).removeAllViews();
		super.removeFromParent();
	}

	@Override
	public void onEnter(TouchEvent pointer, PlaceholderView placeholder) {
		if (this instanceof PopupContent)
			popup.dismiss(false);
	}
}
