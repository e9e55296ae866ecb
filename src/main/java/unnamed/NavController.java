/*
 * Screen that stacks child Screens below a NavBar and shows only the top page's pane in the
 * content area. push hides the previous top, records the page, pushes its NavPage state onto the
 * bar, and may wire the left item's handler to this controller. popInternal reverses this and can
 * hand the popped page to a HolderScreen context. This pageStack and the NavBar's own stack stay
 * in step because each push and pop is paired with pushPage and popPage.
 */
package unnamed;

import java.util.Iterator;
import java.util.Stack;

public class NavController extends Screen implements EventHandler {
	private Stack pageStack;
	private RectF2 contentBounds;
	private CallbackHolder listener;
	private Screen topPage;
	private NavBar navBar;
	private boolean busy;

	/**
	 * Default bar height in pixels, also used by handleEvent when relaying out.
	 */
	static int barHeight = 44;

	public NavController() {
		initDefault();
	}

	NavController(RectF2 bounds, float headerHeight) {
		initBounds(bounds, headerHeight);
	}

	// -------------------------------------QUEUE----------------------------------------

	private Screen popInternal(boolean animate, boolean loading,
			boolean targetTopPage) {
		// Stack.pop throws on an empty stack. loading detaches the popped page; targetTopPage
		// re-attaches and enables the new top. Bulk pops set these flags so that only the first
		// and last steps touch the UI.
		Screen oldTopPage = (Screen) pageStack.pop();
		// ---------Change States--------------
		topPage = pageStack.size() == 0 ? null : (Screen) pageStack.peek();
		// ---------Stacks Recycle------
		if (loading) {
			oldTopPage.setActive(animate);
			oldTopPage.getPane().removeFromParent();
			oldTopPage.setLoading(animate);
		}
		navBar.popPage(false);
		// ------UI Re-layout-----
		if (targetTopPage && topPage != null) {
			getPane().addChild(topPage.getPane());
			topPage.setEnabled(true);
		}
		// ---Try To Recycle The Old Page If It is Un-Putted---
		if (oldTopPage instanceof HolderScreen) {
			// A popped HolderScreen with a context is passed to onDismiss and returned as null, so
			// callers can receive null entries.
			if (((HolderScreen) oldTopPage).getContext() != null) {
				((HolderScreen) oldTopPage).getContext().onDismiss(
						oldTopPage);
				oldTopPage = null;
			}
		}
		return oldTopPage;
	}

	// ------------------------------------INIT-----------------------------------------
	private void initBounds(RectF2 bounds, float headerHeight) {
		listener = new CallbackHolder(this);
		pageStack = new Stack();
		navBar = new NavBar(new RectF2(bounds.getLeft(), bounds.getTop(),
				bounds.getWidth(), headerHeight));
		busy = false;
		getPane().addChild(navBar);
		// The content area sits below the header and spans the display height minus the header
		// height, whatever the given bounds' height.
		contentBounds = new RectF2(bounds.getLeft(), bounds.getTop()
				+ headerHeight, bounds.getWidth(), DisplayInfo.getInstance()
				.getBounds().getHeight()
				- headerHeight);
	}

	private void initDefault() {
		listener = new CallbackHolder(this);
		pageStack = new Stack();
		navBar = new NavBar(new RectF2(0, 0, DisplayInfo.getInstance()
				.getBounds().getWidth(), barHeight));
		busy = false;
		getPane().addChild(navBar);
		contentBounds = new RectF2(0, barHeight, DisplayInfo.getInstance()
				.getBounds().getWidth(), DisplayInfo.getInstance().getBounds()
				.getHeight()
				- barHeight);
	}

	// ----------------------------------FUNCTION-------------------------------------

	public Screen pop(boolean animated) {
		return this.popInternal(animated, true, true);
	}

	public void push(Screen child, boolean animated) {

		// A page already in the stack is ignored, so pushing the same page twice has no effect.
		if (pageStack.contains(child)) {
			return;
		}

		/* 隐藏之前的页面 */
		if (topPage != null) {
			topPage.setActive(true);
			topPage.getPane().removeFromParent();
			topPage.setLoading(true);
		}

		/* 显示新页面 */
		pageStack.push(child);
		topPage = child;
		child.setParent(this);

		// Pane bounds are set only while not busy.
		if (!isBusy())
			child.getPane().setBounds(this.contentBounds);

		NavPage state = child.getState();

		/* push实际上操作的是child的state而不是child对象本身 */
		this.navBar.pushPage(state, false);
		state.setNavBar(this.navBar);

		// When the page shows a left item (back not visible) that has no handler, the item gets
		// the listener that wraps this controller.
		if ((!state.isBackVisible()) && state.getLeftItem() != null
				&& state.getLeftItem().handler == null)
			state.getLeftItem().handler = listener;

		this.getPane().addChild(child.getPane());
		child.setEnabled(animated);
	}

	// inherit
	@Override
	void handleEvent(RectF2 bounds) {
		// Fits the bar to the new width and gives every stacked pane the remaining area; for
		// example, 480x800 gives content (0, 44, 480, 756).
		navBar.relayout(new RectF2(0, 0, bounds.getWidth(), barHeight));
		contentBounds = new RectF2(0, barHeight, bounds.getWidth(),
				bounds.getHeight() - barHeight);
		for (int i = 0; i < pageStack.size(); i++) {
			((Screen) pageStack.elementAt(i)).getPane().setBounds(
					contentBounds);
		}
	}

	@Override
	public void handleEvent(Object sender, GestureEvent event) {
		// Any gesture delivered here pops the top page without animation.
		this.pop(false);
	}

	public final Screen[] getContext() {
		return (Screen[]) pageStack.toArray(new Screen[pageStack.size()]);
	}

	@Override
	protected void dispose(boolean disposing) {
		pageStack = null;
		contentBounds = null;
		super.dispose(disposing);
	}

	Screen[] popAll() {
		// Pops from the top and fills the array from its end, so index 0 holds the root. Only the
		// first pop detaches a pane, and none re-attaches one.
		Screen[] returnStack = new Screen[pageStack.size()];
		for (int i = 0; i < returnStack.length; i++) {
			returnStack[returnStack.length - 1 - i] = this.popInternal(false,
					i == 0, false);
		}
		return returnStack;
	}

	public final NavBar getNavBar() {
		return navBar;
	}

	public Screen[] popToRoot(boolean animated) {
		// Needs at least one page, or the array length would be -1. Pops all but the root and
		// stores them bottom-up; only the last pop re-attaches the root. For example, [R,A,B]
		// stores B at index 1, then A at index 0, and shows R.
		Screen[] returnStack = new Screen[pageStack.size() - 1];
		for (int i = 0; i < returnStack.length; i++) {
			returnStack[returnStack.length - 1 - i] = this
					.popInternal(false, i == 0, i == returnStack.length - 1);
		}
		return returnStack;
	}

	@Override
	public void setActive(boolean disposing) {
		Screen page;
		// Applies the flag to each stacked page before the controller itself.
		Iterator elements = pageStack.iterator();
		while (elements.hasNext()) {
			page = (Screen) elements.next();
			page.setActive(disposing);
		}
		super.setActive(disposing);
	}

	public final Screen getTop() {
		return topPage;
	}

	public final boolean isBusy() {
		return busy;
	}

}
