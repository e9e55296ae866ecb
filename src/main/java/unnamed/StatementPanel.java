/*
 * Toolbar panel that switches between an intraday detail chart and a K-line chart and relays
 * button and tab choices to an IndexChangeListener. layoutControls must run before the mode,
 * visibility and value methods, since it lays out the charts and creates the three SegmentBars and
 * the buttons those methods use. onIndexChange applies a mode change or an indicator choice under
 * the static busy flag and forwards mode changes to the listener. onMessage records session
 * minutes and a base value from a typeTwentyFour StockData and applies them to the TimeSeries data
 * source on typeSeventeen, so that order matters; typePush refreshes the K-line chart.
 */
package unnamed;

public class StatementPanel  extends ViewNode implements TickCallback, Context2, IndexChangeListener, EventHandler
{
	/**
	 * Shared by all instances; false only while onIndexChange is handling a call, and onTick sets
	 * it back to true.
	 */
	public static boolean busy = true;		//是否忙	
	public int mode;						//模式 0 分时模式	1 专业模式
	private SlotTouchView confirmButton;		//确定按钮
	private SlotTouchView detailButton;		//返回分时明细
	private SlotTouchView deepDataButton;		//深度资料
	private int chartLeft;						//开盘时间(分钟)
	private int chartTop;					//午休时间(分钟)
	private int chartRight;					//收盘时间(分钟)
	private int chartBottom;				//结束时间(分钟)
	/**
	 * z-order of confirmButton; 1000 and 1002 mark the detail and deep-data buttons.
	 */
	private final int ownCode = 1001;		//确定时消息id
	private SegmentBar periodTabs;				//周期栏
	private SegmentBar monthTabs;					//月周期栏
	private SegmentBar yearTabs;					//年栏
	private StockChart chartPanel;			//k图
	private TrendChart detailPanel;			//明细图
	private PopupWindow contentView;			//指标选择框
	private IndicatorSelectorPanel loadingView;//指标选择view
	private TextLayout dataSource;				//数据源
	/**
	 * Values 4, 5 and 6 for the three monthTabs tabs, filled in layoutControls.
	 */
	private int[] periodValues = null;		//月周期栏 对应的值
	/**
	 * Values 8, 9, 7 and 10 for yearTabs, in tab order.
	 */
	private int[] yearValues = null;			//年栏 对应的值
	private IndexChangeListener listener;		//监听器
	/**
	 * Base value taken from typeTwentyFour data and passed to the time series along with the
	 * minutes.
	 */
	private float scaleValue = 0;
	private SectorMapScreen context;			//上下文
	private CallbackHolder clickHandler;					//点击事件
	
	/**
	 * Called when the indicator popup closes; dropping the reference makes the next confirm click
	 * build a new popup.
	 */
	public void onDismiss(Refreshable node)
	{
		Disposer.dispose((Refreshable)contentView);		//弹出菜单
		contentView = null;
	}
	
	public void handleEvent(Object sender, GestureEvent event)
	{
		if(sender instanceof SlotTouchView)
		{
			SlotTouchView button = (SlotTouchView)sender;
			// Buttons are told apart by z-order: 1001 opens the indicator popup above the button,
			// while 1000 and 1002 are passed on to the listener.
			if(button.getZOrder() == ownCode)	//点击确定后，进行弹出菜单
			{
				// Converts the button's bounds into its parent's coordinates, since the popup is
				// shown in that parent with a fixed 220 by 80 size.
				RectF2 rect = transformBounds(button.getBounds(),button.getParentNode());	//换算边位置
				contentView = new SelectableItem(loadingView,this);	//创建
				contentView.setSizer(new Gesture(220,80));			//设置菜单大小
				contentView.show(rect,button.getParentNode(),PopupAnchor.ANCHOR_TOP,true);		//显示
			}
			else if(button.getZOrder() == 1000)		//如果点击了返回分时明细
			{
				// listener is used without a null check, so setListener must have been called
				// before these buttons can be pressed.
				listener.onIndexChange(this,1000);				//触发
			}
			else if(button.getZOrder() == 1002)		//如果点击了深度资料
			{
				listener.onIndexChange(this,1002);				//触发
			}
		}
	}
	
	//构造函数
	public StatementPanel(SectorMapScreen context)
	{
		// Charts are created here with this panel as their context, but get bounds and are
		// attached only in layoutControls.
		super();
		this.context = context;
		this.chartPanel = new StockChart(this);
		this.detailPanel = new TrendChart(this);
		clickHandler = new CallbackHolder(this);
	}
	
	public void setDataSource(TextLayout obj)
	{
		dataSource = obj;
	}

	//设置监听器
	public void setListener(IndexChangeListener valuelistener)
	{
		listener = valuelistener;
	}
	
