/*
 * Handles taps in a StockSearchScreen's result list by acting on the screen at the top of the
 * container. A StockF9Page gets the tapped code. An open SectorMapScreen gets the whole result
 * list and the tapped index. Otherwise a new SectorMapScreen is created and pushed, with this
 * object as its context, and onDismiss disposes it.
 */
package unnamed;

import java.util.Vector;

class ResultClickListener extends PlaceholderPanel implements Context2{

	private SectorMapScreen currentPanel;
	private StockSearchScreen owner;

	public ResultClickListener(StockSearchScreen owner){
		this.owner = owner;
	}

	@Override
	public void onDismiss(Refreshable g){
		currentPanel.dispose();
		currentPanel = null;
	}

	@Override
	public void onInteract(TableView table, RowLocation rowLocation){
		Screen current = AppController.getInstance().getContainer().getTop();
		SearchResultModel list = owner.getResultList();
		Vector results = list.getResults();
		// Taps are ignored when there are no results or the row lies past the end of the results.
		if (results != null && results.size() > rowLocation.row){
			if (current instanceof StockF9Page){
				String code = ((CodePair)results.elementAt(rowLocation.row)).code;
				((StockF9Page)current).setStockCode(code);
				owner.getCallback().dismiss(true);
			}else if (current instanceof SectorMapScreen){
				SectorMapScreen screen = (SectorMapScreen)current;
				screen.setSectors(results);
				screen.selectSector(rowLocation.row);
				screen.setHidden(true);
				owner.getCallback().dismiss(true);
			}else{
				owner.getCallback().setSelectedBase(true);
				// Any map screen left from an earlier tap is disposed before a new one replaces
				// it.
				Disposer.dispose(currentPanel);
				currentPanel = new SectorMapScreen(this);
				currentPanel.setSectors(results);
				currentPanel.selectSector(rowLocation.row);
				AppController.getInstance().getContainer().push(currentPanel, true);
			}
		}
	}

	@Override
	protected void dispose(boolean isExplicit){
		if (isExplicit){
			Disposer.dispose(currentPanel);
			owner = null;
			currentPanel = null;
		}
		super.dispose(isExplicit);
	}
}
