/*
 * Builds one row view per code/name pair for a table list and hands the rows out by index.
 * layoutRows must run before the table asks for rows, because createPart reads the rows vector
 * directly. setItems swaps in new data, rebuilds the rows with the last bounds and height, and
 * invalidates the owner's stock list so it redraws.
 */
package unnamed;

import java.util.Vector;

class ArticleListPanel extends BaseBehavior {
	private String historyTag;
	private RectF2 bounds;
	private Vector items;
	private Vector rows;
	private int rowHeight;
	private StockListScreen owner;

	public ArticleListPanel(Vector items, StockListScreen owner) {
		this.historyTag = "history";
		this.items = items;
		this.rows = new Vector(items.size());
		this.owner = owner;
	}

	@Override
	public int getLevel(TableView list, int section) {
		// The count comes from the built rows, not from items, so the placeholder row counts as
		// one.
		return this.rows != null ? this.rows.size() : 0;
	}

	public void layoutRows(RectF2 area, int height) {
		Disposer.dispose(this.rows);
		this.bounds = area;
		this.rowHeight = height;
		// with nothing to show, a single placeholder row is added
		if (this.items.size() == 0 || this.items == null) {
			NewsRowItem row = new NewsRowItem(SpawnKind.DEFAULT, this.historyTag,
					new CodePair(StringTable.getInstance().getString(130),
							""), new RectF2(0.0F, 0.0F, area.getWidth(),
							(float) height));
			this.rows.addElement(row);
		} else {
			for (int i = 0; i < this.items.size(); ++i) {
				NewsRowItem row = new NewsRowItem(SpawnKind.DEFAULT,
						this.historyTag, (CodePair) this.items.elementAt(i),
						new RectF2(0.0F, 0.0F, area.getWidth(), (float) height));
				this.rows.addElement(row);
			}
		}

	}

	public void setItems(Vector items) {
		// A null or empty vector keeps the current items, but the rows are still rebuilt and the
		// list still redrawn.
		if (items != null && items.size() != 0) {
			this.items = items;
		}

		this.layoutRows(this.bounds, this.rowHeight);
		UiUtils.invalidateView(this.owner.getStockList());
	}

	@Override
	public TexturePanel createPart(TableView list, RowLocation item) {
		return (TexturePanel) this.rows.elementAt(item.row);
	}

	@Override
	protected void dispose(boolean expire) {
		if (expire) {
			Disposer.dispose(this.rows);
			this.owner = null;
			this.items = null;
			this.rows = null;
		}

		super.dispose(expire);
	}
}