	//设置返回分时明细是否显示 不显示时调整深度资料的布局
	public void setDetailVisible(boolean visible)
	{
		// With the detail button hidden the deep-data button moves from x 246 to 188, the detail
		// button's slot.
		if(!visible)
		{
			deepDataButton.setBounds(new RectF2(188,10,85,35));			
		}
		detailButton.setHidden(!visible);
	}
	
	//模式切换的消息回调
	public void onIndexChange(Object sender, int position)
	{
		// busy stays false for the whole call, so if a selectTab below reports back into this
		// method, the nested call returns without acting.
		if(busy)
		{
			busy = false;
			// From the indicator panel the position is an indicator type: the popup closes and the
			// K-line chart takes that type.
			if(sender instanceof IndicatorSelectorPanel)   //指标选择界面设置
			{
				contentView.dismiss(true);					//弹出菜单关闭
				chartPanel.setIndicatorType(position);		//设置指标
			}
			else
			{
				// Other positions are tab values: 12 and 1 come from periodTabs (detail and K-line
				// mode), and 0 shows the detail chart with the month bar without changing mode;
				// other values only reach the listener.
				switch(position)
				{
					case 0:
						detailPanel.setHidden(false);		//明细图可见
						chartPanel.setHidden(true);			//k图 不显示
						yearTabs.setHidden(true);			//年栏不显示
						confirmButton.setHidden(true);		//确定不显示
						monthTabs.setHidden(false);			//月栏显示
						break;
					case 1:
						mode = 1;
						periodTabs.selectTab(1);
						detailPanel.setHidden(true);		
						chartPanel.setHidden(false);
						monthTabs.setHidden(true);
						yearTabs.setHidden(false);
						confirmButton.setHidden(false);
						context.setStatus(StringTable.getInstance().getString(80));
						break;
					case 12:
						mode = 0;
						periodTabs.selectTab(0);
						detailPanel.setHidden(false);
						chartPanel.setHidden(true);
						yearTabs.setHidden(true);
						confirmButton.setHidden(true);
						monthTabs.setHidden(true);
						context.setStatus(StringTable.getInstance().getString(79));
						break;
				}
				// Every non-indicator change, handled or not, is forwarded when a listener is set.
				if(listener != null)
					listener.onIndexChange(this,position);
			}
			busy = true;
		}
	}
	
	//获得月栏的值
	public int initView()
	{
		// Maps the index from monthTabs.initView() through periodValues; index 1 gives 5.
		return periodValues[(monthTabs.initView())];
	}
	
	//接收数据后填充时间参数并刷新图
	public void onMessage(Object value, int type)
	{
		if(type == ProtocolConstants.typeTwentyFour)
		{
			StockData stockData = (StockData)value;
			// Picks the four session minutes, which the field comments name open, lunch, close and
			// end, from the record's values.
			if(stockData.size == 81 && (int)stockData.values[0] == 0)
			{
				chartLeft = 360;
				chartTop = 0;
				chartRight = 0;
				chartBottom = 1799;
			}
			else if((int)stockData.values[0] == 0 && (int)stockData.values[3] == 0)
			{
				chartLeft = (int)stockData.values[0];		//由数据原始传入
				chartTop  = (int)stockData.values[1];		//由数据原始传入
				chartRight= (int)stockData.values[2];		//由数据原始传入
				chartBottom = 1440;
			}
			else if(FutureCodes.isFuturesCode(stockData.size) && stockData.code.indexOf("WI") > 0)	//如果是期货
			{
				//期货股指，时间需要特殊处理
				chartLeft = 570;			//9点半到11:30
				chartTop  = 690;
				chartRight= 780;
				chartBottom = 900;
			}
			else
			{
				chartLeft = (int)stockData.values[0];		//原始的数据起始位置开始
				chartTop  = (int)stockData.values[1];
				chartRight= (int)stockData.values[2];
				chartBottom = (int)stockData.values[3];
			}
			// Size 83 records hold the base value at index 7, all others at index 4.
			if(stockData.size == 83)
				scaleValue = stockData.values[7];
			else
				scaleValue = stockData.values[4];
		}
		else if(type == ProtocolConstants.typeSeventeen)
		{
			// Applies the minutes and base value saved from the last typeTwentyFour message, so
			// they are still 0 if none has arrived; dataSource must be a TimeSeries here.
			TimeSeries timeData = (TimeSeries)dataSource;
			timeData.setOpenMinute(chartLeft);
			timeData.setLunchMinute(chartTop);
			timeData.setCloseMinute(chartRight);
			timeData.setEndMinute(chartBottom);
			timeData.setBaseValue(scaleValue);
			
			//重新更新数据
			detailPanel.setSeries(dataSource);
			UiUtils.invalidateView(detailPanel);
		}
		else if(type == ProtocolConstants.typePush)		//推送 更新专业图数据
		{
			// Pushed data only goes to the K-line chart; the detail chart is refreshed on
			// typeSeventeen.
			chartPanel.setDataModel(dataSource);
			UiUtils.invalidateView(chartPanel);
		}
	}
	
