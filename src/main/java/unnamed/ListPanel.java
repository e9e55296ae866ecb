/*
 * Screen holding a single DateRangeDialog, built with the given PairListener and sized to the
 * theme's dialog bounds. createPane initialises the dialog and adds it to the pane, and setAdapter
 * passes the parent page on to it.
 */
package unnamed;

/**
 * 包含DateRangeDialog列表的页面
 */
public class ListPanel extends Screen {

	private DateRangeDialog list;

	public ListPanel(PairListener cb){
		super();
		list = new DateRangeDialog(cb);
		list.setBounds(UiTheme.dialogBounds);
	}

	public void setAdapter(SelectableItem parentPage){
		list.setParentPage(parentPage);
	}

	@Override
	protected void dispose(boolean isExplicit){
		if (isExplicit){
			Disposer.dispose(list);
			list = null;
		}
		super.dispose(isExplicit);
	}

	@Override
	public void createPane(){
		super.createPane();
		list.initView();
		getPane().addChild(list);
	}
}
