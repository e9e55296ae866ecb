/*
 * Sector menu screen with a header, a settings button and two paged lists side by side. The second
 * list is fed by sector settings read from UserSettings as name,number entries separated by "|".
 * The settings button opens a SectorScreen popup; when a change is saved, it calls refreshSectors
 * to store and reload the list. A row tap pushes a NewsDetailScreen. setHidden starts a 60-second
 * timer whose ticks refresh the first list.
 */
package unnamed;

import java.util.Vector;

/**
 * 板块菜单页面,包含两个列表和设置按钮
 */
public class SectorMenuScreen extends BaseScreen implements TickCallback, Context2,
		PagedViewListener, EventHandler {

	//头部视图,其上有中间的标签和右边的设置按钮
	private SectorHeader header;

	private CellLayout grid;
	//计时器
	private TimerHandle refreshTask;

	private SectorScreen sectorScreen;

	private SelectableItem listScreen;

	private NewsDetailScreen popup;

	/**
	 * Row height passed to both paged lists.
	 */
	private int rowHeight = 20;

	protected int sectorCount = 0;	//板块的个数

	protected ConfigOptions[] sectorItems = null;	//板块列表

	private PagedDataView firstButton = null;
	private PagedDataView secondButton = null;

	public SectorMenuScreen(Context2 context){
		super(context);
		loadSectors();	//读取板块设置
	}
	
	private void createFirstButton(){
		firstButton = new PagedDataView(0, StringTable.getInstance().getString(26), 61, rowHeight, null);
		firstButton.setRowListener(this);
		firstButton.setListening(true);
		firstButton.setSelectionMode(ShapeKind.DEFAULT);
	}

	private void createSecondButton(){

		secondButton = new PagedDataView(0, sectorItems, rowHeight, null);
		secondButton.setRowListener(this);
		secondButton.setListening(true);
		secondButton.setSelectionMode(ShapeKind.DEFAULT);
	}
	
	@Override
	public void onDismiss(Refreshable g){
		// Tells which popup closed: the news detail screen, or otherwise the settings screen and
		// its list, which are disposed together.
		if (g == popup){
			popup.dispose();
			popup = null;
		}else{
			Disposer.dispose(sectorScreen);
			Disposer.dispose(listScreen);
			sectorScreen = null;
			listScreen = null;
		}
	}
	
	/**
	 * 点击设置键,弹出板块设置页面
	 */
	@Override
	public void handleEvent(Object source, GestureEvent event){
		// The button's bounds are mapped into the pane's coordinates and passed to show along with
		// the header as the popup's anchor.
		RectF2 targetRect = header.settingsButton.getBounds();
		targetRect = getPane().transformBounds(targetRect, getPane());
		// The screen and the list refer to each other: the list shows the screen, and the screen's
		// callback is the list, which the screen dismisses on either button.
		sectorScreen = new SectorScreen(this);
		listScreen = new SelectableItem(sectorScreen);
		listScreen.setSizer(new Gesture(300.0F, 450.0F));
		sectorScreen.setCallback(listScreen);
		listScreen.show(targetRect, header, PopupAnchor.ANCHOR_TOP, true);
	}

	//监听列表页面事件
	@Override
	public void onEvent(PagedDataView source, RowLocation rowLocation){
		popup = new NewsDetailScreen(source, rowLocation, this);
		getContainer().push(popup, true); //把页面添加到容器中
	}

	/**
	 * 从用户设置中读取板块设置
	 */
	protected void loadSectors(){
		
		// Each entry must hold a name and an integer after a comma. A missing part or a
		// non-numeric second field throws here, during construction.
		Vector v = DataUtils.splitByDelimiter(UserSettings.getInstance().getNewsColumns(), "|");
		sectorCount = v.size();
		sectorItems = new ConfigOptions[sectorCount];
		for (int i = 0; i < sectorCount; i++){
			Vector temp = DataUtils.splitByDelimiter((String)v.elementAt(i), ",");
			sectorItems[i] = new ConfigOptions();
			sectorItems[i].name = (String)temp.elementAt(0);
			sectorItems[i].minimum = Integer.parseInt((String)temp.elementAt(1));
		}

	}

	@Override
	protected void dispose(boolean isExplicit){
		if (isExplicit){
			getState().setView((ViewNode)null);
			Disposer.dispose(firstButton);
			Disposer.dispose(secondButton);
			Disposer.dispose(header);
			Disposer.dispose(grid);
			Disposer.dispose(refreshTask);

			Disposer.dispose(sectorScreen);
			Disposer.dispose(listScreen);
			Disposer.dispose(popup);
			sectorItems = null;
			firstButton = null;
			secondButton = null;
			header = null;
			grid = null;
			refreshTask = null;
			sectorScreen = null;
			listScreen = null;
			popup = null;
		}
		super.dispose(isExplicit);
	}

	@Override
	public void setActive(boolean show){
		// This only cancels the timer; the handle is kept until setHidden or dispose releases it.
		if (refreshTask != null)
			refreshTask.cancel();
	}

	protected void saveSectors(){

		// Writes the sectors back as name,number pairs joined by "|", the form loadSectors reads,
		// so a new order persists.
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < sectorItems.length; i++) {
			s.append(sectorItems[i].name).append(",");
			s.append(sectorItems[i].minimum);
			if (i < sectorItems.length)
				s.append("|");
		}

		UserSettings.getInstance().setNewsColumns(s.toString());
	}
	
	@Override
	public void setHidden(boolean hide){

		if (firstButton != null)
			firstButton.refresh();
		if (secondButton != null)
			secondButton.refresh();

		// The old timer is disposed first, so repeated calls leave a single timer.
		Disposer.dispose(refreshTask);
		refreshTask = TimerHandle.create(60000L, this, true);
	}

	@Override
	public void createPane(){
		super.createPane();
		// The 140 by 30 header is set as the state's view, not added to the pane.
		header = new SectorHeader(new RectF2(0.0F, 0.0F, 140.0F, 30.0F), StringTable.getInstance().getString(29), this);
		getState().setView(header);
		//表格布局
		grid = new CellLayout(getPane().getBounds(), 3);
		// Equal width weights give the two lists the same share of the grid.
		grid.setWidthWeights(5, 5);
		createFirstButton();
		createSecondButton();

		grid.layoutPair(firstButton, secondButton);
		setPane(grid);
	}

	@Override
	public void onTick(){
		if (firstButton != null)
			firstButton.refresh();
	}

	public ConfigOptions[] getSectors(){
		return sectorItems;
	}

	public void refreshSectors(){
		// The second list was built on this same array, which SectorScreen overwrote in place, so
		// saving and reloading both see the new order.
		saveSectors();
		// The column headers are built again under the new order.
		secondButton.resetView();
		secondButton.redraw();
		secondButton.reloadPages();
	}
}
