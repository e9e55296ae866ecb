/*
 * Navigation title bar that mirrors a stack of NavPage records and rebuilds its child views from
 * the current page on every push, pop, relayout or item change. It owns three reusable NavButtons
 * and three TextLabels. refresh first detaches and resets all of them through clearViews, then
 * re-attaches only what the current page asks for. pushPage and popPage keep currentPage and
 * previousPage in step with the stack, and relayout recomputes the fixed geometry when the
 * container resizes.
 */
package unnamed;

import java.util.Stack;

public class NavBar extends ViewNode {
	/**
	 * Raw stack of NavPage objects; the top entry is the page whose items are on screen.
	 */
	private Stack pageStack;

	private NavButton leftButton;
	private NavButton rightButton;
	private NavButton centerButton;

	private NavPage currentPage;
	private NavPage previousPage;

	private BitmapHolder background2;

	private TextLabel titleBar;
	private TextLabel leftLabel;
	private TextLabel rightLabel;

	/**
	 * Fixed layout constants in pixels: side button width, horizontal margin and vertical padding,
	 * shared by initView, relayout and refresh.
	 */
	private final int buttonWidth = 65;
	private final int margin = 5;
	private final int padding = 4;

	private Tier style;

	public NavBar() {
		initView();
	}

	public NavBar(RectF2 bounds) {
		super(bounds);
		style = Tier.SECOND;
		initView();
	}

	private void initView() {
		pageStack = new Stack();
		currentPage = null;
		previousPage = null;
		// The background is chosen once here. With the no-argument constructor style is still
		// null, so the title-bar image is used, and calling setStyle afterwards does not reload
		// it.
		if (style == Tier.FIRST)
			background2 = BitmapLoader.fromPath("tabbar_bg_img.png");
		else
			background2 = BitmapLoader.fromPath("titlebarbgimg.png");
		// Geometry example for a 320x44 bar: title and center button are 320 - 2*75 = 170 wide and
		// the center button starts at x 75. Side buttons are 65x36 at y 4, and the right button
		// starts at x 320 - 65 - 5 = 250.
		titleBar = new TextLabel(new RectF2(0, padding, getBounds().getWidth()
				- (buttonWidth + 10) * 2, getBounds().getHeight() - padding
				* 2));
		titleBar.setEllipsize(EllipsizeMode.end);
		titleBar.setTextColor(Color.getWhite());
		titleBar.setTextStyle(TextStyle.ofBoldSize(18));
		titleBar.setAlignment(TextAlignment.CENTER);

		leftLabel = new TextLabel(new RectF2(margin, 0, buttonWidth
				- margin * 2, getBounds().getHeight() - padding * 2));
		leftLabel.setEllipsize(EllipsizeMode.end);
		leftLabel.setTextColor(Color.getWhite());
		leftLabel.setTextStyle(TextStyle.ofBoldSize(12));
		leftLabel.setAlignment(TextAlignment.CENTER);

		rightLabel = new TextLabel(new RectF2(margin, 0, buttonWidth - margin
				* 2, getBounds().getHeight() - padding * 2));
		rightLabel.setEllipsize(EllipsizeMode.end);
		rightLabel.setTextColor(Color.getWhite());
		rightLabel.setTextStyle(TextStyle.ofBoldSize(12));
		rightLabel.setAlignment(TextAlignment.CENTER);

		centerButton = new NavButton(this, new RectF2(buttonWidth + 10, 0,
				getBounds().getWidth() - (buttonWidth + 10) * 2, getBounds()
						.getHeight()));
		centerButton.setAlignment(NavButton.ALIGN_CENTER);
		leftButton = new NavButton(this, new RectF2(margin, padding,
				buttonWidth, getBounds().getHeight() - padding * 2));

		rightButton = new NavButton(this, new RectF2(getBounds().getWidth()
				- buttonWidth - margin, padding, buttonWidth, getBounds()
				.getHeight()
				- padding * 2));
	}

	/**
	 * Detaches every label and returns each button to its last bounds, normal alignment and no
	 * image, so refresh always starts from an empty bar.
	 */
	private void clearViews() {
		titleBar.removeFromParent();
		rightLabel.removeFromParent();
		leftLabel.removeFromParent();
		centerButton.reset();
		leftButton.reset();
		rightButton.reset();
	}

