/*
 * Screen that shows an info web page for one stock. createPane sets the title and switches the
 * back button to standard style. It then loads a page whose address ends with the stock code and
 * places the web view in a layout sized to the pane.
 */
package unnamed;

public class StockInfoScreen extends BaseScreen {

	private CodePair stock;
	
	private WebPane webView;
	
	private CellLayout layout;
	
	public StockInfoScreen(CodePair stock, Context2 context) {
		super(context);
		this.stock = stock;
	}
	
	@Override
	protected void dispose(boolean shouldDispose){
		if (shouldDispose)
		{
			Disposer.dispose(webView);
			Disposer.dispose(layout);
			stock = null;
			webView = null;
			layout = null;
		}
		super.dispose(shouldDispose);
	}

	/**
     * 初始化界面
     */
    @Override
    public void createPane() {
        super.createPane();    
        setTitle(StringTable.getInstance().getString(133));
        // getLeftItem is the back button added by BaseScreen, which this screen keeps on by using
        // the one-argument constructor.
        getState().getLeftItem().setStyle(ButtonMode.STANDARD);
        webView = new WebPane();
        String url = "http://www.stockinfo.example/home/stock/html_info/" + stock.code + ".shtml";
        UiUtils.applyText(webView, url);
        webView.setZoomEnabled(true);
        layout = new CellLayout(getPane().getBounds(), 0);
        layout.addChild(webView);
        setPane(layout);
    }
}
