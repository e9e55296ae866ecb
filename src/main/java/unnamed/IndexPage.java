/*
 * Builds the index screen: a category table driven by IndexDataAdapter and ChartPanel, paired with
 * a MarketPriceView price list. Parallel per-tab tables hold the data, and selectedIndex picks the
 * row. The constructor copies the row-0 entries into the inherited search fields, which createPane
 * then hands to the price list. createPane wires the adapter and listener to the table and
 * requests the first page, and dispose detaches and releases them.
 */
package unnamed;

public class IndexPage extends SearchListScreen{
 
   private CellLayout panel;
   String[]	labels ={StringTable.getInstance().getString(27),StringTable.getInstance().getString(28)};
   
   String[][]		indexNames=
   		{{"沪深交易所核心指数","中信证券一级行业指数","Nimbus概念板块指数","恒生指数","全球重要指数","全球重要商品","重要外汇"},
		{"全部A股","上证A股","深证A股","全部B股","中小企业板","创业板","全部封闭式基金","ETF基金[行情]","中金所全部品种","上期所全部品种","大商所全部品种","郑商所全部品种","恒生指数成份","全部港股","SP500成份","FTSE100成份","全部中国股"}	
		};
		
	/**
	 * Each row has 13 entries, the same as the categoryCodes row at the same index, so the
	 * nameArray and columnIndexes given to initTables line up one to one.
	 */
	String[][] 		indexKeys
		={
			{StringTable.getInstance().getString(53),
			StringTable.getInstance().getString(54),
			StringTable.getInstance().getString(55),
			StringTable.getInstance().getString(56),
			StringTable.getInstance().getString(57),
			StringTable.getInstance().getString(58),
			StringTable.getInstance().getString(59),
			StringTable.getInstance().getString(60),
			StringTable.getInstance().getString(61),
			StringTable.getInstance().getString(62),
			StringTable.getInstance().getString(63),
			StringTable.getInstance().getString(64),
			StringTable.getInstance().getString(65)},
			
			{StringTable.getInstance().getString(53),
			StringTable.getInstance().getString(54),
			StringTable.getInstance().getString(55),
			StringTable.getInstance().getString(56),
			StringTable.getInstance().getString(57),
			StringTable.getInstance().getString(58),
			StringTable.getInstance().getString(59),
			StringTable.getInstance().getString(121),
			StringTable.getInstance().getString(122),
			StringTable.getInstance().getString(123),
			StringTable.getInstance().getString(124),
			StringTable.getInstance().getString(62),
			StringTable.getInstance().getString(63)}
		};
		
		String[][] categoryKeys =
		{
			{
			 StringTable.getInstance().getString(30),
			 StringTable.getInstance().getString(31),
			 StringTable.getInstance().getString(32),
			 StringTable.getInstance().getString(33),
			 StringTable.getInstance().getString(34),
			 StringTable.getInstance().getString(35),
			 StringTable.getInstance().getString(131),
			 },
			{
			 StringTable.getInstance().getString(36),
			 StringTable.getInstance().getString(37),
			 StringTable.getInstance().getString(38),
			 StringTable.getInstance().getString(39),
			 StringTable.getInstance().getString(40),
			 StringTable.getInstance().getString(41),
			 StringTable.getInstance().getString(42),
			 StringTable.getInstance().getString(43),
			 StringTable.getInstance().getString(44),
			 StringTable.getInstance().getString(45),
			 StringTable.getInstance().getString(46),
			 StringTable.getInstance().getString(47),
			 StringTable.getInstance().getString(48),
			 StringTable.getInstance().getString(49),
			 StringTable.getInstance().getString(50),
			 StringTable.getInstance().getString(51),
			 StringTable.getInstance().getString(52)
			},
		};
		
	int[][]	categoryCodes =
		{
			{
				0x03, 81, 80, 59, 8, 0x04,0x05,0x06,0x07,0xBF,0xC5,0x88,0x85
			}
			,
			{
				0x03, 81, 80, 59, 8, 188, 187, 205, 0x05,0x06,0x07,0x88,0x85
			}
		};
       
	public int[] categoryIndexes={0,81};
	public int[] categorySizes= {1,1};
	
	/**
	 * Instance fields initialise in source order, so labels is already filled and tabCount is 2;
	 * IndexDataAdapter returns it from getPriority.
	 */
	int tabCount = labels.length;
	int	selectedIndex=0;
	int changeCount=0;
	
	private IndexDataAdapter adapter = null;
	private ChartPanel listener=null;
	private TableView chart=null;
	
	/**
	 * Returns null until createPane has run and again after dispose.
	 */
	public TableView	getChart()
	{
		return chart;
	}

	public IndexPage(Context2 context) {
		super(context);

		
		// With selectedIndex 0, searchText starts as the first name in indexNames[0], keyword as 0
		// and sortMode as 1.
		valueArray=indexNames[selectedIndex];
		nameArray=indexKeys[selectedIndex];
		columnIndexes=categoryCodes[selectedIndex];
		searchText=valueArray[0];
		keyword=categoryIndexes[0];
	    sortMode =categorySizes[0];
	}
	
	  @Override
	  protected void dispose(boolean releasing)
	  {
	    if (releasing)
	    {
	     Disposer.dispose((Refreshable) adapter);
	    
	     // The handler is detached before the listener and table are disposed, so the table no
	     // longer refers to a released handler.
	     chart.setListener((DefaultHandler)null);
	      Disposer.dispose((Refreshable) listener);
	      Disposer.dispose((Refreshable) chart);
	      Disposer.dispose((Refreshable) panel);


	      adapter=null;
	      listener=null;
	      chart=null;
	      panel=null;
	     
	    }
	    super.dispose(releasing);
	  }

	@Override
	public void createPane() {
		super.createPane();
		
		setTitle(categoryKeys[selectedIndex][0]);
		// super.createPane() must run first so that getPane() returns a pane whose local bounds
		// size the layout.
		panel = new CellLayout(this
			      .getPane().
			      getLocalBounds(),3);
		panel.setWidthWeights(2, 7);
		listView = new MarketPriceView(this);		
		chart = new TableView(new RectF2(0, 0, 30, 100), FlagKind.PLAIN);
		
		chart.setCellHeight(35);
		chart.setCellWidth(40);
		chart.setBackground(Color.getBlack());
		// The adapter reads categoryKeys, indexNames and tabCount from this page, so those fields
		// must stay set while the table is live.
		adapter=new IndexDataAdapter(this);
		chart.setAdapter(adapter);
		listener= new ChartPanel(this);
		chart.setListener(listener);
	
		// category table on the left, price list on the right
		panel.layoutPair(chart,listView);
		// initTables gets the 13 names and 13 codes of the selected tab together with the
		// inherited columnOffset.
		listView.initTables(nameArray,columnIndexes,columnOffset);
	
	    setPane(panel);
		
		// The first page is requested only after setPane, once the list and table are in place.
		requestPage(0,0,0,requestId);
		
	}
}
