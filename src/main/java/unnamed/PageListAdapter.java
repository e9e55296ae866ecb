/*
 * Adapts a sectioned, paged model to a TableView, with one section per model column. Each section
 * is collapsed (no rows) or expanded; an expanded section shows one message cell when it has no
 * items, otherwise one news row per item plus a trailing button row when more pages exist. Cells
 * are cached per section and reused across calls, and the button calls back through
 * onIndexSelected to load the next page. The adapter writes the model's pending array, which
 * serves as the expanded flag per section.
 */
package unnamed;

import java.util.Vector;

class PageListAdapter extends BaseBehavior implements IndexCallback {

    private PagedDataView model;
    private ItemPanel[] buttons = null;
    private int size = 0;
    /**
     * Per section, the message cells shown when the section is empty.
     */
    private Vector[] rowViews;
    /**
     * Per section, NewsRowPanel cells reused by row index.
     */
    private Vector[] rowCells;

    public PageListAdapter(PagedDataView pL) {
        model = pL;
        this.size = this.model.getColumns().length;
        buttons = new ItemPanel[size];
        this.model.pending = new boolean[size];
        this.rowViews = new Vector[size];
        this.rowCells = new Vector[size];
        for (int i = 0; i < size; i++) {
            // Only the last section starts expanded.
            this.model.pending[i] = i == size - 1;
            this.rowViews[i] = new Vector();
            this.rowCells[i] = new Vector();
        }
    }

    @Override
    public int getPriority(TableView s) {
        return size;
    }

    @Override
    public int getLevel(TableView s, int section) {
        // Collapsed gives 0 rows; expanded and empty gives 1 for the message cell; otherwise the
        // item count, plus one button row when both the section and the model report more data.
        // For example, 20 items with more pages gives 21 rows.
        return !this.model.pending[section] ? 0 : ((model.getItems(section).size() == 0) ? 1 : ((model.getItems(section).size()) + ((model.hasMorePages(section) && model.hasMore()) ? 1 : 0)));
    }

    @Override
    public void onIndexSelected(int indexPath) {
        // Receives a section number, since createPart gives each button its section as index.
        model.loadPage(indexPath);
    }

    @Override
    public TexturePanel createPart(TableView s, RowLocation indexPath) {
        TexturePanel listViewCell;

        if (model.getItems(indexPath.section).size() == 0) {
            listViewCell = (TexturePanel) new TexturePanel(SpawnKind.DEFAULT, null);
            listViewCell.getGeometry().setTextStyle(UiTheme.headingFont17);
            listViewCell.getGeometry().setTextColor(UiTheme.linkColor);
            if (model.isEnabled(indexPath.section)) {
                listViewCell.getGeometry().setText(StringTable.getInstance().getString(141));
            } else {
                listViewCell.getGeometry().setText(StringTable.getInstance().getString(142));
            }
            // Reuses the slot for this row, disposing the previous message cell before replacing
            // it so each slot holds one live cell.
            if (indexPath.row >= rowViews[indexPath.section].size()) {
                rowViews[indexPath.section].addElement(listViewCell);
            } else {
                Disposer.dispose((TexturePanel) rowViews[indexPath.section].elementAt(indexPath.row));
                rowViews[indexPath.section].setElementAt(listViewCell, indexPath.row);
            }
        } else if (indexPath.row < model.getItems(indexPath.section).size()) {
            if (indexPath.row >= rowCells[indexPath.section].size()) {
                listViewCell = (TexturePanel) new NewsRowPanel(this.model.getKind(), (float) s.getLocalBounds().getWidth(), s.getCellWidth(), (LabelSet) model.getItems(indexPath.section).elementAt(indexPath.row));
                rowCells[indexPath.section].addElement(listViewCell);
            } else {
                // An existing cell is rebound to the current item instead of being rebuilt.
                listViewCell = (TexturePanel) rowCells[indexPath.section].elementAt(indexPath.row);
                ((NewsRowPanel) listViewCell).setRow((LabelSet) model.getItems(indexPath.section).elementAt(indexPath.row));
            }
        } else {
            // Each section holds one button; the previous one is disposed before a new one is made
            // with the current page size in its label.
            Disposer.dispose(buttons[indexPath.section]);
            buttons[indexPath.section] = new ItemPanel("查看后" + model.getPageSize() + "条", (int) s.getLocalBounds().getWidth(), s.getCellWidth(), this, (int) indexPath.section);
            listViewCell = buttons[indexPath.section];
        }
        return listViewCell;
    }

    @Override
    protected void dispose(boolean finalize) {
        if (finalize) {
            Disposer.dispose(buttons);
            for (int i = 0; i < size; i++) {
                Disposer.dispose(rowViews[i]);
                Disposer.dispose(rowCells[i]);
            }
            this.model = null;
            this.buttons = null;
            this.rowViews = null;
            this.rowCells = null;
        }
        super.dispose(finalize);
    }

    public void toggleExpanded(int section) {
        // Toggling is ignored when there is only one section. Expanding a section that has no
        // items yet starts loading its first page.
        if (size > 1) {
            this.model.pending[section] = !this.model.pending[section];
            if (this.model.pending[section] && model.getItems(section).isEmpty()) {
                this.model.loadPage(section);
            }
        }
    }
}
