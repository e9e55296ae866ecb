/*
 * Table model over a ConfigOptions array, with one row per sector name. Every row can be handled,
 * and moving a row reorders the array in place. Because the array is shared with the caller, moves
 * are visible to whoever holds it. Cells are built once per row index and cached.
 */
package unnamed;

import java.util.Vector;

class SectorListModel extends BaseBehavior {

	private Vector cellViews = new Vector();

	private ConfigOptions[] sectors = null;

	public SectorListModel(ConfigOptions[] sectors){
		this.sectors = sectors;
	}

	@Override
	public int getLevel(TableView table, int sectionId){
		return sectors.length;
	}

	@Override
	public void onMove(TableView table, RowLocation rowLocation1, RowLocation rowLocation2){
        // The rows between source and target shift by one, and the moved item lands at the target.
        // For example, moving row 3 to row 1 shifts rows 1 and 2 to 2 and 3.
        ConfigOptions moved = sectors[rowLocation1.row];
		if (rowLocation1.row > rowLocation2.row){
			for (int i = rowLocation1.row; i > rowLocation2.row; i--)
				sectors[i] = sectors[i - 1];
		} else {
			for (int i = rowLocation1.row; i < rowLocation2.row; i++)
				sectors[i] = sectors[i + 1];
		}
		sectors[rowLocation2.row] = moved;
	}

	@Override
	public boolean canHandle(TableView table, RowLocation rowLocation){
		return true;
	}

	@Override
	public TexturePanel createPart(TableView table, RowLocation rowLocation){
        TexturePanel tl;
		// A row index past the cache gets a new cell, appended at the end; an earlier index reuses
		// its cached cell unchanged.
		if (rowLocation.row >= cellViews.size()){
			tl = new TexturePanel(SpawnKind.DEFAULT, "Cell");
			tl.getGeometry().setTextStyle(TextStyle.ofSize(18.0F));
			tl.getGeometry().setTextColor(Color.getBlack());
			tl.getGeometry().setText(sectors[rowLocation.row].name);
			cellViews.addElement(tl);
		} else
			tl = (TexturePanel)cellViews.elementAt(rowLocation.row);
		return tl;
	}

	@Override
	protected void dispose(boolean isDispose){
		if (isDispose)
			Disposer.dispose(cellViews);
		super.dispose(isDispose);
	}
}
