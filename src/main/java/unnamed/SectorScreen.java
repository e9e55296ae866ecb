/*
 * Popup for reordering sectors. It edits a shallow copy of the parent's array, shown in a
 * TableView with movable rows. The index-1 button copies the reordered entries back into the
 * parent's array and calls refreshSectors; the other button only dismisses. Both buttons share one
 * CallbackHolder, which routes presses to handleEvent.
 */
package unnamed;

/**
 * 实现了板块设置的屏幕
 */
public class SectorScreen extends BaseScreen  implements EventHandler {
	//导航面板
	private NavBar header;

	private NavPage toolbar;

	private CallbackHolder handler;

	private ButtonModel saveButton;

	private ButtonModel cancelButton;

	private TableView list;

	private SectorListModel adapter;
	
	private final int firstTab = 0;

	private final int secondTab = 1;

	private ConfigOptions[] sectors = null;

	private SectorMenuScreen parent;

	public SectorScreen(SectorMenuScreen parent){
		super(parent);
		sectors = null;
		this.parent = parent;
		// A copy is moved, so 取消 leaves the screen's columns in the saved order; 确定 copies it back.
		sectors = (ConfigOptions[])parent.getSectors().clone();
	}

	@Override
	protected void dispose(boolean isDispose){
		if (isDispose){
			Disposer.dispose(header);
			Disposer.dispose(toolbar);
			Disposer.dispose(handler);
			Disposer.dispose(saveButton);
			Disposer.dispose(cancelButton);
			Disposer.dispose(list.getListener());
			if (list != null)
				list.setListener(null);
			Disposer.dispose(list);
			Disposer.dispose(adapter);
			sectors = null;
			parent = null;
			header = null;
			toolbar = null;
			handler = null;
			saveButton = null;
			cancelButton = null;
			list = null;
			adapter = null;
		}
		super.dispose(isDispose);
	}

	@Override
	public void createPane(){
		super.createPane();
		header = new NavBar(new RectF2(0.0F, 0.0F, 300.0F, 44.0F)); //创建导航条
		toolbar = new NavPage(StringTable.getInstance().getString(115));
		handler = new CallbackHolder(this);
		//左边的按钮,保存设置
		saveButton = new ButtonModel(StringTable.getInstance().getString(113), ButtonMode.DISABLED, handler);
		// Index 1 marks the save button and index 0 the cancel button; handleEvent branches on
		// these indexes.
		saveButton.setIndex(1);
		toolbar.setBackItem(saveButton);

		//右边的按钮
		cancelButton = new ButtonModel(StringTable.getInstance().getString(114), ButtonMode.DISABLED, handler);
		cancelButton.setIndex(0);
		toolbar.setRightItem(cancelButton);

		header.pushPage(toolbar, true); //对导航条栈进行控制
		setPane(header);  //设定主面板
		//列表视图
		list = new TableView();
		list.setCustomRender(true);
		// The list fills the 300 by 450 popup below the 44-high navigation bar, since 44 plus 406
		// is 450.
		list.setBounds(new RectF2(0.0F, 44.0F, 300.0F, 406.0F));
		adapter = new SectorListModel(sectors);
		list.setAdapter(adapter);
		list.setBackground(Color.getWhite());
		list.setListener(new DefaultCellStyle());
		setPane(list);
	}

	@Override
	public void handleEvent(Object source, GestureEvent event){
		// Any source other than index 1 counts as cancel and discards the reordered copy.
		if (((ButtonModel)source).getIndex() == 1){
			// Save changes.
			System.arraycopy(sectors, 0, parent.getSectors(), 0, sectors.length);
			parent.refreshSectors();
			getCallback().dismiss(true);
		} else
			getCallback().dismiss(true);
	}
}
