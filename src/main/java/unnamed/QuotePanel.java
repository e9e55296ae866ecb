/*
 * Shows a six-cell quote summary, three cells down each half, updated from StockData passed to
 * setData. setData posts the data with its source type, onResult unpacks both, and applyUpdate
 * maps each field code to a cell's price or volume text. Once the first update is past, each price
 * is tinted against the previous price. When the source type is 0 and the panel type is 1 or 2,
 * one price code also fills the linked OrderPanel's price and calls its openOrder, so
 * setOrderPanel must come first.
 */
package unnamed;

import java.util.Vector;

/**
 * 行情报价面板
 */
public class QuotePanel extends ViewNode implements ResultCallback {
	/**
	 * Replaced on each result by onResult before applyUpdate reads it.
	 */
	private int sourceType;
	private OrderPanel orderPanel;
	private float lastPrice = 0;
	private float prevPrice = 0;
	/**
	 * Stays true, and blocks all per-cell tinting, until an update carries a nonzero previous
	 * price.
	 */
	private boolean firstUpdate = true;
	/**
	 * Index 0 to 2 are the left column top to bottom, 3 to 5 the right column.
	 */
	private Vector rows = new Vector();
	private int panelType;
	private float width;
	private float height;
	private int decimals;
	private SummaryRow lastCell;
	private SummaryRow cell;

	public QuotePanel(RectF2 bounds, int panelType, String code) {
		super(bounds);
		this.panelType = panelType;
		width = bounds.getWidth();
		height = bounds.getHeight();
		// Decimal places used for price text; volumes are always formatted with 0.
		decimals = DataUtils.getCodeAlias(code);
		// With width 370 and height 200, cells are 145 by 50 at y 20, 80 and 140, the left column
		// at x 20 and the right at x 205.
		float startY = height / 10;
		for (int outerIdx = 0; outerIdx < 3; outerIdx++) {
			lastCell = new SummaryRow(new RectF2(width * 2 / 37,
					startY, width * 29 / 74, height / 4));
			switch (outerIdx) {
			case 0:
				lastCell.setFirstText(StringTable.getInstance().getString(73));
				break;
			case 1:
				lastCell.setFirstText(StringTable.getInstance().getString(72));
				break;
			case 2:
				lastCell.setFirstText(StringTable.getInstance().getString(71));
				break;
			}
			lastCell.setFirstStyle(Color.getBlack());
			lastCell.setSecondText("-.--");
			lastCell.setThirdText("-.--");
			rows.add(lastCell);
			addChild(lastCell);
			startY += height * 3 / 10;
		}
		float curX = width / 2;
		float rowY = height / 10;
		for (int m = 0; m < 3; m++) {
			cell = new SummaryRow(new RectF2(width * 2 / 37 + curX, rowY,
					width * 29 / 74, height / 4));
			switch (m) {
			case 0:
				cell.setFirstText(StringTable.getInstance().getString(68));
				break;
			case 1:
				cell.setFirstText(StringTable.getInstance().getString(67));
				break;
			case 2:
				cell.setFirstText(StringTable.getInstance().getString(66));
				break;
			}
			cell.setFirstStyle(Color.getBlack());
			cell.setSecondText("-.--");
			cell.setThirdText("-.--");
			rows.add(cell);
			addChild(cell);
			rowY += height * 3 / 10;
		}
	}