	protected void dispose(boolean recycling)//拆环
	{
		// Only recycling disposes the children and clears references; the superclass dispose
		// always runs.
		if(recycling)
		{
			Disposer.dispose((Refreshable)periodTabs);
			Disposer.dispose((Refreshable)monthTabs);
			Disposer.dispose((Refreshable)yearTabs);
			Disposer.dispose((Refreshable)chartPanel);
			Disposer.dispose((Refreshable)detailPanel);
			Disposer.dispose((Refreshable)contentView);
			Disposer.dispose((Refreshable)loadingView);
			Disposer.dispose((Refreshable)confirmButton);
			Disposer.dispose((Refreshable)detailButton);
			Disposer.dispose((Refreshable)deepDataButton);
			Disposer.dispose(clickHandler);
			
			listener = null;
			
			context = null;
			dataSource = null;
			
			periodTabs = null;
			monthTabs = null;
			yearTabs = null;
			chartPanel = null;
			detailPanel = null;
			contentView = null;
			loadingView = null;
			confirmButton = null;
			detailButton = null;
			deepDataButton = null;
			clickHandler = null;
		}
		super.dispose(recycling);
	}
	
	//设置是否显示深度资料
	public void setDeepDataEnabled(boolean show)
	{
		deepDataButton.setHidden(!show);
	}
	
	//获得年栏的值
	public int getYearValue()
	{
		// Maps the yearTabs index through yearValues; the default tab 2 gives 7.
		return yearValues[(yearTabs.initView())];
	}
	
