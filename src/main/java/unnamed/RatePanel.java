/*
 * Lays out a three-row, four-column grid of labels in initView and fills a row each time a capital
 * Quote for a matching currency comes in through onResult. onEvent hands the data on through
 * MessageUtil.post, and refreshLayout resets the cells to "--". The CNY quote is kept for getRate,
 * and every quote with a code is cached in QuoteCache whether or not it matches a row.
 */
package unnamed;

/**
 * The capital strip under the holdings list: one row per currency (CNY, USD, HKD) with balance,
 * available funds, stock value and total assets from the capital replies (request 257, one Quote
 * per currency, its code the currency). Each reply is also registered in QuoteCache under its
 * currency, where the account and quote panels read the available CNY funds.
 */
public class RatePanel extends ViewNode implements ResponseCallback, ResultCallback {
	/**
	 * Row order follows this array; row 0 must stay CNY, since onResult keeps that row's quote for
	 * getRate.
	 */
	private static final String[] CURRENCIES = { "CNY", "USD", "HKD" };
	private static final int[] CURRENCY_TITLES = { 218, 219, 220 };
	private static final int[] COLUMN_TITLES = { 221, 222, 223, 224 };
	private TextLabel[] rowTitles;
	private TextLabel[][] cells;
	private Quote cnyQuote;

	public RatePanel(RectF2 bounds) {
		super(bounds);
	}

	/** Builds the rows, showing placeholders, on the first call (needs the bounds). */
	public void initView() {
		// A second call does nothing, so the labels are never built twice.
		if (cells != null) {
			return;
		}
		float width = getBounds().getWidth();
		// On a 700 x 90 panel each row is 30 high, the title is 100 wide and each cell is (700 -
		// 100 - 10) / 4 = 147.5 wide.
		float rowHeight = getBounds().getHeight() / CURRENCIES.length;
		float titleWidth = width / 7;
		float cellWidth = (width - titleWidth - 10) / COLUMN_TITLES.length;
		rowTitles = new TextLabel[CURRENCIES.length];
		cells = new TextLabel[CURRENCIES.length][COLUMN_TITLES.length];
		setBackground(Colors.inkBlack);
		for (int row = 0; row < CURRENCIES.length; row++) {
			rowTitles[row] = new TextLabel(new RectF2(10, rowHeight * row, titleWidth, rowHeight));
			rowTitles[row].setTextStyle(UiTheme.strongFont16);
			rowTitles[row].setTextColor(UiTheme.accentBlueColor);
			rowTitles[row].setAlignment(TextAlignment.LEFT);
			rowTitles[row].setBackground(Color.getTransparent());
			rowTitles[row].setText(StringTable.getInstance().getString(CURRENCY_TITLES[row]));
			addChild(rowTitles[row]);
			for (int col = 0; col < COLUMN_TITLES.length; col++) {
				cells[row][col] = new TextLabel(new RectF2(10 + titleWidth + cellWidth * col, rowHeight * row,
						cellWidth, rowHeight));
				cells[row][col].setTextStyle(UiTheme.weakFont15);
				cells[row][col].setTextColor(UiTheme.gridColor);
				cells[row][col].setAlignment(TextAlignment.LEFT);
				cells[row][col].setBackground(Color.getTransparent());
				addChild(cells[row][col]);
			}
		}
		refreshLayout();
	}

	/** Clears every value back to its placeholder (after a logout). */
	public void refreshLayout() {
		// The CNY quote is dropped even when the labels have not been built yet.
		cnyQuote = null;
		if (cells == null) {
			return;
		}
		for (int row = 0; row < cells.length; row++) {
			for (int col = 0; col < COLUMN_TITLES.length; col++) {
				cells[row][col].setText(StringTable.getInstance().getString(COLUMN_TITLES[col]) + ": --");
			}
		}
	}

	/** Available CNY funds of the latest capital reply, 0 before one has arrived. */
	public double getRate() {
		return cnyQuote == null ? 0 : cnyQuote.price;
	}

	@Override
	public void onEvent(Object data, int code) {
		// The labels are not updated here; the data goes through MessageUtil.post with this panel
		// as the target.
		MessageUtil.post(this, data);
	}

	/** A Quote: code = currency, price = available, open = frozen, close = stock value, volume = total assets. */
	@Override
	public void onResult(Object data) {
		if (!(data instanceof Quote)) {
			return;
		}
		Quote quote = (Quote) data;
		if (quote.code == null) {
			return;
		}
		// The quote is cached before the currency check, so codes such as EUR are cached but not
		// shown.
		QuoteCache.getInstance().putQuote(quote.code, quote);
		for (int row = 0; row < CURRENCIES.length; row++) {
			// The match trims the code and ignores case, so " cny" fills the CNY row.
			if (CURRENCIES[row].equalsIgnoreCase(quote.code.trim())) {
				if (row == 0) {
					cnyQuote = quote;
				}
				// Before initView the cells are null; the cache and the CNY quote are still
				// updated.
				if (cells != null) {
					// The first column is available plus frozen: 1000 available and 200 frozen
					// show 1200.0.
					double[] values = { quote.price + quote.open, quote.price, quote.close, quote.volume };
					for (int col = 0; col < COLUMN_TITLES.length; col++) {
						cells[row][col].setText(StringTable.getInstance().getString(COLUMN_TITLES[col]) + ": "
								+ String.valueOf(values[col]));
					}
				}
			}
		}
	}

	@Override
	protected void dispose(boolean deep) {
		// A shallow dispose only passes through to the superclass.
		if (deep) {
			Disposer.dispose(rowTitles);
			Disposer.dispose(cells);
			rowTitles = null;
			cells = null;
			cnyQuote = null;
		}
		super.dispose(deep);
	}
}
