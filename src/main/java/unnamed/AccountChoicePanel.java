/*
 * Shows a popup screen with a title bar holding confirm and cancel buttons above a wheel whose
 * rows the TransferPanel controller supplies. Both buttons report through one CallbackHolder to
 * handleEvent. On confirm, handleEvent asks the controller to fill the chosen value into the
 * target SlotTouchView, then closes the SelectableItem dialog. setDialog must be called before any
 * button event arrives, because handleEvent dismisses through that field.
 */
package unnamed;

class AccountChoicePanel
	extends Screen
	implements EventHandler
{
	private SelectableItem		dialog;
	private NavBar				headerPanel;
	private NavPage				tabs;
	private ButtonModel			confirmButton;
	private ButtonModel			cancelButton;
	private WheelPicker			listView;

	/**
	 * Initial wheel row; nothing in this class changes it, so the wheel always opens on row 0.
	 */
	private int					selected	= 0;

	private SlotTouchView		target;
	private TransferPanel		controller;

	private CallbackHolder		listener;

	public AccountChoicePanel( SlotTouchView target, TransferPanel controller )
	{
		this.target = target;
		this.controller = controller;
		// Created here rather than in createPane so it exists before createPane hands it to both
		// buttons.
		this.listener = new CallbackHolder( this );
	}

	public void setDialog( SelectableItem dialog )
	{
		this.dialog = dialog;
	}

	@Override
	public void handleEvent( Object sender, GestureEvent detail )
	{
		if( sender instanceof ButtonModel ) {
			// Index 1 is the confirm button, as set in createPane; cancel and any other sender
			// only close the dialog.
			if( ((ButtonModel)sender).getIndex() == 1 ) {
				controller.fillSelection( target );
			}
			dialog.dismiss( false );
		} else {
			dialog.dismiss( false );
		}
	}

	@Override
	protected void dispose( boolean disposing )
	{
		// Children and the listener are released only on an explicit dispose, and the references
		// are then cleared.
		if( disposing ) {
			Disposer.dispose( listener );
			Disposer.dispose( (Refreshable)headerPanel );
			Disposer.dispose( (Refreshable)tabs );
			Disposer.dispose( (Refreshable)confirmButton );
			Disposer.dispose( (Refreshable)cancelButton );
			Disposer.dispose( (Refreshable)listView );

			dialog = null;
			target = null;
			controller = null;
			listener = null;
			headerPanel = null;
			tabs = null;
			confirmButton = null;
			cancelButton = null;
			listView = null;
		}
		super.dispose( disposing );
	}

	/**
	 * 建立視圖並新增標題列及選擇清單
	 */
	@Override
	public void createPane()
	{
		super.createPane();
		headerPanel = new NavBar( new RectF2( 0, 0, 300, 44 ) );
		headerPanel.setStyle( Tier.SECOND );

		tabs = new NavPage( StringTable.getInstance().getString(261) );
		confirmButton = new ButtonModel( StringTable.getInstance().getString(113),
				ButtonMode.DISABLED, listener );
		confirmButton.setIndex( 1 );
		tabs.setBackItem( confirmButton );

		cancelButton = new ButtonModel( StringTable.getInstance().getString(114),
				ButtonMode.DISABLED, listener );
		cancelButton.setIndex( 0 );
		tabs.setRightItem( cancelButton );
		headerPanel.pushPage( tabs, true );

		setPane( headerPanel );

		listView = new WheelPicker( new RectF2( 0, 44, 300, 156 ) );
		// The controller supplies the wheel model, so the rows come from TransferPanel; the
		// model must be in place before a row is selected, and the background goes on the
		// wheel's view, which the model builds (black rows on white, as the other wheels).
		controller.bindModel( listView );
		listView.setBackground( Color.getWhite() );
		listView.setSelection( selected, 0, true );
		listView.setEnabledState( true );
		setPane( listView );
	}
}
