/*
 * Table data for the search window. write parses a reply into results or sets a status message,
 * then invalidates the result grid. createPart renders either a code and name row for each result
 * or a single row with the message. One cell is kept per row, and the old cell at a row is
 * disposed when it is replaced.
 */
package unnamed;

import java.util.Vector;

/**
 *  搜索窗口中搜索结果的具体实现
 *
 */
class SearchResultModel extends BaseBehavior implements DataSink {

	private Vector results;

	private final String cellType = "Cell";

	private Vector cells = new Vector();

	private StockSearchScreen owner;

	private String message; //对不同情况的状态提示

	public SearchResultModel(StockSearchScreen owner){
		this.owner = owner;
		message = "正在搜索...";
	}

	@Override
	public int getLevel(TableView table, int sectionId){
		// Reports a single row while results is null, so the message can show; otherwise one row
		// per result.
		return results == null ? 1 : results.size();
	}

	public Vector getResults(){
		return results;
	}

	@Override
	public void write(byte data[], int tag){
		// A null payload is treated as a network timeout.
		if (data == null){
			message = "网络超时,请稍候重试...";
		}else{
			results = ResponseParser3.parseStockList(data);
			if (results == null || results.size() == 0)
				message = "无搜索结果";
		}
		UiUtils.invalidateView(owner.getResultGrid());
	}

	/**
	 * 根据股票信息,设置TexturePanel
	 */
	@Override
	public TexturePanel createPart(TableView table, RowLocation rowLocation){
		TexturePanel cell = new TexturePanel(SpawnKind.DEFAULT, "Cell");
		cell.getGeometry().setTextStyle(UiTheme.footerFont12);
		cell.getGeometry().setTextColor(Color.getBlack());

		if (results != null && results.size() > 0){
			CodePair pair = (CodePair)results.elementAt(rowLocation.row);
			cell.getGeometry().setText(pair.code + "       " + pair.name);
		} else
			cell.getGeometry().setText(message); //没有搜索结果时显示状态提示

		// A row index past the list is appended. A row already built is disposed and replaced, so
		// each row holds one live cell.
		if (rowLocation.row >= cells.size()) //在视图中添加当前的单元格
			cells.addElement(cell);
		else{
			Disposer.dispose((TexturePanel)cells.elementAt(rowLocation.row));
			cells.setElementAt(cell, rowLocation.row);
		}
		return cell;
	}

	@Override
	protected void dispose(boolean isExplicit){
		if (isExplicit){
			Disposer.dispose(cells);
			owner = null;
			cells = null;
		}
		super.dispose(isExplicit);
	}
}
