/*
 * Builds a fund detail form whose children are placed as fractions of the width and height from
 * the constructor bounds, then keeps the front-fee labels up to date from StockData. postResult
 * posts a StockData through MessageUtil, onResult receives it, and updateFields writes formatted
 * numbers and sign colours. Tapping the fee-type bar builds a ChoiceListPanel inside a
 * DefaultNavController and a SelectableItem popup anchored to the bar. That panel writes its
 * choice back through getFeeTypeBar and closes the popup through getFeeDialog. onDismiss disposes
 * and clears the three popup objects, so the next tap builds them afresh.
 */
package unnamed;

import java.util.Vector;

/**
 * Detail panel for one fund: amount entry, fee figures and a fee-type picker. Layout is
 * proportional to the bounds given to the constructor, and the labels are recoloured from
 * StockData messages.
 */
public class FundDetailPanel
	extends ViewNode
	implements ResultCallback, Context2, EventHandler
{
	private CallbackHolder		listener;

	private TextLabel		headerLabel;
	private EditTextField	amountField;
	private StockChartPanel	rateSlider;
	
	private TextLabel		frontFeeLabel;
	private TextLabel		frontFeePercent;
	private TextLabel		frontFeeSign;
	private TextLabel		rateLabel;	
	
	private TextLabel		descriptionLabel;
	private TextLabel		backFeeLabel;
	private EditTextField	backFeeField;
	private TextLabel		backFeeCaption;
	
	private TextLabel		limitLabel;
	private TextLabel		purchaseCaption;
	private TextLabel		actionLabel;
	
	private SlotTouchView	feeTypeBar;	
	private SlotTouchView						footerBar;

	/**
	 * These popup objects exist only between a fee-type tap and onDismiss; outside that window
	 * they are null, so getFeeDialog returns null.
	 */
	private ChoiceListPanel			feeList;
	private DefaultNavController	feeListPanel;
	private SelectableItem			feeDialog;
	
	private BitmapHolder	redButtonLeft	= BitmapLoader
													.fromPath("redbutton_left.png");
	private BitmapHolder	redButtonCenter	= BitmapLoader
													.fromPath("redbutton_center.png");
	private BitmapHolder	redButtonRight	= BitmapLoader
													.fromPath("redbutton_right.png");
	
	private BitmapHolder	branchLeft	= BitmapLoader
													.fromPath("branch_left.png");
	private BitmapHolder	branchCenter	= BitmapLoader
													.fromPath("branch_center.png");
	private BitmapHolder	branchRight	= BitmapLoader
													.fromPath("branch_right.png");									
	/**
	 * Selects the caption and footer strings in initView: kinds 3, 4 and 5 each map to their own
	 * string ids.
	 */
	private int				kind;													
	
	private float					width, height;
	/**
	 * Digit count passed to DataUtils.formatDecimal for every fee figure, derived from the code in
	 * the constructor.
	 */
	private int						decimals;
	private QuoteDetailScreen	callback;				

	public FundDetailPanel( RectF2 bounds, int kind, String code, QuoteDetailScreen callback )
	{
		super( bounds );
		this.kind = kind;
		this.width = bounds.getWidth();
		this.height = bounds.getHeight();
		// width, height and decimals must be set before initView, which reads them for every
		// child's bounds.
		this.decimals = DataUtils.getCodeAlias( code );
		this.callback = callback;
		initView();
	}
	
	/**
	 * Walks the parallel colors and values arrays: each colors entry is a code that picks which
	 * label takes the value at the same index, and codes other than 3, 80 and 81 are ignored.
	 * values needs at least as many entries as colors.
	 */
	private void updateFields( StockData cache )
	{	
		for( int i = 0; i < cache.colors.length; i++ ) {
			switch( cache.colors[i] ) {
				case 3:
					frontFeeLabel.setText( DataUtils.formatDecimal( 
							(double)cache.values[i], decimals ) );
					break;
				case 80:
					frontFeeSign.setText( DataUtils.formatDecimal( 
							(double)cache.values[i], decimals ) );
					
					// Negative values turn the label green, and zero or positive ones red; for
					// example, -0.5 gives green and 0 gives red.
					if( cache.values[i] < 0 ) {
						frontFeeSign.setTextColor( Colors.green );
					}
					else {
						frontFeeSign.setTextColor( Colors.red );
					}
					break;	
				case 81:
					frontFeePercent.setText( DataUtils.formatDecimal( 
							(double)cache.values[i], decimals ) + "%" );
					
					// Code 81 also sets frontFeeLabel's colour, while code 3 sets only its text.
					// So if code 3 carries 1.2 and code 81 carries -0.4, the 1.2 is shown in
					// green.
					if( cache.values[i] < 0 ) {
						frontFeeLabel.setTextColor( Colors.green );
						frontFeePercent.setTextColor( Colors.green );
					}
					else {
						frontFeeLabel.setTextColor( Colors.red );
						frontFeePercent.setTextColor( Colors.red );
					}					
					break;
			}
		}
	}


	@Override
	public void onDismiss(Refreshable pool )
	{
		// Disposes from the innermost object outward: the list panel, its nav controller, then the
		// dialog. Clearing them lets a later tap rebuild all three.
		Disposer.dispose( (Refreshable)feeList );
		Disposer.dispose( (Refreshable)feeListPanel );
		Disposer.dispose( (Refreshable)feeDialog );
		
		feeList = null;
		feeListPanel = null;
		feeDialog = null;
	}

	@Override
	public void onResult( Object data )
	{
		// Null messages are dropped. Any other type must be a StockData or the cast throws.
		if( data != null ) {
			updateFields( (StockData)data );
		}
	}
	
	@Override
	public void handleEvent( Object sender, GestureEvent event )
	{
		// footerBar is attached to the same listener, so its taps also arrive here and do nothing.
		if( sender == feeTypeBar ) {
			
			Vector<String> textItems = new Vector<String>();
			textItems.addElement( "前端收费" );
			textItems.addElement( "后端收费" );
			// The bar's bounds are converted into this panel's coordinates, matching the parent
			// node passed to show, so the popup points at the bar.
			RectF2 arrowRect = transformBounds( ((SlotTouchView)sender).getBounds(), 
					this );
			// The panel gets this both as its owner, through which it reaches the fee-type bar and
			// the dialog, and as its Context2 parent.
			feeList = new ChoiceListPanel( textItems, this,
						this);
			feeListPanel = new DefaultNavController( 
					 new RectF2( 0, 0, 300, 44 ), 44 );
			feeListPanel.push( feeList, true );
			feeDialog = new SelectableItem( 
					feeListPanel, this );
			// 300 by 200 fits the 44-high nav bar given to the controller plus the ChoiceListPanel
			// wheel, which is 156 high.
			feeDialog.setSizer( new Gesture( 300, 200 ) );
			feeDialog.show( arrowRect, feeTypeBar
					.getParentNode(), PopupAnchor.ANCHOR_TOP
					, false );
		}
	}	

	/**
	 * Posts through MessageUtil instead of updating directly, so the labels are changed later in
	 * handleMessage.
	 */
	public void postResult( StockData cache )
	{
		MessageUtil.post( this, cache );
	}
	
	/**
	 * Child bounds are fractions of width and height. With a 370 by 440 panel, amountField lands
	 * at x 30, y 55 with size 145 by 35. Because width and height are floats, the divisions do not
	 * truncate.
	 */
	public void initView()
	{		
		listener = new CallbackHolder( this );
		
		headerLabel = new TextLabel( new RectF2( width * 3 / 37,
				height / 44, width / 2, height / 10 ) );
		headerLabel.setAlignment( TextAlignment.LEFT );
		headerLabel.setTextColor( Color.getBlue() );
		headerLabel.setTextStyle( UiTheme.clockFont23 );
		headerLabel.setText( StringTable.getInstance().getString(295) );
		headerLabel.setBackground( Color.getTransparent() );
		
		amountField = new EditTextField( new RectF2( 3 * width / 37, height / 8, 
				29 * width / 74, 7 * height / 88 ) );
		amountField.setAccent( OverflowMode.CLIP );
		amountField.setTextColor( Color.getBlack() );
		amountField.setFont( UiTheme.downFont14 );
		amountField.setCapitalization( KeyboardMode.NONE );
		amountField.setInputKind( Palette.surface );
		amountField.setImeAction( Choice.CHOICE_G );
		amountField.setHint( StringTable.getInstance().getString(296) );
		
		rateSlider = new StockChartPanel( new RectF2( 39 * width / 74, height / 22,
				31 * width / 74, 9 * height / 43 ) );
		rateSlider.setFocusable( false );
		rateSlider.setBackground( Color.getWhite() );
		rateSlider.addListener( Color.getWhite() );	
		rateSlider.removeListener( UiTheme.skyBlueColor );
		rateSlider.setMarkers( new ArgbColor[]{ UiTheme.paleBlueColor.getValue(),
				UiTheme.mistBlueColor.getValue() } );		
		
		// The three front-fee labels share one row at height*17/88; with width 370 they span 30 to
		// 80, 80 to 130 and 135 to 185.
		frontFeeLabel = new TextLabel( new RectF2( width * 3 / 37, height * 17 / 88,
				width * 5 / 37, height / 10 ) );
		frontFeeLabel.setTextColor( Color.getGreen() );
		frontFeeLabel.setAlignment( TextAlignment.LEFT );
		frontFeeLabel.setTextStyle( UiTheme.dateFont13);
		frontFeeLabel.setBackground( Color.getTransparent() );

		frontFeePercent = new TextLabel( new RectF2( width * 8 / 37, height * 17 / 88,
				width * 5 / 37, height / 10 ) );
		frontFeePercent.setTextColor( Color.getGreen() );
		frontFeePercent.setAlignment( TextAlignment.LEFT );
		frontFeePercent.setTextStyle( UiTheme.dateFont13 );
		frontFeePercent.setBackground( Color.getTransparent() );

		frontFeeSign = new TextLabel( new RectF2( width * 27 / 74, height * 17 / 88,
				  width * 5 / 37, height / 10 ) );
		frontFeeSign.setTextColor( Color.getGreen() );
		frontFeeSign.setAlignment( TextAlignment.LEFT );
		frontFeeSign.setTextStyle( UiTheme.dateFont13 );
		frontFeeSign.setBackground( Color.getTransparent() );

		rateLabel = new TextLabel( new RectF2( width * 2 / 37, height * 3 / 11,
				width / 2, height / 10 ) );
		rateLabel.setAlignment( TextAlignment.LEFT );
		rateLabel.setTextColor( Color.getBlack() );
		rateLabel.setTextStyle( UiTheme.smallFont13);
		rateLabel.setText( StringTable.getInstance().getString(289) );
		rateLabel.setBackground( Color.getTransparent() );
		
		descriptionLabel = new TextLabel( new RectF2( width * 2 / 37, height * 29 / 88,
				width - width * 4 / 37, height / 10 ) );
		descriptionLabel.setAlignment( TextAlignment.LEFT );
		descriptionLabel.setTextColor( Color.getBlack() );
		descriptionLabel.setTextStyle( UiTheme.dateFont13);
		descriptionLabel.setText( "基金公司简介" +
				"基金公司简介" + "基金公司简介" + "基金公司简介" 
				+ "基金公司简介" + "基金公司简介" );
		descriptionLabel.setBackground( Color.getTransparent() );
		descriptionLabel.setMaxLines( 2 );
		
		backFeeLabel = new TextLabel( new RectF2( width * 2 / 37, height * 9 / 22,
				width / 2, height / 10 ) );
		backFeeLabel.setAlignment( TextAlignment.LEFT );
		backFeeLabel.setTextColor( Color.getBlack() );
		backFeeLabel.setTextStyle( UiTheme.smallFont13);
		backFeeLabel.setText( StringTable.getInstance().getString(290) );
		backFeeLabel.setBackground( Color.getTransparent() );
		
		backFeeCaption = new TextLabel( new RectF2( width * 2 / 37, height / 2,
				width / 2, height / 10 ) );
		backFeeCaption.setAlignment( TextAlignment.LEFT );
		backFeeCaption.setTextColor( Color.getBlack() );
		backFeeCaption.setTextStyle( UiTheme.priceFont16);
		backFeeCaption.setBackground( Color.getTransparent() );		
		
		// backFeeField and feeTypeBar share x 29/74 and width 41/74. With width 370 both run from
		// 145 to 350, leaving the same 20 right margin as width*2/37.
		backFeeField = new EditTextField( new RectF2( 
				29 * width / 74, 21 * height / 40, 
				41 * width / 74, 7 * height / 88 ) );
		backFeeField.setAccent( OverflowMode.CLIP );
		backFeeField.setTextColor( Color.getBlack() );
		backFeeField.setFont( UiTheme.downFont14 );
		backFeeField.setCapitalization( KeyboardMode.NONE );
		backFeeField.setInputKind( Palette.surface );
		backFeeField.setImeAction( Choice.CHOICE_G );			
		
		limitLabel = new TextLabel( new RectF2( width * 2 / 37, height * 26 / 43,
				width / 2, height / 10 ) );
		limitLabel.setAlignment( TextAlignment.LEFT );
		limitLabel.setTextColor( Color.getBlack() );
		limitLabel.setTextStyle( UiTheme.priceFont16);
		limitLabel.setText( StringTable.getInstance().getString(294) );
		limitLabel.setBackground( Color.getTransparent() );
		
		// Starts on the first of the two choices handleEvent offers; ChoiceListPanel replaces the
		// text on confirm.
		feeTypeBar = new SlotTouchView( new RectF2( 
				29 * width / 74, 27 * height / 43, 
				41 * width / 74, 6 * height / 88 ) );
		feeTypeBar.attach( listener, GestureType.down );			
		feeTypeBar.setImages( branchLeft, 
				branchCenter, branchRight, SlotKind.primary );	
		feeTypeBar.setText( "前端收费" );
		feeTypeBar.setTextColor( Color.getBlack() );
		
		purchaseCaption = new TextLabel( new RectF2( width * 2 / 37, height * 30 / 43,
				width / 2, height / 10 ) );
		purchaseCaption.setAlignment( TextAlignment.LEFT );
		purchaseCaption.setTextColor( Color.getBlack() );
		purchaseCaption.setTextStyle( UiTheme.priceFont16);
		purchaseCaption.setBackground( Color.getTransparent() );

		actionLabel = new TextLabel( new RectF2( width * 9 / 37, height * 30 / 43,
				width / 2, height / 10 ) );
		actionLabel.setAlignment( TextAlignment.LEFT );
		actionLabel.setTextColor( Color.getGray() );
		actionLabel.setTextStyle( UiTheme.numberFont15 );
		actionLabel.setBackground( Color.getTransparent() );
		
		// Inset by width/37 on each side; with height 440 it sits at y about 368 and is about 51
		// high.
		footerBar = new SlotTouchView( new RectF2( width / 37, height * 36 / 43,
				width - width * 2 / 37, height * 5 / 43 ) );
		footerBar.setImages( redButtonLeft, redButtonCenter, redButtonRight,
				SlotKind.primary );		
		footerBar.attach( listener, GestureType.down );
		
		// All three ids stay 0 for any kind other than 3, 4 or 5, so the three texts below come
		// from string entry 0. Kinds 4 and 5 share strId 167.
		int strId = 0, lineAId = 0, lineBId = 0;
		if( kind == 3 ) {
			strId = 297;
			lineAId = 291;
			lineBId = 286;
		}
		else if( kind == 4 ) {
			strId = 167;
			lineAId = 292;
			lineBId = 287;
		}
		else if( kind == 5 ) {
			strId = 167;
			lineAId = 293;
			lineBId = 288;
		}
		backFeeCaption.setText( StringTable.getInstance().getString(lineAId) );
		
		purchaseCaption.setText( StringTable.getInstance().getString(strId) );
		footerBar.setText(  StringTable.getInstance().getString(lineBId) );
		footerBar.setTextStyle( UiTheme.strongFont16 );
		footerBar.setTextColor( UiTheme.gridColor );
		
		addChild( headerLabel );
		addChild( amountField );
		addChild( rateSlider );
		addChild( frontFeeLabel );
		addChild( frontFeePercent );
		addChild( frontFeeSign );
		addChild( rateLabel );
		addChild( descriptionLabel );
		addChild( backFeeLabel );
		addChild( backFeeCaption );		
		addChild( backFeeField );
		addChild( limitLabel );
		addChild( feeTypeBar );
		addChild( purchaseCaption );
		addChild( actionLabel );
		addChild( footerBar );
	}
	
	/**
	 * Null except while a fee popup is open; ChoiceListPanel calls this to dismiss it.
	 */
	public SelectableItem getFeeDialog() {
		return feeDialog;
	}

	public SlotTouchView getFeeTypeBar() {
		return feeTypeBar;
	}
	
	public TextLabel getHeaderLabel() {
		return headerLabel;
	}

	public EditTextField getAmountField() {
		return amountField;
	}

	public TextLabel getActionLabel() {
		return actionLabel;
	}	
}
