/*
 * Shows a scrolling column of 35-high striped rows, one per order given to setItems, with a
 * centred cancel button on rows whose order flag is 0, 1, A or H. setItems must be followed by
 * reload before the rows change, and initScroll empties them again. Every button shares
 * clickHandler, so handleEvent finds the order from the button's z-order and lays a dimmed panel
 * holding a QuoteDetailScreen over the top screen's pane. onDismiss disposes that screen when it
 * reports back.
 */
package unnamed;

/**
 * The "操作" column beside the order list of the trade record tabs: one 35-high row per order,
 * lined up with the rows of the order grid, with a cancel button on each order that is still
 * open. The button opens the cancel dialog (QuoteDetailScreen in mode 0) for that order.
 */
public class HistoryListPanel extends ScrollContainer implements Context2, EventHandler {
	/**
	 * Row i starts at y = 35 * i, so row 3 sits at 105.
	 */
	private int rowHeight = 35;
	private HomeScreen app;
	private QuoteRecord[] orders;
	private ViewNode rowsContainer;
	private ViewNode[] rows;
	private SlotTouchView[] buttons;
	private CallbackHolder clickHandler = new CallbackHolder(this);
	private QuoteDetailScreen cancelScreen;
	private ViewNode dialogPanel;

	public HistoryListPanel(RectF2 bounds, HomeScreen app) {
		super(bounds);
		this.app = app;
		rowsContainer = new ViewNode(new RectF2(0.0F, 0.0F, bounds.getWidth(), bounds.getHeight()));
		rowsContainer.setFocusable(false);
		setContent(new Gesture(bounds.getWidth(), bounds.getHeight()));
		addChild(rowsContainer);
	}

	/** The orders of the list, in the order of the grid rows. */
	public void setItems(QuoteRecord[] orders) {
		this.orders = orders;
	}

	/**
	 * Rebuilds one row per order; orders reported (0), partly filled (1), not yet reported (A)
	 * or waiting to be reported (H) get a cancel button.
	 */
	public void reload() {
		// The old rows are detached and disposed first, so repeated reloads do not stack rows in
		// rowsContainer.
		clearRows();
		// A null order array gives zero rows rather than an error.
		int count = orders == null ? 0 : orders.length;
		float width = getBounds().getWidth();
		rows = new ViewNode[count];
		buttons = new SlotTouchView[count];
		for (int i = 0; i < count; i++) {
			rows[i] = new ViewNode(new RectF2(0.0F, rowHeight * i, width, rowHeight));
			rows[i].setBackground((i % 2 == 0) ? Colors.nearBlack : Colors.darkPanel);
			rows[i].setFocusable(false);
			QuoteRecord order = orders[i];
			// Null entries still get a striped row, just no button, so the rows stay aligned with
			// the grid.
			if (order != null && (order.flag == '0' || order.flag == '1' || order.flag == 'A' || order.flag == 'H')) {
				// The 60-wide button is centred: on a 100-wide panel its x is (100 - 60) / 2 = 20,
				// and y 4 with height 27 leaves 4 below it inside the row.
				buttons[i] = new SlotTouchView(new RectF2((width - 60.0F) / 2, 4.0F, 60.0F, 27.0F));
				buttons[i].setImages(BitmapLoader.fromPath("dim_left.png"),
						BitmapLoader.fromPath("dim_bg.png"),
						BitmapLoader.fromPath("dim_right.png"),
						SlotKind.primary);
				buttons[i].setText(StringTable.getInstance().getString(147));
				buttons[i].setTextStyle(UiTheme.weakFont15);
				buttons[i].setTextColor(UiTheme.gridColor);
				buttons[i].setAlignment(TextAlignment.CENTER);
				// The z-order carries the row, read back in handleEvent.
				buttons[i].setZOrder(i);
				buttons[i].attach(clickHandler, GestureType.tapUp);
				rows[i].addChild(buttons[i]);
			}
			rowsContainer.addChild(rows[i]);
		}
		// The content is at least the panel height: 3 orders on a 300-high panel give 300, and 12
		// orders give 420.
		float height = Math.max(rowHeight * count, getBounds().getHeight());
		rowsContainer.setBounds(new RectF2(0.0F, 0.0F, width, height));
		setContent(new Gesture(width, height));
	}

	/** Removes the rows and scrolls back to the top. */
	public void initScroll() {
		// Because orders is cleared too, a later reload without setItems builds no rows.
		clearRows();
		orders = null;
		scrollTo2(new PointF(0.0F, 0.0F));
	}

	private void clearRows() {
		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {
				rows[i].removeFromParent();
			}
		}
		Disposer.dispose(buttons);
		Disposer.dispose(rows);
		buttons = null;
		rows = null;
	}

	/**
	 * Opens the cancel dialog for the tapped row over the current screen, unless another trade
	 * dialog is already open.
	 */
	@Override
	public void handleEvent(Object sender, GestureEvent event) {
		if (!(sender instanceof SlotTouchView) || orders == null) {
			return;
		}
		int index = ((SlotTouchView) sender).getZOrder();
		// While the TimerController dirty flag is set, taps are dropped, so only one dialog opens
		// at a time; this class raises the flag but does not clear it.
		if (index < 0 || index >= orders.length || TimerController.getInstance().isDirty()) {
			return;
		}
		TimerController.getInstance().setDirty(true);
		// Any earlier dialog screen and dim panel are disposed before new ones replace them.
		Disposer.dispose(cancelScreen);
		cancelScreen = new QuoteDetailScreen(this);
		cancelScreen.setContextAndQuote(app, 0, orders[index]);
		ViewNode screenPane = AppController.getInstance().getContainer().getTop().getPane();
		Disposer.dispose(dialogPanel);
		dialogPanel = new ViewNode(screenPane.getLocalBounds());
		// Black at alpha 80 over the whole pane dims the screen behind the dialog.
		dialogPanel.setBackground(UiUtils.createSpecRect(0, 0, 0, 80));
		// The 370 x 480 dialog is centred: on a 1024 x 768 pane it is placed at (327, 144).
		cancelScreen.getPane().setBounds(new RectF2((screenPane.getLocalBounds().getWidth() - 370) / 2,
				(screenPane.getLocalBounds().getHeight() - 480) / 2, 370, 480));
		dialogPanel.addChild(cancelScreen.getPane());
		screenPane.addChild(dialogPanel);
	}

	@Override
	public void onDismiss(Refreshable child) {
		// Only the screen that this panel opened is disposed; dialogPanel is left as it is.
		if (child == cancelScreen) {
			Disposer.dispose(cancelScreen);
			cancelScreen = null;
		}
	}

	@Override
	protected void dispose(boolean deep) {
		if (deep) {
			Disposer.dispose(buttons);
			Disposer.dispose(rows);
			Disposer.dispose(rowsContainer);
			Disposer.dispose(clickHandler);
			Disposer.dispose(cancelScreen);
			Disposer.dispose(dialogPanel);
			buttons = null;
			rows = null;
			rowsContainer = null;
			clickHandler = null;
			cancelScreen = null;
			dialogPanel = null;
			orders = null;
			app = null;
		}
		super.dispose(deep);
	}
}