	/* 弹出栈顶页面，然后刷新导航条 */
	public NavPage popPage(boolean animated) {
		NavPage oldState;
		// currentPage takes the old previousPage before the pop, and the new previousPage is the
		// entry two below the top after it. For example, with stack [A,B,C] and previous B,
		// popping C leaves current B and previous A. An empty stack returns null without a
		// refresh.
		currentPage = previousPage;
		if ((pageStack == null) || (pageStack.size() <= 0)) {
			oldState = null;
		} else {
			oldState = (NavPage) pageStack.pop();
			if (pageStack.size() >= 2) {
				previousPage = (NavPage) pageStack.get(pageStack.size() - 2);
			} else {
				previousPage = null;
			}
			refresh();
		}
		return oldState;
	}

	public final void setStyle(Tier style) {
		this.style = style;
	}

	/* 压入该页面，然后刷新导航条 */
	public void pushPage(NavPage state, boolean animated) {
		// The old top becomes previousPage before the new page is pushed; on an empty stack
		// previousPage keeps its prior value.
		if (!pageStack.isEmpty()) {
			previousPage = (NavPage) pageStack.peek();
		}
		pageStack.push(state);
		currentPage = state;
		refresh();
	}

	@Override
	public void onBoundsChanged(RectF2 oldBounds) {
		super.onBoundsChanged(oldBounds);
		// Wipes the old area and paints the background image over it through the current painter.
		CanvasPainter context = PainterStack.current();
		context.clear(oldBounds);
		DrawOps.drawBounds(context, oldBounds, background2.getImage());
	}

	void updateTitle(String title) {
		// Does nothing until a page is current; the label text comes from the current page's
		// title, and the label is re-parented into the center button.
		if ((titleBar != null) && (currentPage != null)) {
			titleBar.setText(currentPage.getTitle());
			titleBar.removeFromParent();
			centerButton.addChild(titleBar);
		}
	}

	/* 若导航条发生改变，则重新布局 */
	/* 应由容器或者主窗口调用该函数 */
	void relayout(RectF2 bounds) {
		// Sizes mirror initView; the center button's height reads getBounds, which already holds
		// the new bounds after setBounds.
		this.setBounds(bounds);// 新设大小

		/* 重算子控件大小 */
		this.titleBar.setBounds(new RectF2(0, padding, bounds.getWidth()
				- (buttonWidth + 10) * 2, bounds.getHeight() - padding * 2));
		this.centerButton.setBounds(new RectF2(buttonWidth + 10, 0, bounds
				.getWidth()
				- (buttonWidth + 10) * 2, getBounds().getHeight()));
		this.leftButton.setBounds(new RectF2(margin, padding, buttonWidth,
				bounds.getHeight() - padding * 2));
		this.rightButton.setBounds(new RectF2(bounds.getWidth() - buttonWidth
				- margin, padding, buttonWidth, bounds.getHeight() - padding
				* 2));

		if (this.currentPage != null)// 如果有页面，则刷新
			this.refresh();
	}