	private void applyUpdate(StockData paramStockDataResponse) {
		int i = 0;
		while (true) {
			// After the last field, the first update with a nonzero prevPrice tints every cell
			// through refreshColors and ends the first-update phase.
			if (i >= paramStockDataResponse.colors.length) {
				if ((!(firstUpdate)) || (prevPrice == 0))
					return;
				refreshColors(lastPrice);
				this.firstUpdate = false;
				return;
			}
			// colors and values are parallel arrays: codes 11 to 13 and 21 to 23 set prices in
			// cells 5 to 3 and 2 to 0, codes 31 to 33 and 41 to 43 set volumes in the same cells,
			// 80 sets lastPrice and 4 sets prevPrice.
			switch (paramStockDataResponse.colors[i]) {
			case 80:
				lastPrice = paramStockDataResponse.values[i];
				break;
			case 11:
				((SummaryRow) rows.elementAt(5)).setSecondText(DataUtils.formatDecimal(
						paramStockDataResponse.values[i], decimals));
				if (!(firstUpdate))
					colorCell(prevPrice, paramStockDataResponse.values[i],
							(SummaryRow) rows.elementAt(5));
				if ((sourceType != 0) || (panelType != 2))
					break;
				orderPanel.getPriceField().setText(
						DataUtils.formatDecimal(paramStockDataResponse.values[i], decimals));
				// Parsing the formatted text gives the order the same price the field shows.
				double Amount = Double.parseDouble(DataUtils.formatDecimal(
						paramStockDataResponse.values[i], decimals));
				orderPanel.openOrder(paramStockDataResponse.code, Amount, '2');
				break;
			case 12:
				((SummaryRow) rows.elementAt(4)).setSecondText(DataUtils.formatDecimal(
						paramStockDataResponse.values[i], decimals));
				if (firstUpdate)
					break;
				colorCell(prevPrice, paramStockDataResponse.values[i],
						(SummaryRow) rows.elementAt(4));
				break;
			case 13:
				((SummaryRow) rows.elementAt(3)).setSecondText(DataUtils.formatDecimal(
						paramStockDataResponse.values[i], decimals));
				if (firstUpdate)
					break;
				colorCell(prevPrice, paramStockDataResponse.values[i],
						(SummaryRow) rows.elementAt(3));
				break;
			case 21:
				((SummaryRow) rows.elementAt(2)).setSecondText(DataUtils.formatDecimal(
						paramStockDataResponse.values[i], decimals));
				if (!(firstUpdate))
					colorCell(prevPrice, paramStockDataResponse.values[i],
							(SummaryRow) rows.elementAt(2));
				if ((sourceType != 0) || (panelType != 1))
					break;
				orderPanel.getPriceField().setText(
						DataUtils.formatDecimal(paramStockDataResponse.values[i], decimals));
				double Volume = Double.parseDouble(DataUtils.formatDecimal(
						paramStockDataResponse.values[i], decimals));
				orderPanel.openOrder(paramStockDataResponse.code, Volume, '1');
				break;
			case 22:
				((SummaryRow) rows.elementAt(1)).setSecondText(DataUtils.formatDecimal(
						paramStockDataResponse.values[i], decimals));
				if (firstUpdate)
					break;
				colorCell(prevPrice, paramStockDataResponse.values[i],
						(SummaryRow) rows.elementAt(1));
				break;
			case 23:
				((SummaryRow) rows.elementAt(0)).setSecondText(DataUtils.formatDecimal(
						paramStockDataResponse.values[i], decimals));
				if (firstUpdate)
					break;
				colorCell(prevPrice, paramStockDataResponse.values[i],
						(SummaryRow) rows.elementAt(0));
				break;
			case 31:
				((SummaryRow) rows.elementAt(5)).setThirdText(DataUtils.formatDecimal(
						paramStockDataResponse.values[i], 0));
				break;
			case 32:
				((SummaryRow) rows.elementAt(4)).setThirdText(DataUtils.formatDecimal(
						paramStockDataResponse.values[i], 0));
				break;
			case 33:
				((SummaryRow) rows.elementAt(3)).setThirdText(DataUtils.formatDecimal(
						paramStockDataResponse.values[i], 0));
				break;
			case 41:
				((SummaryRow) rows.elementAt(2)).setThirdText(DataUtils.formatDecimal(
						paramStockDataResponse.values[i], 0));
				break;
			case 42:
				((SummaryRow) rows.elementAt(1)).setThirdText(DataUtils.formatDecimal(
						paramStockDataResponse.values[i], 0));
				break;
			case 43:
				((SummaryRow) rows.elementAt(0)).setThirdText(DataUtils.formatDecimal(
						paramStockDataResponse.values[i], 0));
				break;
			// prevPrice only affects cells that come after code 4 in the same array; earlier cells
			// compare with the previous update's value.
			case 4:
				prevPrice = paramStockDataResponse.values[i];
				break;
			}
			++i;
		}
	}

	/**
	 * Tints every cell's price by lastPrice: negative gives green, zero or positive gives red, so
	 * -0.12 turns all cells green.
	 */
	public void refreshColors(float paramFloat) {
		for (int i = 0;; ++i) {
			if (i >= rows.size())
				return;
			if (lastPrice > 0)
				((SummaryRow) rows.elementAt(i)).setSecondStyle(Colors.red);
			else if (lastPrice == 0)
				((SummaryRow) rows.elementAt(i)).setSecondStyle(Colors.red);
			else
				((SummaryRow) rows.elementAt(i)).setSecondStyle(Colors.green);
		}
	}

	/**
	 * A price below the reference turns green and anything else red: with a reference of 10.00,
	 * 9.98 is green and 10.05 is red.
	 */
	public void colorCell(float paramFloat1, float paramFloat2, SummaryRow paramListViewCell) {
		if (paramFloat1 > paramFloat2)
			paramListViewCell.setSecondStyle(Colors.green);
		else if (paramFloat1 == paramFloat2)
			paramListViewCell.setSecondStyle(Colors.red);
		else
			paramListViewCell.setSecondStyle(Colors.red);
	}

	@Override
	public void onResult(Object paramObject) {
		if (paramObject != null) {
			// The Object[] is the pair built by setData: index 0 the StockData, index 1 the boxed
			// source type.
			sourceType = ((Integer) ((Object[]) paramObject)[1]).intValue();
			applyUpdate((StockData) ((Object[]) paramObject)[0]);
		}
	}

	/**
	 * The source type is posted with the data, so applyUpdate sees the type that came with this
	 * data though a push of the other type comes before the post is run.
	 */
	public void setData(StockData paramStockDataResponse, int paramInt) {
		MessageUtil.post(this, new Object[] { paramStockDataResponse, Integer.valueOf(paramInt) });
	}

	public void setOrderPanel(OrderPanel paramOrderPanel) {
		this.orderPanel = paramOrderPanel;
	}

	@Override
	protected void dispose(boolean paramBoolean) {
		// A true argument releases the cells and drops the order panel reference; super.dispose
		// runs either way.
		if (paramBoolean) {
			Disposer.dispose(rows);
			rows = null;
			cell = null;
			lastCell = null;
			orderPanel = null;
		}
		super.dispose(paramBoolean);
	}
}
