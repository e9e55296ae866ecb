/*
 * Abstract base for screens. It holds the shared session and an optional selection callback. On
 * createPane it can add a back button and a refresh-side item. A tap on the back button goes
 * through ScreenCallback to handleAction, which decides whether the screen is popped. Subclasses
 * shown here call super.createPane before building their own panes. dispose releases the
 * back-button chain and clears the references.
 */
package unnamed;

public abstract class BaseScreen extends HolderScreen {

	private SelectableItem callback;
	
	protected Session theme;
	
	private boolean showBack = true;
	
	private boolean showRefresh = true;
	
	private CallbackHolder backAction;
	
	private ScreenCallback backListener;
	
	private ButtonModel backButton;
	
	public BaseScreen(Context2 context)
	{
		super(context);
		// theme comes from the AppController singleton, so every screen built this way shares one
		// session.
		theme = AppController.getInstance();
	}

	public BaseScreen(Context2 context, boolean showBack, boolean showRefresh)
	{
		this(context);
		this.showBack = showBack;
		this.showRefresh = showRefresh;
	}
	
	public final void setCallback(SelectableItem callback)
	{
		this.callback = callback;
	}
	
	@Override
	protected void dispose(boolean shouldDispose)
	{
		if (shouldDispose)
		{
			Disposer.dispose(backButton);
			Disposer.dispose(backListener);
			Disposer.dispose(backAction);
			backAction = null;
			backListener = null;
			backButton = null;
			theme = null;
			callback = null;
		}
		super.dispose(shouldDispose);
	}
	
	/**
	 * Hook for the back button. ScreenCallback pops this screen only when this returns true; the
	 * default always allows it.
	 */
	protected boolean handleAction(Object sender, GestureEvent args)
	{
		return true;
	}
	
	/**
	 * 获取应用程序的全局引用
	 * 
	 * @return 应用程序的全局引用
	 */
	public Session getTheme() {
		return theme;
	}

	@Override
	public void createPane()
	{
		super.createPane();
		if (showBack)
		{
			// The chain is listener, then holder, then button. All three are kept in fields so
			// dispose can release them.
			backListener = new ScreenCallback(this);
			backAction = new CallbackHolder(backListener);
			getPane().setBounds(getTheme().getContext());
			backButton = new ButtonModel(BitmapLoader.fromPath("back.png"), ButtonMode.DISABLED, backAction);
			getState().setLeftItem(backButton);
		}
		if (showRefresh)
		{
			// When enabled, the session's adapter is placed in the back slot of the screen state.
			getState().setBackItem(getTheme().getAdapter());
		}
	}
	
	public final SelectableItem getCallback()
	{
		return callback;
	}
}
