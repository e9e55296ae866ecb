/*
 * Row source for the watchlist table. It builds one StockRow per code and name pair, kept in a
 * Vector for lookup by position and in a map keyed by code for duplicate checks. setLayout must
 * run before addRow, since new rows reuse its bounds and height. Added rows go to the top. A row
 * event asks the owner screen to remove that stock, and the owner then calls removeRow.
 */
package unnamed;

import java.util.HashMap;
import java.util.Vector;

class StockListAdapter extends BaseBehavior {

    private WatchlistScreen owner;

    private Vector codes;

    private Vector names;

    private Vector rows;

    /**
     * Keyed by code, holding the same StockRow objects as rows, so both have to be changed
     * together.
     */
    private HashMap rowIndex;

    private final String cellType = "cell";

    private int rowHeight;

    private RectF2 bounds;

    public StockListAdapter(WatchlistScreen owner, Vector codes, Vector names) {
        this.owner = owner;
        this.codes = codes;
        this.names = names;
        rows = new Vector();
        rowIndex = new HashMap();
    }

    @Override
    public int getLevel(TableView parent, int i) {
        // Every level reports the full row count; the index argument is not used.
        return rows.size();
    }

    @Override
    public void onEvent(TableView parent, ResultKind event, RowLocation id) {
        // The index is resolved against rows at call time, so it has to match the table's current
        // order.
        int rowID = id.row;
        StockRow row = (StockRow) rows.elementAt(rowID);
        owner.removeItem(row.getLeftText(), row.getRightText());
    }

    public void setLayout(RectF2 bounds, int rowHeight) {
        // Existing rows are disposed first. codes and names are read in parallel, so names needs
        // at least as many entries as codes.
        Disposer.dispose(rows);
        this.bounds = bounds;
        this.rowHeight = rowHeight;
        if (codes != null) {
            for (int i = 0; i < codes.size(); i++) {
                StockRow row = new StockRow(SpawnKind.DEFAULT, cellType, (String)codes.elementAt(i), 
                        (String)names.elementAt(i), bounds, rowHeight);
                rows.addElement(row);
                rowIndex.put((String)codes.elementAt(i), row);
            }
        }
    }

    @Override
    public boolean canHandle(TableView parent, RowLocation id) {
        return false;
    }
    
    public boolean addRow(String code, String name)
    {
        boolean success = false;
        // A code already present is rejected and false is returned; the name is not compared.
        if (!rowIndex.containsKey(code))
        {
            StockRow row = new StockRow(SpawnKind.DEFAULT, cellType, code, name
                    , bounds, rowHeight);
            // Inserted at 0, so the newest stock is shown first.
            rows.insertElementAt(row, 0);
            rowIndex.put(code, row);
            success = true;
        }
        return success;
    }

    @Override
    public TexturePanel createPart(TableView parent, RowLocation id) {
        return (TexturePanel) rows.elementAt(id.row);
    }

    @Override
    protected void dispose(boolean shouldDispose) {
        if (shouldDispose) {
            Disposer.dispose(rows);
            rowIndex.clear();
            owner = null;
            names = null;
            rows = null;
            rowIndex = null;
        }
        super.dispose(shouldDispose);
    }

    public boolean removeRow(String code, String name)
    {
        boolean success = false;
        // Lookup is by code only; the name argument is not used.
        if (rowIndex.containsKey(code))
        {
            StockRow row = (StockRow) rowIndex.get(code);
            rows.remove(row);
            rowIndex.remove(code);
            Disposer.dispose(row);
            success = true;
        }
        return success;
    }
}
