/*
 * Shows a quote panel for one code: five header labels, three four-cell summary rows, and a
 * scrolling log of at most 24 rows, each 25 high. onResult dispatches by type. A ChartBuffer
 * snapshot rebuilds the log, while a StockData packet updates the header and rows by field code
 * and may append one log row. Log rows are coloured against lastPrice; any row coloured before
 * that value is known waits in pendingRows until flushPending runs.
 */
package unnamed;

import java.util.Vector;

public class TradeHistoryPanel extends AbstractDataView implements ResultCallback, EventHandler {
	/**
	 * Holds the latest snapshot. appendEntry adds nothing until this is set, and its digit count
	 * sizes every log row.
	 */
	private ChartBuffer session;
	int margin = 8;
	/**
	 * Latest formatted packet values. A changed price, name or volume arriving after the first
	 * value sets hasNewEntry.
	 */
	private String price = "";
	private String time = "";
	private String volume = "";
	private String name = "";
	private boolean hasNewEntry = false;
	/**
	 * Each log row is 25 high, so row n has its top at n * 25.
	 */
	private int logCount = 0;
	/**
	 * Set by field code 4. While it is zero, colouring of log rows is deferred.
	 */
	private float lastPrice = 0.0f;
	private float prevPrice = 0;
	private Vector rows = new Vector();
	private Vector pendingRows = new Vector();
	private Vector logRows = new Vector();
	private String code;
	private int decimals;
	int headerHeight;
	private TextLabel priceLabel;
	private TextLabel changeLabel;
	private TextLabel volumeLabel;
	private TextLabel timeLabel;
	private TextLabel nameLabel;
	int nextY;
	private ScrollContainer logList;

	/**
	 * listHeight / 25 is how many log rows fit before scrolling starts.
	 */
	private float listHeight;

	public TradeHistoryPanel(RectF2 origin, DataSource source, String symbol) {
		super(origin);
		code = symbol;
		decimals = DataUtils.getCodeAlias(code);

		// Labels sit at (int)(80 * 0.07) = 5 or (int)(80 * 0.12) = 9. The second line starts at 9
		// + 45 - 5 = 49, just below the 45-high price label.
		headerHeight = 80;
		int i;
		priceLabel = new TextLabel(new RectF2(115f, (int) (headerHeight * 0.07), (int) (getLocalBounds().getWidth() * 0.5), 45f));
		priceLabel.setTextStyle(UiTheme.hugeFont24);
		priceLabel.setTextColor(Color.getRed());
		priceLabel.setSelectable(true);
		priceLabel.setAlignment(TextAlignment.LEFT);
		priceLabel.setText("--");
		priceLabel.setBackground(Color.getTransparent());
		changeLabel = new TextLabel(new RectF2(100, (int) (headerHeight * 0.12) + priceLabel.getLocalBounds().getHeight() - 5, 70, 25f));
		changeLabel.setTextStyle(UiTheme.headerFont18);
		changeLabel.setTextColor(Color.getRed());
		changeLabel.setAlignment(TextAlignment.LEFT);
		changeLabel.setText("--");
		changeLabel.setBackground(Color.getTransparent());

		volumeLabel = new TextLabel(new RectF2(changeLabel.getLocalBounds().getWidth() + 40f + 55f, (int) (headerHeight * 0.12) + priceLabel.getLocalBounds().getHeight() - 5, 70, 25f));
		volumeLabel.setTextStyle(UiTheme.headerFont18);
		volumeLabel.setAlignment(TextAlignment.LEFT);
		volumeLabel.setTextColor(Color.getRed());
		volumeLabel.setText("--");
		volumeLabel.setBackground(Color.getTransparent());

		timeLabel = new TextLabel(new RectF2(2, (int) (headerHeight * 0.07), (int) (getLocalBounds().getWidth() * 0.5), 45f));
		timeLabel.setTextStyle(UiTheme.hugeFont24);
		timeLabel.setTextColor(Color.getWhite());
		timeLabel.setSelectable(true);
		timeLabel.setBackground(Color.getTransparent());

		nameLabel = new TextLabel(new RectF2(2, (int) (headerHeight * 0.12) + priceLabel.getLocalBounds().getHeight() - 5, (int) (getLocalBounds().getWidth() * 0.5), 25f));
		nameLabel.setTextStyle(UiTheme.headerFont18);
		nameLabel.setTextColor(Color.getWhite());
		nameLabel.setText(symbol);
		nameLabel.setSelectable(true);
		nameLabel.setBackground(Color.getTransparent());

		// Each row is one body line plus 8 high, and rows stack from 3 below the header with
		// 3-unit gaps. With a 17-high line, nextY goes 83, 111, 139 and ends at 167.
		int cellHeight = (int) UiTheme.bodyFont14.getLineHeight() + 8;
		nextY = headerHeight + 3;
		for (i = 0; i < 3; i++) {
			FourCellRow row = new FourCellRow(new RectF2(margin + 1, nextY, getLocalBounds().getWidth() - (margin + 1) * 2, cellHeight));
			switch (i) {
			case 0:
				row.setFirstValue(StringTable.getInstance().getString(61));
				row.setThirdValue(StringTable.getInstance().getString(60));
				row.setValue("--");
				row.setLastValue("--");
				break;
			case 1:
				row.setFirstValue(StringTable.getInstance().getString(62));
				row.setThirdValue(StringTable.getInstance().getString(63));
				row.setValue("--");
				row.setLastValue("--");
				break;
			case 2:
				row.setFirstValue(StringTable.getInstance().getString(202));
				row.setThirdValue(StringTable.getInstance().getString(201));
				row.setValue("--");
				row.setLastValue("--");
				break;
			}
			addChild(row);
			rows.add(row);
			nextY += cellHeight + 3;
		}

		logList = new ScrollContainer(new RectF2(0, nextY + 1, getLocalBounds().getWidth(), getLocalBounds().getHeight() - nextY - 1));
		// The content height of 600 equals 24 rows of 25.
		logList.setContent(new Gesture(logList.getLocalBounds().getWidth(), 600));
		listHeight = origin.getHeight() - nextY;

		addChild(priceLabel);
		addChild(changeLabel);
		addChild(volumeLabel);
		addChild(timeLabel);
		addChild(nameLabel);
		addChild(logList);

	}

