/*
 * Splits the page into two halves for one area code: the left half lists paged data. The right
 * half shows either a titled note filled by a web request or a second paged list. Callers must
 * call load before initView, because initView reads the area code and texts that load stores.
 * Tapping a row pushes a detail screen, which is disposed when dismissed. write parses reply bytes
 * to text and posts it, and onResult puts a String result into the note field.
 */
package unnamed;

public class TradeInfoPage extends ViewNode implements DataSink, ResultCallback, Context2, PagedViewListener {

	private PagedDataView headerLabel;
	private PagedDataView emptyLabel;
	private TitledPanel infoPanel;
	private ScrollableText noteField;
	private NewsDetailScreen popup;
    private int panelWidth;
    private int panelHeight;
	private int titleHeight;
	private String areaCode;
	private String tradeType;
	private String loadingText;
	private String tipText;

	private void setRequest(String area,String type){
		this.areaCode = area;
		this.tradeType = type;
		// Both branches use the same loading text; only the tip differs, chosen by whether the
		// area code maps to a futures code.
		if(FutureCodes.isFuturesCode(DataUtils.getIdByKey(areaCode))){
			loadingText = StringTable.getInstance().getString(81);
			tipText = StringTable.getInstance().getString(83);
		}else{
			loadingText = StringTable.getInstance().getString(81);
			tipText = StringTable.getInstance().getString(82);
		}
	}
	@Override
	public void onDismiss(Refreshable subPanel) {
		Disposer.dispose(popup);
		popup = null;
	}
	
	@Override
	public void onBoundsChanged(RectF2 bounds) {
		super.onBoundsChanged(bounds);
        CanvasPainter painter = PainterStack.current();
        painter.setStrokeWidth(1);
   		painter.setFillColorFrom(UiTheme.greyColor.getValue());
   		// panelWidth and panelHeight stay 0 until initView runs.
   		DrawOps.fillRectF(painter, panelWidth / 2, 0, panelWidth / 2, panelHeight);
   		painter.reset();
    }

	@Override
	public void onResult(Object result) {
		// Carriage returns become spaces before display; the result must be a String or the cast
		// fails.
		String desc = ((String)result).replace('\r', ' ');
		noteField.setText(desc);
	}

	public void load(String areaCode, String tradeType){
		setRequest(areaCode,tradeType);
	}
	
	@Override
	public void onEvent(PagedDataView list, RowLocation row) {
		popup = new NewsDetailScreen(list,row,this);
		AppController.getInstance().getContainer().push(popup,true);
	}

	@Override
	public void write(final byte[] data, int transactionId) {
		String result = null;
		if(data != null) {
			result = ResponseParser3.parseString(data);
		}
		// Null data or an empty parse result posts a fixed placeholder text instead.
		MessageUtil.post(this,result != null && result.length() != 0 ? result : "暂无数据");
	}
	
	public void initView() {
		panelWidth = (int) this.getBounds().getWidth();
		panelHeight = (int) this.getBounds().getHeight();
		// Old views are detached and disposed first, so a repeated initView replaces them instead
		// of stacking duplicates.
		if(headerLabel!=null)headerLabel.removeFromParent();
		if(infoPanel!=null)infoPanel.removeFromParent();
		if(emptyLabel!=null)emptyLabel.removeFromParent();
		Disposer.dispose(headerLabel);
	    Disposer.dispose(infoPanel);
	    Disposer.dispose(emptyLabel);
		headerLabel = new PagedDataView(1, loadingText,1,20,areaCode);
		headerLabel.setSelectionMode(ShapeKind.DEFAULT);
		headerLabel.setBounds(new RectF2(0f, 0f, panelWidth/2, panelHeight));
		headerLabel.setRowListener((PagedViewListener) this);
		addChild(headerLabel);
		headerLabel.loadPage(0);
		titleHeight = (int) headerLabel.getCellHeight();
    	if(FutureCodes.isFuturesCode(DataUtils.getIdByKey(areaCode))){
			// The right column starts one past the midpoint and takes the rest; width 301 gives a
			// left list of 150 and a right column at 151 that is 150 wide.
			infoPanel = new TitledPanel(new RectF2(panelWidth / 2 + 1, 0f, panelWidth - panelWidth / 2 - 1, titleHeight), tradeType+StringTable.getInstance().getString(83), 0);
			noteField = new ScrollableText(new RectF2(panelWidth / 2 + 1, titleHeight, panelWidth - panelWidth / 2 - 1, panelHeight - titleHeight));
			noteField.setFont(UiTheme.hintFont13);
			noteField.setBackground(Color.getTransparent());
			noteField.setTextColor(Color.getWhite());
			this.addChild(infoPanel);
			this.addChild(noteField);
			// Only the futures layout requests note text, so noteField exists before write posts a
			// result.
			requestData();
		}else{
			emptyLabel = new PagedDataView(1, tipText,0,20,areaCode);
			emptyLabel.setSelectionMode(ShapeKind.DEFAULT);
			emptyLabel.setRowListener((PagedViewListener) this);
			emptyLabel.setBounds(new RectF2(panelWidth / 2 + 1, 0f, panelWidth - panelWidth / 2 - 1, panelHeight));
			this.addChild(emptyLabel);
			emptyLabel.loadPage(0);
		}
	}
	
	@Override
	protected void dispose(boolean recycled) {
		  if(recycled){
			  AppController.getInstance().sendRequest((DataSink) this);
			  Disposer.dispose(popup);
			  Disposer.dispose(emptyLabel);
			  Disposer.dispose(headerLabel);
			  Disposer.dispose(infoPanel);
			  Disposer.dispose(noteField);
			  popup = null;
			  headerLabel = null;
			  emptyLabel = null;
			  infoPanel = null;
			  noteField = null;
		  }
		  super.dispose(recycled);
	}

	public void requestData(){
		  String url = "/WBBWebService/DataGetor.aspx?type=51000019" + "&wc="+areaCode;
		  AppController.getInstance().add(new MenuEntry(url,
					0,this));
	}
}
