/*
 * Handles a click on one flat cell index of a TableContent while its table is focusable. The index
 * becomes a RowLocation and header slots (row -1) are ignored. The blue highlight moves from the
 * previous selection to this cell, the table's listener hears onInteract, and the table is redrawn
 * unless it was disposed in the meantime.
 */
package unnamed;

import android.util.Log;
import android.view.View;

class CellClickListener implements View.OnClickListener {
	
	final TableContent owner;
	private int index;

	public CellClickListener(TableContent owner, int index) {
		this.owner = owner;
		this.index = index;
	}
	
	@Override
	public void onClick(android.view.View v) {
		if (owner.table.isFocusable()) {
			RowLocation addr = owner.cellAt(index);
			
			if (addr.row != -1) {
				Log.e("table", "onClick");
				
				// RowLocations are compared by reference here, so an equal but separate instance
				// still repaints both cells.
				if (((TableView)owner.table).selected != addr) {
					if (((TableView)owner.table).selected != null) {
						owner.getCellAt(((TableView)owner.table).selected).setBackground(Color.getTransparent());
					}
					
					owner.getCellAt(addr).setBackground(new Color(15, 85, 175, 255));
					((TableView)owner.table).selected = addr;
				}
				
				((TableView)owner.table).listener.onInteract(owner.table, addr);
				
				if (!Disposer.isDisposed(owner.table)) {
					owner.table.invalidateView();
				}
			}
		}
	}
}
