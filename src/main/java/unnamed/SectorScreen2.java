/*
 * Lists sectors with a rate bar and a chart per row. load asks WebDataManager for the list named
 * by the first entry of the theme's SECTOR_LIST attribute; onLoad packs the reply as title and
 * items and posts it back to this screen, and onResult builds the rows and updates the header.
 * SectorListModel2 supplies the rows, and SectorSortController supplies the header and handles
 * taps.
 */
package unnamed;

import java.util.Vector;

public class SectorScreen2 extends TableView implements ResultCallback, DataCallback, Loadable {

    private SectorListModel2 sectorList;
    private SectorSortController sectorPanel;
    private Vector sectors;
    private BaseScreen controller;
    private String[] sectorNames;
    private String[] sectorValues;
    /**
     * Passed to the list model as its maximum number of rows.
     */
    private final int rowLimit = 25;
    private String currentKey = "";
    /**
     * Column types for subscription packets; 3 and 81 are the ones SectorRow reads.
     */
    public int[] columnTypes = {3, 136, 81, 133, 136};

    public SectorScreen2(BaseScreen controller) {
        this.sectors = null;
        this.controller = controller;
        sectorList = new SectorListModel2(this.controller, columnTypes, rowLimit);
        sectorList.setFilterText(currentKey);
        this.setAdapter(sectorList);
        this.setCellWidth(70);
        this.setCellHeight(35);
        this.setBackground(Color.getBlack());
        sectorPanel = new SectorSortController(this, this.controller, columnTypes);
        this.setListener(sectorPanel);
    }

    public BaseScreen getController() {
        return this.controller;
    }

    public SectorListModel2 getSectorList() {
        return sectorList;
    }

    @Override
    public void onResult(Object data) {
        if (data != null) {
            Vector bundle = (Vector) data;
            // A bundle with fewer than two elements is ignored.
            if (bundle.size() >= 2) {
                String title = (String) bundle.elementAt(0);
                sectors = (Vector) bundle.elementAt(1);
                sectorNames = new String[sectors.size()];
                sectorValues = new String[sectors.size()];
                // Element 1 holds CodePair items; codes become the list keys and names the row
                // labels, in the same order, so index i matches in both arrays.
                for (int i = 0; i < sectors.size(); i++) {
                    CodePair stockItem = (CodePair) sectors.elementAt(i);
                    sectorNames[i] = stockItem.code;
                    sectorValues[i] = stockItem.name;
                }
                if (sectorNames != null) {
                    // Keys and labels must be set before layoutRows, which reads both; the cell
                    // width of 70 is passed as the row height.
                    sectorList.setKeys(sectorNames);
                    ((SectorSortController) this.getListener()).setSectorNames(sectorNames);
                    sectorList.setLabels(sectorValues);
                    this.sectorList.layoutRows(this.getLocalBounds(), (int) this.getCellWidth());
                }
                UiUtils.invalidateView(this);
                // Rows exist by now, so refreshList can send the subscription for the new keys.
                refreshList();
                sectorPanel.setTitle(title);
            }
        }
    }

    @Override
    public void onLoad(String inst, Vector data, boolean fromCache) {
        // Element 0 is the instrument string, which onResult uses as the title; element 1 is the
        // data.
        Vector vec = new Vector();
        vec.addElement(inst);
        vec.addElement(data);
        MessageUtil.post(this, vec);
    }

    @Override
    protected void dispose(boolean finalize) {
        if (finalize) {
            Disposer.dispose(sectorList);
            Disposer.dispose(sectorPanel);
            this.setListener(null);
            this.sectorList = null;
            this.sectorPanel = null;
            this.controller = null;
        }
        super.dispose(finalize);
    }

    public void load() {
        Vector plates = (Vector) controller.getTheme().getAttribute("SECTOR_LIST");
        CodeKey plate = (CodeKey) plates.elementAt(0);
        WebDataManager.getInstance().requestData(plate.code, plate.marketId, false, this);
    }

    public void resetSelection() {
        // Starts only after onResult has set keys.
        if (sectorList.getKeys() != null) {
            sectorList.startAnimation();
        }
    }

    public void refreshList() {
        sectorList.requestRefresh();
    }

    public void clearSelection() {
        sectorList.startAnimation();
    }

    public Vector getSectorItems() {
        return sectorList.getRows();
    }
}