	/**
	 * lastPrice above close gives green, equal gives Colors.clear, and below gives red. If
	 * lastPrice is still zero, the row is queued instead.
	 */
	private void colorRow(float close, OrderRowPanel row) {
		if (lastPrice != 0) {
			if (lastPrice > close)
				row.setTextColor(Colors.green);
			else if (lastPrice == close)
				row.setTextColor(Colors.clear);
			else
				row.setTextColor(Colors.red);
		} else
			pendingRows.add(row);
	}

	/**
	 * sb.colors holds each field's code and sb.values the matching number. After all fields are
	 * applied, pending rows are flushed, the first summary row is recoloured and a log row may be
	 * appended, so a lastPrice from this packet applies to all three.
	 */
	private void handlePacket(StockData sb) {
		// timeLabel takes the packet's name only while getText returns null, so later packets keep
		// the first one.
		if (timeLabel.getText() == null)
			timeLabel.setText(sb.name);
		for (int i = 0; i < sb.colors.length; i++) {
			switch (sb.colors[i]) {

			case 2:
				time = DataUtils.formatTime((int) sb.values[i]);
				break;
			case 3:
				priceLabel.setText(DataUtils.formatDecimal(sb.values[i], decimals));
				// A first value only fills price; a later, different value also flags a log entry.
				// For example, "" then "10.50" sets price quietly, and a following "10.52" sets
				// hasNewEntry.
				if (!StringUtil.isEqual(DataUtils.formatDecimal(sb.values[i], decimals), price)) {
					if (price.length() > 0) {
						price = DataUtils.formatDecimal(sb.values[i], decimals);
						hasNewEntry = true;
					} else {
						price = DataUtils.formatDecimal(sb.values[i], decimals);
					}
				}
				break;
			case 4:
				((FourCellRow) rows.elementAt(0)).setLastValue(DataUtils.formatDecimal(sb.values[i], decimals));
				lastPrice = sb.values[i];
				((FourCellRow) rows.elementAt(0)).setLastStyle(Color.getWhite());
				break;
			case 5:
				((FourCellRow) rows.elementAt(0)).setValue(DataUtils.formatDecimal(sb.values[i], decimals));
				prevPrice = sb.values[i];
				break;
			case 59:
				// A packet of size 83 shows a placeholder instead of the amount.
				if (sb.size == 83) {
					((FourCellRow) rows.elementAt(2)).setValue("--");
					((FourCellRow) rows.elementAt(2)).setValueStyle(Colors.yellow);
				} else {
					((FourCellRow) rows.elementAt(2)).setValue(DataUtils.formatMoneyTruncated(sb.values[i]));
					((FourCellRow) rows.elementAt(2)).setValueStyle(Colors.yellow);
				}
				break;
			case 6:
				((FourCellRow) rows.elementAt(1)).setValue(DataUtils.formatDecimal(sb.values[i], decimals));
				// While lastPrice is still zero, this falls through to green.
				if (lastPrice != 0 && lastPrice < sb.values[i])
					((FourCellRow) rows.elementAt(1)).setValueStyle(Colors.red);
				else if (lastPrice != 0 && lastPrice == sb.values[i])
					((FourCellRow) rows.elementAt(1)).setValueStyle(Colors.clear);
				else
					((FourCellRow) rows.elementAt(1)).setValueStyle(Colors.green);
				break;
			case 7:
				((FourCellRow) rows.elementAt(1)).setLastValue(DataUtils.formatDecimal(sb.values[i], decimals));
				if (lastPrice != 0 && lastPrice < sb.values[i])
					((FourCellRow) rows.elementAt(1)).setLastStyle(Colors.red);
				else if (lastPrice != 0 && lastPrice == sb.values[i])
					((FourCellRow) rows.elementAt(1)).setLastStyle(Colors.clear);
				else
					((FourCellRow) rows.elementAt(1)).setLastStyle(Colors.green);
				break;
			case 8:
				((FourCellRow) rows.elementAt(2)).setLastValue(DataUtils.formatMoney(sb.values[i]));
				((FourCellRow) rows.elementAt(2)).setLastStyle(Colors.yellow);
				break;
			case 9:
				if (!StringUtil.isEqual(DataUtils.formatMoney(sb.values[i]), name)) {
					if (name.length() > 0) {
						name = DataUtils.formatMoney(sb.values[i]);
						hasNewEntry = true;
					} else {
						name = DataUtils.formatMoney(sb.values[i]);
					}
				}
				break;
			case 10:
				if (!StringUtil.isEqual(DataUtils.formatDecimal(sb.values[i], 0), this.volume)) {
					if (this.volume.length() > 0) {
						this.volume = DataUtils.formatDecimal(sb.values[i], 0);
						hasNewEntry = true;
					} else {
						this.volume = DataUtils.formatDecimal(sb.values[i], 0);
					}
				}
				break;
			case 80: {
				int digit = DataUtils.getCodeAlias(code);
				volumeLabel.setText(DataUtils.formatDecimal(sb.values[i], digit));
				// Negative values show green; zero or positive values show red.
				if (sb.values[i] < 0) {
					volumeLabel.setTextColor(Colors.green);
				} else {
					volumeLabel.setTextColor(Colors.red);
				}
			}
				break;
			case 81:
				changeLabel.setText(DataUtils.formatDecimal(sb.values[i], 2) + "%");
				if (sb.values[i] < 0) {
					changeLabel.setTextColor(Colors.green);
					priceLabel.setTextColor(Colors.green);
				} else {
					changeLabel.setTextColor(Colors.red);
					priceLabel.setTextColor(Colors.red);
				}
				break;
			}
		}

		flushPending();
		initView();
		appendEntry();
	}

