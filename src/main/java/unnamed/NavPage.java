/*
 * Per-screen description of the bar: a title, an optional custom center view and three button
 * items that NavBar.refresh reads. A page holds a NavBar reference only after NavController.push
 * sets it. Only setRightItemAndRefresh triggers a redraw; the other setters take effect on the
 * next refresh.
 */
package unnamed;

public class NavPage extends Component {
	private ViewNode view;
	private ButtonModel leftItem;
	private ButtonModel rightItem;
	private ButtonModel backItem;
	private boolean backVisible;
	private NavBar navBar = null;
	private String title;

	public NavPage() {
		initItems();
	}

	public NavPage(String title) {
		this.title = title;
		initItems();
	}

	private void initItems() {
		// A fresh page starts with a non-null default left item.
		leftItem = new ButtonModel();
	}

	public final void setLeftItem(ButtonModel item) {
		leftItem = item;
	}

	public void setRightItemAndRefresh(ButtonModel item, boolean animated) {
		rightItem = item;
		// Without an attached bar the item is only stored.
		if (navBar != null)
			navBar.refresh();
	}

	public void setNavBar(NavBar navBar) {
		this.navBar = navBar;
	}

	public final void setView(ViewNode view) {
		this.view = view;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setBackVisible(boolean backVisible) {
		this.backVisible = backVisible;
	}

	public final boolean isBackVisible() {
		return backVisible;
	}

	public final ViewNode getView() {
		return view;
	}

	public final void setRightItem(ButtonModel item) {
		rightItem = item;
	}

	public void setBackItemAnimated(ButtonModel item, boolean animated) {
		backItem = item;
	}

	@Override
	protected void dispose(boolean disposing) {
		// View, title and item references are cleared only when disposing is true.
		if (disposing) {
			view = null;
			title = null;
			leftItem = null;
			rightItem = null;
			backItem = null;
		}
		super.dispose(disposing);
	}

	public final String getTitle() {
		return title;
	}

	public final void setBackItem(ButtonModel item) {
		this.backItem = item;
	}

	public final ButtonModel getLeftItem() {
		return leftItem;
	}

	public final ButtonModel getRightItem() {
		return rightItem;
	}

	public final ButtonModel getBackItem() {
		return backItem;
	}

}
