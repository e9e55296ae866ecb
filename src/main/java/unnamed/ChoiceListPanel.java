/*
 * Popup list for choosing the fee type of a FundDetailPanel: a wheel over the given strings, with
 * confirm and cancel buttons in the title bar. On confirm, handleEvent copies the wheel's selected
 * string onto the owner's fee-type bar, and either button then closes the owner's fee dialog.
 */
package unnamed;

import java.util.Vector;

class ChoiceListPanel
	extends HolderScreen
	implements EventHandler
{
	private CallbackHolder		listener;
	private ButtonModel			confirmButton;
	private ButtonModel			cancelButton;					// 取消按鈕
	private WheelPicker			listView;

	/**
	 * handleEvent tests the literal 1, which matches confirmIndex.
	 */
	private final int			cancelIndex		= 0;			// 取消編號
	private final int			confirmIndex	= 1;			// 確定編號

	private StringListModel	items;
	
	private FundDetailPanel owner;

	public ChoiceListPanel( Vector items, FundDetailPanel owner, Context2 parent )
	{
		super( parent );
		this.owner = owner;
		if( items != null ) {
			this.items = new StringListModel( items );
		}
	}

	// 標題列按鈕事件通知
	@Override
	public void handleEvent( Object sender, GestureEvent event )
	{
		if( ((ButtonModel)sender).getIndex() == 1 ) {
			owner.getFeeTypeBar().setText(
					items.getSelected() );
		}
		owner.getFeeDialog().dismiss( false );
	}

	@Override
	public void createPane()
	{
		super.createPane();
		listener = new CallbackHolder( this );

		setTitle( StringTable.getInstance().getString(294) );
		
		confirmButton = new ButtonModel( StringTable.getInstance()
				.getString(77), ButtonMode.STANDARD, listener );
		confirmButton.setIndex( confirmIndex );
		getState().setBackItem( confirmButton );

		cancelButton = new ButtonModel( StringTable.getInstance()
				.getString(114), ButtonMode.DISABLED, listener );
		cancelButton.setIndex( cancelIndex );
		getState().setRightItem( cancelButton );

		// Releases a wheel left from an earlier createPane before building its replacement.
		Disposer.dispose( (Refreshable)listView );

		listView = new WheelPicker( new RectF2( 0, 0, 300, 156 ) );
		listView.setAdapter( items );
		listView.setBackground( Color.getWhite() );
		listView.setEnabledState( true );
		setPane( listView );
	}
}