	/**
	 * Adds one log row only when a snapshot has arrived, a change was flagged and time, price and
	 * name are all non-empty. name is reset afterwards, so the next row needs a fresh name value.
	 */
	private void appendEntry() {
		if (session != null && hasNewEntry && !StringUtil.isEqual(price, "") && !StringUtil.isEqual(time, "") && !StringUtil.isEqual(name, "")) {
			// keep at most 24 rows: drop the oldest and shift the rest up
			if (logCount >= 24) {
				OrderRowPanel item = (OrderRowPanel) logRows.elementAt(0);
				item.removeFromParent();
				for (int i = 1; i < logRows.size(); i++) {
					OrderRowPanel view = (OrderRowPanel) logRows.elementAt(i);
					view.setWidthRatio(view.getHeight() - 25);
				}
				logRows.remove(0);
				item.dispose();
				logCount--;
			}
			// Rows sit at logCount * 25, so after trimming from 24 the new row lands at 23 * 25 =
			// 575. The width leaves three margins of 9.
			OrderRowPanel row = new OrderRowPanel(new RectF2(margin + 1, logCount * 25, getLocalBounds().getWidth() - (margin + 1) * 3, 25), session.getDecimalDigits());
			row.setTitle(time);
			row.setValue(price);
			row.setPrice(name);
			name = "";

			// row.initView yields the close used for colouring; colorRow queues the row if
			// lastPrice is still zero.
			float close = row.initView();
			colorRow(close, row);
			logList.addChild(row);
			logRows.add(row);

			logCount++;
			// Once rows overflow the visible height, the list scrolls to show the newest. With
			// listHeight 400, the 16th row scrolls to 0 and the 17th to 25.
			if (logCount >= listHeight / 25)
				logList.scrollTo2(new PointF(0, logCount * 25 - listHeight));
			hasNewEntry = false;
		}
	}

	/**
	 * Once lastPrice is known, colorRow cannot requeue a row, so the loop drains the queue and
	 * stops.
	 */
	private void flushPending() {
		if (lastPrice != 0) {
			while (pendingRows.size() > 0) {
				OrderRowPanel row = (OrderRowPanel) pendingRows.remove(0);
				float close = row.initView();
				colorRow(close, row);
			}
		}
	}