	/* 应按照页面内容刷新导航条布局 */
	void refresh() {
		// Order of steps: clear, fill the center slot, then the left slot, then the right slot.
		// Each add is preceded by removeFromParent so a view is never attached twice.
		clearViews();
		if (currentPage != null) {
			if (currentPage.getView() != null) {
				// A custom view with neither a left nor a back item fills the center button alone,
				// and the early return skips both side buttons.
				if ((currentPage.getLeftItem() == null)
						&& (currentPage.getBackItem() == null)) {
					centerButton.attachView(currentPage.getView(),
							NavButton.ALIGN_NORMAL);
					centerButton.setAlignment(NavButton.ALIGN_CENTER);
					centerButton.removeFromParent();
					this.addChild(centerButton);
					return;
				} else {
					// When side items are present, the view is centered inside the fixed-size
					// center button instead of the button being resized.
					centerButton.attachView(currentPage.getView(),
							NavButton.ALIGN_MANUAL);
				}
			} else {
				if (currentPage.getTitle() != null) {
					titleBar.setText(currentPage.getTitle());
					titleBar.removeFromParent();
					centerButton.addChild(titleBar);
					centerButton.setAlignment(NavButton.ALIGN_CENTER);
				}
			}
			centerButton.setAlignment(NavButton.ALIGN_CENTER);
			this.centerButton.removeFromParent();
			this.addChild(centerButton);

			// A page that is not yet back-visible becomes back-visible only when there is no
			// previous page, so on a root page the left-item branch below is skipped. Once true,
			// the flag stays true.
			if (!currentPage.isBackVisible())
				currentPage.setBackVisible(previousPage == null);
			// The page's right item is shown in leftButton, with precedence listener view, then
			// icon, then label text.
			ButtonModel rightButtonItem = currentPage.getRightItem();
			leftButton.removeFromParent();
			if (rightButtonItem != null) {
				if (rightButtonItem.getListener() != null) {
					leftButton.attachView(rightButtonItem.getListener(),
							NavButton.ALIGN_NORMAL);
				} else {
					if ((rightButtonItem.getIcon() != null)) {
						leftButton.setImage(rightButtonItem.getIcon());
					} else {
						leftLabel.setText(rightButtonItem.getLabel());
						leftLabel.removeFromParent();
						leftButton.addChild(leftLabel);
					}
				}
				leftButton.setItem(rightButtonItem);
				this.addChild(leftButton);
			} else // 如果没有顶在左上角的按钮
			if (!currentPage.isBackVisible()) {
				leftButton.removeFromParent();
				ButtonModel leftButtonItem = currentPage.getLeftItem();
				if (leftButtonItem.getListener() != null) {
					leftButton.attachView(leftButtonItem.getListener(),
							NavButton.ALIGN_NORMAL);
				} else {
					if (leftButtonItem.getIcon() != null) {
						// Bounds are reset here because attachView may have resized the button,
						// and reset only restores the latest bounds.
						if ((leftButton.getBounds().getWidth() != buttonWidth)
								|| (leftButton.getBounds().getHeight() != getBounds()
										.getHeight()
										- padding * 2)) {
							leftButton.setBounds(new RectF2(margin, padding,
									buttonWidth, getBounds().getHeight()
											- padding * 2));
						}
						leftButton.setImage(leftButtonItem.getIcon());
					} else {
						if ((leftButton.getBounds().getWidth() != buttonWidth)
								|| (leftButton.getBounds().getHeight() != getBounds()
										.getHeight()
										- padding * 2)) {
							leftButton.setBounds(new RectF2(margin, padding,
									buttonWidth, getBounds().getHeight()
											- padding * 2));
						}
						if (leftButtonItem.getLabel() != null) {
							leftLabel.setText(leftButtonItem.getLabel());
						} else {
							// The label falls back to the previous page's title, then to a fixed
							// default text.
							if (previousPage.getTitle() != null) {
								leftLabel.setText(previousPage.getTitle());
							} else {
								leftLabel.setText("返回");
							}
						}
						leftLabel.removeFromParent();
						leftButton.addChild(leftLabel);
					}
				}
				leftButton.setItem(leftButtonItem);
				this.addChild(leftButton);
			}

			/* 放置右边按钮 */
			ButtonModel backButtonItem = currentPage.getBackItem();
			rightButton.removeFromParent();
			if (backButtonItem != null) {
				if (backButtonItem.getListener() != null) {
					rightButton.attachView(backButtonItem.getListener(),
							NavButton.ALIGN_RIGHT);
				} else {
					if ((backButtonItem.getIcon() != null)) {
						rightButton.setImage(backButtonItem.getIcon());
					} else {

						rightLabel.setText(backButtonItem.getLabel());
						rightLabel.removeFromParent();
						// A label button is put back in the standard right-hand slot, since an
						// earlier attachView may have moved it.
						rightButton.setBounds(new RectF2(getBounds().getWidth()
								- buttonWidth - margin, padding, buttonWidth,
								getBounds().getHeight() - padding * 2));
						rightButton.addChild(rightLabel);
					}
				}
				rightButton.setItem(backButtonItem);
				this.addChild(rightButton);
			}
		}
	}
}
