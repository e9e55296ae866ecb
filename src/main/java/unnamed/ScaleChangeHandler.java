package unnamed;

/**
 * Moves scroll events through MessageUtil and applies them in handleMessage, where the scroll mode picks
 * the owner method to call.
 */
class ScaleChangeHandler
	extends ScrollListener
	implements ResultCallback
{
	private DataTabPage	owner;

	public ScaleChangeHandler( DataTabPage owner )
	{
		this.owner = owner;
	}

	@Override
	public void onScrolled( ScrollContainer source )
	{
		MessageUtil.post( this, source );
	}

	/**
	 * 處理回應
	 */
	@Override
	public void onResult( Object result )
	{
		if( result instanceof ScrollContainer ) {
			ScrollContainer source = (ScrollContainer)result;
			float x = source.getScrollOffset().getX();
			// Mode 0 scrolls horizontally and mode 1 scrolls the side list, both using x. Any
			// other mode uses y as the vertical position.
			if( source.getScrollMode() == 0 ) {
				owner.scrollX( x );
			} else if( source.getScrollMode() == 1 ) {
				owner.scrollSideList( x );
			} else {
				float y = source.getScrollOffset().getY();
				owner.setScrollPosition( y );
			}
		}
	}

	@Override
	protected void dispose( boolean disposing )
	{
		if( disposing ) {
			owner = null;
		}
		super.dispose( disposing );
	}
}
