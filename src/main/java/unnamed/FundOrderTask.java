/*
 * Sends one fund order request after the user confirms a MessageDialog, and reports the reply.
 * onButtonClick builds an order or cancel message for AppController. onEvent posts the reply
 * through MessageUtil as a TaskResult, which comes back to onResult. TimerController's ready flag
 * is set when a request is queued and cleared in onResult. The first constructor takes a mode for
 * buy or sell; the second leaves mode at 0, the cancel path that reads its QuoteRecord.
 */
package unnamed;

class FundOrderTask
	extends DialogCallback
	implements ResponseCallback, ResultCallback
{
	private int					requestCode;
	private MessageDialog		resultDialog;
	String						titleOk			= StringTable.getInstance()
														.getString(113);
	String						titleError		= StringTable.getInstance()
														.getString(172);

	private int					mode;
	private String				code;
	private double				amount;
	private int					quantity;
	
	private String				fundCode;
	private String				fundName;
	private QuoteDetailScreen	callback;
	private TradeContext	listener;
	private QuoteRecord			fundData;

	public FundOrderTask( int mode, String code, double amount, int quantity, 
			String fundCode, String fundName, QuoteDetailScreen callback, 
			TradeContext listener )
	{
		this.mode = mode;
		this.code = code;
		this.amount = amount;
		this.quantity = quantity;
		
		this.fundCode = fundCode;
		this.fundName = fundName;
		this.callback = callback;
		this.listener = listener;
	}

	public FundOrderTask( String fundCode, String fundName, QuoteRecord fundData, 
			QuoteDetailScreen callback, TradeContext listener )
	{
		this.fundCode = fundCode;
		this.fundName = fundName;
		this.fundData = fundData;
		this.callback = callback;
		this.listener = listener;
	}	
	
	@Override
	public void onButtonClick( MessageDialog dialog, int choice )
	{
		// Only choice 1 does anything here. While TimerController is paused, an error dialog
		// replaces any earlier one and nothing is sent.
		if( choice == 1 ) {
			if( TimerController.getInstance().isPaused() ) {
				Disposer.dispose( (Refreshable)resultDialog );
				resultDialog = new MessageDialog( titleError,
						StringTable.getInstance().getString(280),
						null, titleOk, null );
				UiUtils.sendAction( resultDialog );
			}
			else {				
				PendingMessage msg;
				if( mode == 0 ) {
					OrderCancelData cancelData = new OrderCancelData( fundCode, fundName, 
							fundData.remark, fundData.exchange );
					msg = new PendingMessage( 0x203, this, cancelData );
					AppController.getInstance().add( msg );					
				}
				else {
					// buySell holds the character code of '1' or '2' and is cast back to char for
					// PriceLevel. Any mode other than 1 or 2 leaves buySell at 0 and requestCode
					// unchanged.
					int buySell = 0;
					if( mode == 1 ) {
						requestCode = 0x201;
						buySell = '1';
					}
					else if( mode == 2 ) {
						requestCode = 0x202;
						buySell = '2';
					}
					PriceLevel OrderData = new PriceLevel( code, amount, quantity,
							fundCode, fundName, (char)buySell );
					msg = new PendingMessage( requestCode, this, OrderData );
					AppController.getInstance().add( msg );
				}
				// Marks a request as in flight. onResult clears this flag when the reply
				// arrives.
				TimerController.getInstance().setReady( true );
			}
		}
	}

	/**
	 * 處理回應
	 */
	@Override
	public void onResult( Object result )
	{
		// The payload is the sender given to onEvent, so that sender must be a ConfigEntry. An
		// enabled entry notifies the listener; otherwise its label is shown in a dialog that
		// replaces any earlier one.
		ConfigEntry message = (ConfigEntry)((TaskResult)result).payload;

		String msg = StringTable.getInstance().getString(113);
		if( message.enabled ) {
			if( listener != null ) {
				listener.onUpdate();
			}
		}
		else {
			Disposer.dispose( (Refreshable)resultDialog );
			resultDialog = new MessageDialog(
					StringTable.getInstance().getString(186),
					message.label, null, msg, null );
			UiUtils.sendAction( resultDialog );
		}

		// the order dialog closes as its back button closes it: resetView, and refreshView ends its
		// quotes, or the closed dialog asks for maxima that replace an open dialog's request (516)
		if( callback != null ) {
			callback.resetView();
			callback.refreshView();
		}
		TimerController.getInstance().setReady( false );
	}
	
	@Override
	public void onEvent( Object sender, int code )
	{
		MessageUtil.post( this, new TaskResult( this, code, sender ) );
	}

	@Override
	protected void dispose( boolean disposing )
	{
		if( disposing ) {
			Disposer.dispose( (Refreshable)resultDialog );
			
			fundData = null;
			callback = null;
			listener = null;
			
			resultDialog = null;
		}
		super.dispose( disposing );
	}
}