	//独立的工具栏控制控件
	public void layoutControls()
	{
		// Both charts share one rect below a 50-pixel toolbar; for a 400-high panel they start at
		// 50 and are 350 high, so the panel needs its bounds before this runs.
		RectF2 bounds = getLocalBounds();
		RectF2 rc = new RectF2(bounds.getLeft(),bounds.getTop(),bounds.getWidth(),bounds.getHeight());
		rc.setTop(50);
		rc.setHeight(rc.getHeight() -50);
		detailPanel.setBounds(rc);
		detailPanel.measure();
		addChild(detailPanel);
		
		chartPanel.setBounds(rc);
		chartPanel.measure();
		addChild(chartPanel);
		
		chartPanel.setHidden(true);//默认显示为分时明细
		
		RectF2 rect = new RectF2(10,10,170,35);
		periodValues = new int[] {4,5,6};		//4：1月		5：半年		6：一年
    String[] labels = {StringTable.getInstance().getString(79),StringTable.getInstance().getString(80)};
    				
		// periodTabs reports 12 for its first tab and 1 for its second, the positions
		// onIndexChange switches on.
		periodTabs = new SegmentBar(rect,labels);
		periodTabs.selectTab(0);								//默认选择分时明细
		mode = 0;												//默认模式 分时
		//普通按钮
		periodTabs.setImages(BitmapLoader.fromPath("dim_left.png"),BitmapLoader.fromPath("dim_bg.png"),BitmapLoader.fromPath("dim_right.png"),SlotKind.primary);
		//选择后
		periodTabs.setImages(BitmapLoader.fromPath("dims_left.png"),BitmapLoader.fromPath("dims_bg.png"),BitmapLoader.fromPath("dims_right.png"),SlotKind.quaternary);
		periodTabs.setListener((IndexChangeListener)this);
		periodTabs.setValues(new int[] {12,1});				//0期间 12，1期间 1
		addChild(periodTabs);
		
		//返回分时明细按钮
		detailButton = new SlotTouchView(new RectF2(188,10,50,35));
		detailButton.setImages(BitmapLoader.fromPath("dim_left.png"),BitmapLoader.fromPath("dim_bg.png"),BitmapLoader.fromPath("dim_right.png"),SlotKind.primary);
		//选择后
		detailButton.setImages(BitmapLoader.fromPath("dims_left.png"),BitmapLoader.fromPath("dims_bg.png"),BitmapLoader.fromPath("dims_right.png"),SlotKind.quaternary);
		detailButton.attach(clickHandler, GestureType.down);
		detailButton.setText(StringTable.getInstance().getString(133));
		detailButton.setZOrder(1000);
		detailButton.setHidden(true);
		addChild(detailButton);
    
		//深度资料按钮
		deepDataButton = new SlotTouchView(new RectF2(246,10,85,35));
		deepDataButton.setImages(BitmapLoader.fromPath("dim_left.png"),BitmapLoader.fromPath("dim_bg.png"),BitmapLoader.fromPath("dim_right.png"),SlotKind.primary);
		deepDataButton.setImages(BitmapLoader.fromPath("dims_left.png"),BitmapLoader.fromPath("dims_bg.png"),BitmapLoader.fromPath("dims_right.png"),SlotKind.quaternary);
		deepDataButton.attach(clickHandler, GestureType.down);
		deepDataButton.setText("深度资料");
		deepDataButton.setZOrder(1002);
		deepDataButton.setHidden(true);
		addChild(deepDataButton);
    
		//专业图 k图
		RectF2 yearRect = new RectF2(getLocalBounds().getWidth() - 310 - 0, 10, 250, 35);	//年栏
		RectF2 monthRect = new RectF2(yearRect.getLeft(),yearRect.getTop(),yearRect.getWidth(),yearRect.getHeight());
		monthRect.setWidth(257);
		
		RectF2 buttonRect = new RectF2(getLocalBounds().getWidth() - 58 - 0,10,50,35);
        
		confirmButton = new SlotTouchView(buttonRect);
		//普通按钮
		confirmButton.setImages(BitmapLoader.fromPath("dim_left.png"),BitmapLoader.fromPath("dim_bg.png"),BitmapLoader.fromPath("dim_right.png"),SlotKind.primary);
		//选择后
		confirmButton.setImages(BitmapLoader.fromPath("dims_left.png"),BitmapLoader.fromPath("dims_bg.png"),BitmapLoader.fromPath("dims_right.png"),SlotKind.quaternary);
		confirmButton.attach(clickHandler, GestureType.down);
		confirmButton.setText(StringTable.getInstance().getString(89));
		confirmButton.setZOrder(ownCode);	//显示选择窗口ID 相当于消息ID
		confirmButton.setHidden(true);
        
		// The month bar shares the year bar's position but is 257 wide; onIndexChange shows at
		// most one of the two.
		monthTabs = new SegmentBar(monthRect,new String[] {"1月","半年","一年"});
		monthTabs.selectTab(0);
		monthTabs.setImages(BitmapLoader.fromPath("dim_left.png"),BitmapLoader.fromPath("dim_bg.png"),BitmapLoader.fromPath("dim_right.png"),SlotKind.primary);
		monthTabs.setImages(BitmapLoader.fromPath("dims_left.png"),BitmapLoader.fromPath("dims_bg.png"),BitmapLoader.fromPath("dims_right.png"),SlotKind.quaternary);
		monthTabs.setListener((IndexChangeListener)this);
		monthTabs.setValues(periodValues);
    
		monthTabs.setHidden(true);	
		addChild(monthTabs);
    
		yearValues = new int[] {8,9,7,10};
		String[] values = {StringTable.getInstance().getString(84),
				StringTable.getInstance().getString(87),
				StringTable.getInstance().getString(188),
				StringTable.getInstance().getString(88)};
    				
		yearTabs = new SegmentBar(yearRect,values);
		// The year bar starts on tab 2, whose value is 7.
		yearTabs.selectTab(2);
		yearTabs.setImages(BitmapLoader.fromPath("dim_left.png"),BitmapLoader.fromPath("dim_bg.png"),BitmapLoader.fromPath("dim_right.png"),SlotKind.primary);
		yearTabs.setImages(BitmapLoader.fromPath("dims_left.png"),BitmapLoader.fromPath("dims_bg.png"),BitmapLoader.fromPath("dims_right.png"),SlotKind.quaternary);
		yearTabs.setListener((IndexChangeListener)this);
		yearTabs.setValues(yearValues);
        
		yearTabs.setHidden(true);
		addChild(yearTabs);

		addChild(confirmButton);
		// The indicator selector is built once here and reused as the content of each popup.
		loadingView = new IndicatorSelectorPanel();
		loadingView.setListener((IndexChangeListener)this);
    
	}
	
	//返回分时明细按钮是否显示
	public boolean isDetailHidden()
	{
		return !detailButton.isHidden();
	}
	
	//返回深度资料按钮是否显示
	public boolean isDeepDataHidden()
	{
		return !deepDataButton.isHidden();
	}

	//这是明细图
	public TrendChart getDetailPanel()
	{
		return detailPanel;
	}
	
	//设置为非繁忙
	public void onTick()
	{
		// Timer callback that resets the shared busy flag, so a guard left false is released on
		// the next tick.
		busy = true;
	}
	
	//这是专业图
	public StockChart getChartPanel()
	{
		return chartPanel;
	}
		
}
