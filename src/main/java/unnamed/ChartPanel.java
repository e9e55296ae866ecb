/*
 * Tab list for an IndexPage. Each row is a TitledPanel that is built the first time it is needed
 * and then cached. A tap is not applied at once: it stores the row and arms a timer of
 * refreshInterval. When the timer fires, onTick applies the stored row to the shared IndexPage,
 * sets the page title and request keyword, and starts a search. Each new tap cancels the pending
 * timer, so only the last tap within the interval takes effect.
 */
package unnamed;

/**
 * 指数页面的标签列表,覆写PlaceholderPanel类下的方法处理点击事件.
 *
 */
class ChartPanel extends PlaceholderPanel implements TickCallback {

	private IndexPage model = null;

	private int refreshInterval = 600; 	//时间间隔

	private TimerHandle task;	//计时器

	private TitledPanel cells[];	//每一行的面板

	private RowLocation pendingRequest;	//列表中的行位置数据
	
	public ChartPanel(IndexPage model){
		super();
		this.model = model;
		cells = new TitledPanel[model.tabCount];
	}

	/**
	 * Nothing happens when both the section and the row match the current selection. A change of
	 * section also reloads the value, name and column arrays and the sort mode from that section's
	 * tables, before the row is applied.
	 */
	private void applySelection(RowLocation rowLocation){
		if (model.selectedIndex != rowLocation.section || model.changeCount != rowLocation.row){
			if (model.selectedIndex != rowLocation.section){

				model.selectedIndex = rowLocation.section;
				model.valueArray = model.indexNames[model.selectedIndex];
				model.nameArray = model.indexKeys[model.selectedIndex];
				model.columnIndexes = model.categoryCodes[model.selectedIndex];

				model.listView.updateData(model.nameArray, model.columnIndexes, model.columnOffset);
				model.keyword = model.categoryIndexes[model.selectedIndex];
				model.sortMode = model.categorySizes[model.selectedIndex];
			}
			model.changeCount = rowLocation.row;
			String s = model.categoryKeys[model.selectedIndex][model.changeCount];
			model.setTitle(s); //设定当前的实际标题
			//每一个标签的主页面类型来设定页面请求的类型
			model.keyword = model.categoryIndexes[model.selectedIndex];
			// These titles override the section's keyword: two titles set it to 81 and four set it
			// to 0.
			if ("行业涨跌".equals(s) || "概念板块".equals(s)){
				model.keyword = 81;
			} else if ("中金期指".equals(s) || "上海期货".equals(s) || "大连商品".equals(s) || "郑州商品".equals(s)){
				model.keyword = 0;
			}
			model.searchFor(model.valueArray[model.changeCount]);
		}
	}

	@Override
	public ViewNode createNode(TableView table, int i){
		if (cells[i] == null)
			cells[i] = new TitledPanel(new RectF2(0.0F, 0.0F, table.getBounds().getWidth(), table.getCellHeight()), model.labels[i], i);
		return cells[i];
	}

	@Override
	public void onInteract(TableView table, RowLocation rowLocation){
		pendingRequest = rowLocation;
		// The old timer is cancelled and disposed before the new one is created, so at most one
		// selection is pending.
		if (task != null){
			task.cancel();
			Disposer.dispose(task);
		}
		task = TimerHandle.create(refreshInterval, this, false);
	}

	@Override
	protected void dispose(boolean isExplicit){
		if (isExplicit){
			Disposer.dispose(cells);
			model = null;
			cells = null;

			Disposer.dispose(task);
			task = null;
		}
		super.dispose(isExplicit);
	}

	@Override
	public void onTick(){
        // The handle is disposed and cleared after use, so the next tap starts from no pending
        // timer.
        applySelection(pendingRequest);
		Disposer.dispose(task);
		task = null;
	}
}
