/*
 * Builds a 300-wide re-login form with a title bar, a background image, the account from
 * AppContext's token and a password field, all placed at fixed offsets below the header. Taps on
 * the login bar and on the close button come through the CallbackHolder to handleEvent, which
 * checks the entered text. On success it removes the panel and its parent node, resets
 * TimerController's pause, running and refresh state, and asks the HomeScreen to refresh its stock
 * data. dispose releases every child, image and the listener.
 */
package unnamed;

public class LoginPanel
	extends ViewNode
	implements EventHandler
{
	private EditTextField		passwordField;
	private SlotTouchView		loginButtons;
	private MessageDialog		errorDialog;
	private NavBar				headerPanel;
	private NavPage				reloginLink;
	private ButtonModel			closeButton;
	private ImageView2			infoPanel;
	private TextLabel			accountLabel;
	private TextLabel			accountValue;
	private TextLabel			passwordLabel;
	/**
	 * All vertical positions are offsets from this value. infoPanel fills 44 to 200, the account
	 * row is at 69, the password row at 109, and the login bar at 152 with height 34.
	 */
	private int					headerHeight	= 44;

	private BitmapHolder		infoImage		= BitmapLoader.fromPath( "account_info.png" );
	private BitmapHolder		dimsLeftImage	= BitmapLoader
														.fromPath( "login_dims_left.png" );
	private BitmapHolder		dimsBgImage		= BitmapLoader
														.fromPath( "login_dims_bg.png" );
	private BitmapHolder		dimsRightImage	= BitmapLoader
														.fromPath( "login_dims_right.png" );

	private HomeScreen			parent			= null;
	private CallbackHolder		listener;

	public LoginPanel( HomeScreen parent )
	{
		this.parent = parent;
		this.listener = new CallbackHolder( this );
		initView();
	}

	private void initView()
	{
		headerPanel = new NavBar( new RectF2( 0, 0, 300, headerHeight ) );
		reloginLink = new NavPage();
		reloginLink.setTitle( "重新登录" );
		// The close button exists only when there is no HomeScreen parent; with a parent,
		// closeButton stays null and logging in is the only way out.
		if( parent == null ) {
			closeButton = new ButtonModel( StringTable.getInstance()
					.getString(114), ButtonMode.DISABLED, listener );
			reloginLink.setRightItem( closeButton );
		}
		headerPanel.pushPage( reloginLink, true );

		infoPanel = new ImageView2( new RectF2( 0, headerHeight, 300, 200 - headerHeight ) );
		infoPanel.setImage( infoImage );

		accountLabel = new TextLabel( new RectF2( 20, headerHeight + 25, 100, 30 ) );
		accountLabel.setTextStyle( UiTheme.upFont14 );
		accountLabel.setAlignment( TextAlignment.LEFT );
		accountLabel.setTextColor( Color.getBlack() );
		accountLabel.setText( StringTable.getInstance().getString(194) );
		accountLabel.setBackground( Color.getTransparent() );

		accountValue = new TextLabel( new RectF2( 120,headerHeight +  25, 150, 30 ) );
		accountValue.setAlignment( TextAlignment.LEFT );
		accountValue.setTextStyle( UiTheme.downFont14 );
		accountValue.setText( AppContext.getInstance().token );
		accountValue.setTextColor( Color.getBlack() );
		accountValue.setBackground( Color.getTransparent() );

		passwordLabel = new TextLabel( new RectF2( 20, headerHeight + 65, 100, 30 ) );
		passwordLabel.setTextStyle( UiTheme.upFont14 );
		passwordLabel.setAlignment( TextAlignment.LEFT );
		passwordLabel.setTextColor( Color.getBlack() );
		passwordLabel.setText( StringTable.getInstance().getString(196) );
		passwordLabel.setBackground( Color.getTransparent() );

		passwordField = new EditTextField( new RectF2( 120, headerHeight + 65, 150, 33 ) );
		passwordField.setAccent( OverflowMode.CLIP );
		passwordField.setAlignment( TextAlignment.LEFT );
		passwordField.setFont( UiTheme.downFont14 );
		passwordField.setCapitalization( KeyboardMode.NONE );
		passwordField.setPassword( true );

		loginButtons = new SlotTouchView( new RectF2( 20, headerHeight + 108, 260, headerHeight - 10 ) );
		loginButtons.attach( listener, GestureType.down );
		loginButtons.setImages( dimsLeftImage, dimsBgImage, dimsRightImage, SlotKind.primary );
		loginButtons.setText( StringTable.getInstance().getString(197) );

		addChild( headerPanel );
		addChild( infoPanel );
		addChild( accountLabel );
		addChild( accountValue );
		addChild( passwordLabel );
		addChild( passwordField );
		addChild( loginButtons );
	}

	@Override
	public void handleEvent( Object source, GestureEvent detail )
	{
		if( source == loginButtons ) {
			// Null and empty text both count as missing and show the prompt from string entry 199,
			// replacing any earlier error dialog.
			if( passwordField.getText() == null
					|| passwordField.getText().equals( "" ) ) {
				Disposer.dispose( (Refreshable)errorDialog );
				errorDialog = new MessageDialog(
						StringTable.getInstance().getString(172), 
						StringTable.getInstance().getString(199),
						null,
						StringTable.getInstance().getString(113),
						null );
				UiUtils.sendAction( errorDialog );
			}
			else if( passwordField.getText().equals( AppContext.getInstance().account ) ) {
				passwordField.setText( (String)null );
				
				getParentNode().removeFromParent();
				removeFromParent();
				// Clearing the pause flag matters because FundOrderTask refuses to send orders
				// while it is set.
				TimerController.getInstance().setPaused( false );
				TimerController.getInstance().setRunning( false );
				TimerController.getInstance().setAutoRefresh( true );
				TimerController.getInstance().resetTimer();
				passwordField.toggleKeyboard(false);
				// parent is null when the panel was opened without a HomeScreen, and then no
				// refresh happens.
				if( parent != null ) {
					parent.refreshStockData();
				}
			}
			else {
				Disposer.dispose( (Refreshable)errorDialog );
				errorDialog = new MessageDialog( 
						StringTable.getInstance().getString(172),
						"密码错误", 
						null,
						StringTable.getInstance().getString(113), 
						null );
				UiUtils.sendAction( errorDialog );
			}
		} else if( source == closeButton ) {
			// Detaches the same two nodes as a successful login but leaves TimerController
			// untouched.
			getParentNode().removeFromParent();
			removeFromParent();
		}
	}

	@Override
	protected void dispose( boolean disposing )
	{
		// Only an explicit dispose releases the children, the four images and the listener; the
		// references are then cleared.
		if( disposing ) {
			Disposer.dispose( (Refreshable)passwordField );
			Disposer.dispose( (Refreshable)loginButtons );
			Disposer.dispose( (Refreshable)errorDialog );
			Disposer.dispose( (Refreshable)headerPanel );
			Disposer.dispose( (Refreshable)reloginLink );
			Disposer.dispose( (Refreshable)closeButton );
			Disposer.dispose( (Refreshable)infoPanel );
			Disposer.dispose( (Refreshable)accountLabel );
			Disposer.dispose( (Refreshable)accountValue );
			Disposer.dispose( (Refreshable)passwordLabel );
			Disposer.dispose( (Refreshable)infoImage );
			Disposer.dispose( (Refreshable)dimsLeftImage );
			Disposer.dispose( (Refreshable)dimsBgImage );
			Disposer.dispose( (Refreshable)dimsRightImage );
			Disposer.dispose( listener );

			passwordField = null;
			loginButtons = null;
			errorDialog = null;
			headerPanel = null;
			reloginLink = null;
			closeButton = null;
			infoPanel = null;
			accountLabel = null;
			accountValue = null;
			passwordLabel = null;
			infoImage = null;
			dimsLeftImage = null;
			dimsBgImage = null;
			dimsRightImage = null;
			listener = null;
			parent = null;
		}
		super.dispose( disposing );
	}
}