	/**
	 * Fills two strips in a fixed colour at y headerHeight and y nextY, using the painter on top
	 * of PainterStack. Anti-aliasing is off while drawing and is turned back on after reset.
	 */
	@Override
	public void onBoundsChanged(RectF2 bounds) {
		super.onBoundsChanged(bounds);
		Color dim = UiUtils.createSpecRect(152, 133, 103, 255);
		CanvasPainter paint = PainterStack.current();
		paint.setAntiAlias(false);
		paint.setStrokeWidth(1.0f);
		paint.setFillColorFrom(dim.getValue());
		DrawOps.fillRectF(paint, 0f, headerHeight, bounds.getWidth(), headerHeight);
		DrawOps.fillRectF(paint, 0f, nextY, bounds.getWidth(), nextY);
		paint.reset();
		paint.setAntiAlias(true);
	}

	/**
	 * A ChartBuffer drops every log and pending row, then rebuilds the log. A StockData goes to
	 * handlePacket. Null or any other type is ignored.
	 */
	@Override
	public void onResult(Object value) {
		if (value != null && value instanceof ChartBuffer) {
			session = (ChartBuffer) value;
			// session is kept even when there are no close values, so later packets can still
			// append rows.
			if (session.closeValues == null || logRows == null)
				return;

			for (int i = 0; i < logRows.size(); i++) {
				((OrderRowPanel) logRows.elementAt(i)).removeFromParent();
				((OrderRowPanel) logRows.elementAt(i)).dispose();
			}
			logRows.removeAllElements();
			pendingRows.removeAllElements();
			logCount = 0;
			int start;
			// With 30 entries the loop starts at 6. Zero closes are skipped, so fewer than 24 rows
			// may result.
			if (session.closeValues.length > 24)
				start = session.closeValues.length - 24;
			else
				start = 0;
			for (int i = start; i < session.closeValues.length; i++) {
				if (session.closeValues[i] != 0) {
					OrderRowPanel row = new OrderRowPanel(new RectF2(margin + 1, logCount * 25, getLocalBounds().getWidth() - (margin + 1) * 3, 25), session.getDecimalDigits());
					row.setTitle(DataUtils.formatTime(session.timeKeys[i]));
					row.setValue(DataUtils.formatDecimal(session.priceValues[i], decimals));
					colorRow(session.priceValues[i], row);
					row.setPrice(DataUtils.formatMoney(session.closeValues[i]));
					logList.addChild(row);
					logRows.add(row);

					logCount++;
				}
			}
			// (logCount - listHeight / 25) * 25 equals logCount * 25 - listHeight, the same offset
			// appendEntry uses.
			if (logCount >= listHeight / 25)
				logList.scrollTo2(new PointF(0, (logCount - listHeight / 25) * 25));
		} else if (value != null && value instanceof StockData) {
			handlePacket((StockData) value);
		}
	}

	@Override
	public void handleEvent(Object sender, GestureEvent event) {

	}

	/**
	 * Both callbacks pass the data on through MessageUtil.post with this panel instead of applying
	 * it here. A null snapshot is dropped.
	 */
	@Override
	public void onBlock(StockData block) {
		MessageUtil.post(this, block);
	}

	@Override
	public void onQuote(ChartBuffer snapshot) {
		if (snapshot != null)
			MessageUtil.post(this, snapshot);
	}

	/**
	 * Colours the first summary row's value: prevPrice above lastPrice gives red, equal gives
	 * clear, and below gives green. Nothing changes until both values are nonzero.
	 */
	public void initView() {
		if (prevPrice != 0 && lastPrice != 0) {
			if (prevPrice > lastPrice)
				((FourCellRow) rows.elementAt(0)).setValueStyle(Colors.red);
			else if (prevPrice == lastPrice)
				((FourCellRow) rows.elementAt(0)).setValueStyle(Colors.clear);
			else
				((FourCellRow) rows.elementAt(0)).setValueStyle(Colors.green);
		}
	}

	/**
	 * A warm dispose clears the pending queue before nulling it, and also drops session.
	 */
	@Override
	protected void dispose(boolean warm) {
		if (warm) {
			Disposer.dispose((Refreshable) priceLabel);
			Disposer.dispose((Refreshable) changeLabel);
			Disposer.dispose((Refreshable) volumeLabel);
			Disposer.dispose((Refreshable) timeLabel);
			Disposer.dispose((Refreshable) nameLabel);
			Disposer.dispose((Refreshable) logList);
			Disposer.dispose(rows);
			Disposer.dispose(logRows);
			pendingRows.clear();
			priceLabel = null;
			changeLabel = null;
			volumeLabel = null;
			timeLabel = null;
			nameLabel = null;
			logList = null;
			rows = null;
			logRows = null;
			pendingRows = null;
			session = null;
		}
		super.dispose(warm);
	}

}
