package unnamed;

/**
 * StockF9Page中网页视图的监听器
 */
class ListenerAdapter extends WebListener {
	
	private ButtonModel owner;

	private StockF9Page target;
	
	public ListenerAdapter(ButtonModel owner, StockF9Page target){
		this.owner = owner;
		this.target = target;
	}
	
	@Override
	public void onPageLoaded(WebPane view){
		// The right item is shown only in session mode, and only when the page can go back.
		if (target != null && target.isSessionMode()){
			boolean show = view.canGoBack();
			target.getState().setRightItemAndRefresh(show ? owner: null, true);
		}
	}
	
	@Override
	public boolean shouldOverrideLoad(WebPane view, Holding load, NavigationType type) {
		// 无访问权限时显示登录
		if ((load.getSource().getSource() != null) && StringUtil.endsWith(load.getSource().getSource(), "NoAccess.htm")){
			AppController.getInstance().showLogin();
		}
		
		return true;
	}
	
	@Override
	protected void dispose(boolean isExplicit){
		if (isExplicit){
			owner = null;
			target = null;
		}
		
		super.dispose(isExplicit);
	}
}
