/*
 * Builds a row of tab buttons for one group of research pages and hands the chosen page's address
 * to a StockF9Page. The constructor fills tabUrls with arrays keyed by an int, each holding labels
 * in its first half and the matching URL templates in its second half. selectTab rebuilds the
 * buttons from one array, handleEvent swaps button images for the clicked tab and passes its URL
 * to the listener, and onBoundsChanged paints the optional background bitmap.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class ResearchTabPanel extends ViewNode implements EventHandler
{
	/**
	 * Index of the button drawn in the selected state; it keeps its value across selectTab calls.
	 */
	private int selectedIndex = 0;                     //选择的索引
	/**
	 * Array currently shown: labels in the first half, URLs in the second half in the same order.
	 */
	private String[] urls;                                //路径
	private BitmapHolder painter;                           //背景图
	private StockF9Page selectionListener;                   //选择监听器
	/**
	 * Button whose third image was removed on the last click; the next click puts it back.
	 */
	private SlotTouchView selectedItem;                            //选择的状态
	private Hashtable tabUrls = new Hashtable();          //地址
	private Vector items = new Vector();                       //item数组
	/**
	 * Original bounds, used to restore the height after an empty tab set collapsed it to 0.
	 */
	private RectF2 bounds;                                       //边界
	private CallbackHolder clickHandler;                      //事件处理类
	
	public ResearchTabPanel(RectF2 bounds,int tabType)
	{
		// Host prefixes are read from HostConfig once here, so the stored URLs keep the hosts
		// picked at construction.
		String f9Host1 = "http://" + HostConfig.getInstance().pickHost("F9Domain1");
		String f9Host2 = "http://" + HostConfig.getInstance().pickHost("F9Domain2");
		String f9Host3 = "http://" + HostConfig.getInstance().pickHost("F9Domain3");

		this.bounds = bounds;
		setBounds(this.bounds);
		clickHandler = new CallbackHolder(this);
		// tabType 0 stores one group under key 4, tabType 1 stores groups under keys 4 and 5, and
		// any other value leaves the table empty, so every selectTab then collapses the panel.
		switch(tabType)
		{
			case 0:
				tabUrls.clear();
				// Key 4 gets five labels followed by their five URLs; the #...# tokens are stored
				// unreplaced.
				StringUtil.putArray(tabUrls
					,4
					,new String[] {"市场表现","价值分析","盈利预测","财务比率","财务数据",f9Host2 + "/industryrvweb/RVPerformance.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#",f9Host2 + "/industryrvweb/RVValue.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#",f9Host2 + "/IndustryRVWeb/RVEstimate.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#",f9Host2 + "/IndustryRVWeb/RVFinanceRate.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#",f9Host2 + "/industryrvweb/RVFinanceData.aspx?secCode=#WINDCODE#&wind.sessionid=#SESSION#"});
				break;

			case 1:
				tabUrls.clear();
				StringUtil.putArray(tabUrls
				,4
				,new String[] {"机构一致预测","机构预测明细","研究报告","公司研报"
				,f9Host3 + "/WUDS/web/F9/HK/WEST/EPS/EarningsForecast.aspx?WindCode=#WINDCODE#&wind.sessionid=#SESSION#"
				,f9Host3 + "/WUDS/web/F9/HK/WEST/EPS/InstitutionForecastDetail.aspx?WindCode=#WINDCODE#&wind.sessionid=#SESSION#"
				,f9Host1 + "/WindRCHost/default.aspx?tabid=1&col=1020106&type=stock&stockcode=#WINDCODENOEXTENSION#&wind.sessionid=#SESSION#"
				,f9Host1 + "/WindHkBulletinNews_ForF9/hkResearchReport.aspx?windcode=#WINDCODE#&wind.sessionid=#SESSION#"});
				StringUtil.putArray(tabUrls
				,5
				,new String[] {"市场表现","价值分析","财务比率","财务数据"
				,f9Host1 + "/hkrvweb/default.aspx?mid=market&windcode=#WINDCODE#&wind.sessionid=#SESSION#"
				,f9Host1 + "/hkrvweb/default.aspx?mid=value&windcode=#WINDCODE#&wind.sessionid=#SESSION#"
				,f9Host1 + "/hkrvweb/default.aspx?mid=finarate&windcode=#WINDCODE#&wind.sessionid=#SESSION#"
				,f9Host1 + "/hkrvweb/default.aspx?mid=finadata&windcode=#WINDCODE#&wind.sessionid=#SESSION#"});
				break;
		}
	}

	private void initView()			//初始化内容view
	{
		// Every current button is detached and disposed before the vector is cleared, so buttons
		// are never reused between tab sets.
		for(int i = 0;i < items.size();i++)
		{
			((ViewNode)items.get(i)).removeFromParent();
			((ViewNode)items.get(i)).dispose();
		}
		items.clear();
	}

	//选择tab
	public void selectTab(int tabType)
	{
		// A missing key or an empty array hides the strip instead of building buttons.
		urls =  (String[])StringUtil.get(tabUrls,tabType);			//根据tab来装入对应的地址
		if(urls == null || urls.length == 0)
		{
			initView();			//初始化内容view

			// Keeps the top and width but sets height 0, so the strip takes no space.
			this.setBounds(new RectF2(0,bounds.getTop(),bounds.getWidth(),0));	//重新设置高度为0
			selectedItem = null;
            
			UiUtils.invalidateView(this);
			return;
		}
		
		initView();			//初始化内容view

		this.setBounds(new RectF2(0,bounds.getTop(),bounds.getWidth(),bounds.getHeight()));	//恢复原始高度
        
		SlotTouchView button;                              //按钮view
		// One button per label: an 8-entry array gives 4 buttons at x 0, 160, 320 and 480, each
		// 160 by 30.
		for(int i = 0;i < urls.length/2;i++)
		{
			button = new SlotTouchView(new RectF2(i * 160,0,160,30));
            //普通按钮
			if(i == urls.length/2 - 1)		//最后一个
				button.setImages(null,BitmapLoader.fromPath("bar_02.png"),null,SlotKind.primary);
			else
				button.setImages(null,BitmapLoader.fromPath("bar_02.png"),BitmapLoader.fromPath("bar_02lib.png"),SlotKind.primary);
            //选择后的
			button.setImages(null,BitmapLoader.fromPath("bar_02l.png"),null,SlotKind.quaternary);
            //文字 

			button.setText(urls[i]);

			button.setTextColor(Color.getBlack());

			// The z-order holds the button's index, which handleEvent reads back to find its label
			// position and URL.
			button.setZOrder(i);		//放入用来区分的id
			items.add(button);			//放入内容view

			// Buttons react on touch down through the shared clickHandler.
			button.attach(clickHandler,GestureType.down);

			addChild(button);
		}

		// A new set starts with no altered button, but selectedIndex keeps its old value.
		selectedItem = null;
        
		UiUtils.invalidateView(this);
	}

	//设置背景图
	public void setPainter(BitmapHolder value)
	{
		painter = value;
	}

	//绘制背景
	public void onBoundsChanged(RectF2 newBounds)
	{
        //获取画笔
		CanvasPainter canvas = PainterStack.current();

		// Without a bitmap nothing is painted; otherwise the image fills the panel's current width
		// and height from the origin.
		if(painter != null)
        {
            //画到获取画笔上
            DrawOps.fillBoundsPaint(canvas,new RectF2(0,0,this.getBounds().getWidth(),this.getBounds().getSize().getHeight()),painter.getImage());
        }

	}
    
	//点击事件源
	public void handleEvent(Object sender, GestureEvent event)
	{
        // Puts the third image back on the button altered by the previous click.
        if(selectedItem !=null)       //已经被选择过，则恢复非选择状态
        {
            selectedItem.setImages(null,BitmapLoader.fromPath("bar_02.png"),BitmapLoader.fromPath("bar_02lib.png"),SlotKind.primary);
            UiUtils.invalidateView(selectedItem);
        }
		int tabType = ((SlotTouchView)sender).getZOrder();
		// For an index above 0 the button to its left loses its third image and is remembered;
		// clicking index 2 alters button 1.
		if(tabType > 0)
		{
            ((SlotTouchView)items.get(tabType-1)).setImages(null,BitmapLoader.fromPath("bar_02.png"),null,SlotKind.primary);        //前一个使其显示竖线

            UiUtils.invalidateView((SlotTouchView)items.get(tabType - 1));
            selectedItem = ((SlotTouchView)items.get(tabType - 1));
		}
		((SlotTouchView)items.get(selectedIndex)).setActiveSlot(SlotKind.primary);
		((SlotTouchView)items.get(tabType)).setActiveSlot(SlotKind.quaternary);
		// The previously selected button was set back to primary and the clicked one to quaternary
		// before the new index is stored.
		selectedIndex = tabType;
        
        // The URL sits half the array past its label: with 8 entries and index 2 the listener gets
        // urls[6].
        if(selectionListener != null)
			selectionListener.loadUrl(urls[selectedIndex + urls.length/2]);		//选择后进行相关页面的刷新 
	}

	//设置listener
	public void setSelectionListener(StockF9Page value)
	{
		selectionListener = value;
	}

	//拆环
	protected void dispose(boolean recycling)
	{
		// Only recycling releases the handler, buttons and table; the superclass dispose always
		// runs.
		if(recycling)
		{
			Disposer.dispose(clickHandler);
			Disposer.dispose(items);
			tabUrls.clear();
			clickHandler = null;
			items = null;
            
            selectedItem = null;
        
			tabUrls = null;
            
			selectionListener = null;
            
			painter = null;
		}
		super.dispose(recycling);
	}


}
