/*
 * Table listener that supplies one HeaderRow, built lazily on the first request and reused for
 * every index. It reports ACTION as the kind for every row. The header spans the table width at
 * one cell height, and dispose releases it.
 */
package unnamed;

class StockHeaderProvider extends PlaceholderPanel {

    private ViewNode header;

    public StockHeaderProvider(WatchlistScreen owner) {
    }

    @Override
    public ViewNode createNode(TableView parent, int i) {
        if (header == null) {
            header = new HeaderRow(new RectF2(0, 0, parent.getBounds()
                            .getWidth(), (int) parent.getCellHeight()));
        }
        return header;
    }

    @Override
    protected void dispose(boolean shouldDispose) {
        if (shouldDispose) {
            Disposer.dispose(header);
            header = null;
        }
        super.dispose(shouldDispose);
    }

	@Override
	public ResultKind getKind(TableView table, RowLocation args) {
		return ResultKind.ACTION;
	}
}
