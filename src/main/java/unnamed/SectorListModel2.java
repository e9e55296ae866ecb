/*
 * Table adapter and data sink for a list of sectors. Callers set keys and labels, then layoutRows
 * builds one SectorRow per key up to the row limit and indexes the rows by sector code. StockData
 * updates arriving through setItems or accept are routed to the row with the matching code.
 * requestRefresh and startAnimation send subscription packets for the visible keys to the
 * controller's theme and stop or start each row's chart.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

class SectorListModel2 extends BaseBehavior implements VectorSink {

    /**
     * The keys that actually got rows, at most maxRows of them.
     */
    private String[] visibleKeys;
    private BaseScreen controller;
    private Vector rows;
    /**
     * Sector code to SectorRow, used to route updates.
     */
    private Hashtable rowMap;
    private String[] keys;
    private String[] labels;
    private String filterText = "";
    private final String cellType = new String("cell");
    private int maxRows;
    private int[] columnTypes;

    public SectorListModel2(BaseScreen controller, int[] columnTypes, int maxRows) {
        this.rows = new Vector();
        this.rowMap = new Hashtable();
        this.controller = controller;
        this.columnTypes = columnTypes;
        this.maxRows = maxRows;
    }

    /**
     * Returns false when any update carries a code with no row, though the other updates are still
     * applied.
     */
    private boolean applyUpdates(Vector updates) {
        boolean fullyUpdated = true;
        for (int i = 0; i < updates.size(); i++) {
            StockData sd = (StockData) updates.elementAt(i);
            SectorRow row = (SectorRow) rowMap.get(sd.code);
            if (row != null) {
                row.applyUpdate(sd);
            } else {
                fullyUpdated = false;
            }
        }
        return fullyUpdated;
    }

    @Override
    public int getLevel(TableView s, int section) {
        return this.rows.size();

    }

    public void layoutRows(RectF2 frame, int rowHeight) {
        // With 30 keys and a limit of 25, 25 rows are built and the rest are left out. Keys and
        // labels must both be set first, and labels needs at least as many entries as rows built.
        int maxCount = keys.length > maxRows ? maxRows : keys.length;
        this.visibleKeys = new String[maxCount];
        Disposer.dispose(rows);
        for (int i = 0; i < keys.length && i < maxRows; i++) {
            visibleKeys[i] = keys[i];
            SectorRow sectorRow = new SectorRow(SpawnKind.DEFAULT, cellType, keys[i], labels[i], frame, rowHeight);
            rows.addElement(sectorRow);
            rowMap.put(keys[i], sectorRow);
        }
    }

    public void setFilterText(String fText) {
        this.filterText = fText;
    }

    @Override
    public void setItems(Vector updates) {
        applyUpdates(updates);
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    @Override
    public boolean accept(Object data, int tableType) {
        boolean rt = false;
        // Only data of the twenty-four table type is read, as a Vector of StockData; any other
        // type is refused with false.
        if (tableType == ProtocolConstants.typeTwentyFour) {
            Vector updates = (Vector) data;
            rt = applyUpdates(updates);
        } else {
            rt = false;
        }
        return rt;
    }

    public String[] getKeys() {
        return this.keys;
    }

    @Override
    public TexturePanel createPart(TableView s, RowLocation indexPath) {
        TexturePanel rt = (TexturePanel) this.rows.elementAt(indexPath.row);
        return rt;
    }

    public void requestRefresh() {
        if (rows.size() > 0) {
            // Both values are left edges. When the rate bar lies left of the chart, the keys are
            // sent in the second packet slot; otherwise no packet is sent and every row's chart is
            // stopped.
            if (((SectorRow) rows.elementAt(0)).getRateWidth() < ((SectorRow) rows.elementAt(0)).getDetailWidth()) {
                if (visibleKeys != null) {
                    this.controller.getTheme().add(new Packet(null, visibleKeys, this.columnTypes, this));
                }
            } else {
                for (int i = 0; i < rows.size(); i++) {
                    ((SectorRow) rows.elementAt(i)).stopScroll();
                }
            }
        } else {
            // With no rows built, a packet is sent only if there are keys to send.
            if (visibleKeys != null && visibleKeys.length > 0) {
                this.controller.getTheme().add(new Packet(null, visibleKeys, this.columnTypes, this));
            }
        }
    }

    @Override
    protected void dispose(boolean finalize) {
        if (finalize) {
            this.rowMap.clear();
            Disposer.dispose(rows);
            this.rows = null;
            this.rowMap = null;
            this.controller = null;
        }
        super.dispose(finalize);
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void startAnimation() {
        if (rows.size() > 0) {
            // Puts the visible keys in the first packet slot, the reverse of requestRefresh, then
            // starts the chart in each row.
            this.controller.getTheme().add(new Packet(this.visibleKeys, null, this.columnTypes, this));
            for (int i = 0; i < rows.size(); i++) {
                ((SectorRow) rows.elementAt(i)).startScroll();
            }
        }
    }

    public Vector getRows() {
        return rows;
    }
}
