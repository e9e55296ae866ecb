/*
 * Edit listener that holds a login screen reference, ignores focus and blur, and drops the
 * reference on disposal.
 */
package unnamed;

class TradeHolderPanel extends DefaultEditListener {

	private LoginScreen hostPanel;
    
	public TradeHolderPanel(LoginScreen host){
		hostPanel = host;
	}
	
	@Override
	public void onFocus(EditTextField p) {

	}

	@Override
	public void onBlur(EditTextField p) {
		
	}

	@Override
	protected void dispose(boolean recycling) {
		hostPanel = null;
		super.dispose(recycling);
	}

}
