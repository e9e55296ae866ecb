/*
 * Loads the broker list and then shows it as a selectable list over the login screen. Pressing
 * button 1 of a message dialog queues a request with this object as its data sink. write decodes
 * the reply into CompanyManager and posts a message back to this object, and onResult builds a
 * TradeSelectScreen inside a navigation controller and adds it to the login screen. onDismiss
 * takes the list down again, and dispose releases the views and drops the login screen reference.
 */
package unnamed;

import java.io.IOException;

import org.json.JSONException;

class CompanyListView extends DialogCallback implements DataSink, ResultCallback, Context2 {
	
	private ViewNode contentView;
	
	private TradeSelectScreen selectScreen;
	private NavController navController;

	private LoginScreen loginScreen;
	
	public CompanyListView(LoginScreen loginScreen) {
		
		this.loginScreen = loginScreen;
	}
	
	@Override
	public void onButtonClick(MessageDialog sender, int buttonIndex) {
		
		// Other button indexes are ignored; the request carries Broker.updateTime in its query
		// string.
		if (buttonIndex == 1) {
			AppController.getInstance().add(new MenuEntry("/WBBWebService/website/DataGetor.aspx?type=01000018&code=0&time=" + Broker.updateTime, 
					0, this, false));					
		}
	}	
	
	@Override
	public void onDismiss(Refreshable obj) {
		Disposer.dispose(selectScreen);
		selectScreen = null;	
		navController.getPane().removeFromParent();
	}

	
	@Override
	public void onResult(Object message) {
		
		selectScreen = new TradeSelectScreen(CompanyManager.getInstance().getCompanyNames(),loginScreen,
				"trade_company", 0,null,null,null, this);

		
		navController = new DefaultNavController(new RectF2(0,0,300,44), 44);		
		navController.push(selectScreen,true);
		

		// The controller's pane is resized to 300 by 200 and placed in a content view that starts
		// 44 units down the login screen.
		navController.getPane().setBounds(new RectF2(0,0,300,200));
		
		contentView = new ViewNode(new RectF2(0,44,300,200));
		contentView.addChild(navController.getPane());
		
		
		loginScreen.addChild(contentView);

	}	
	@Override
	public void write(byte[] additionalData, int status) throws IOException, JSONException {
		
		// A reply with a non-zero status posts nothing, so onResult does not run and no list is
		// built.
		if (status == 0) {
			
			if (additionalData == null || additionalData.length < 1) {	
				
				// An empty reply still posts, so the list opens with whatever names CompanyManager
				// already holds.
				MessageUtil.post(this, null);
				return;			
			}
			else {

				String str;
				// a leading 0x01 marks a payload that has to be decoded first
				if (additionalData[0] == 0x01) {
					byte[] temp = new byte[additionalData.length-1];
					System.arraycopy(additionalData, 1, temp, 0, temp.length);
					
					byte [] str66 = InflateUtil.inflateAll(temp);
					str = new String(str66);
				}
				else {
					str = new String(additionalData);
				}
				
				CompanyManager.getInstance().loadBrokers(str);
				MessageUtil.post(this, null);
				return;
			}
		}			
		
		
	}	
	
	@Override
	protected void dispose(boolean f) {
		if (f) {
			Disposer.dispose(contentView);
			Disposer.dispose(selectScreen);
			Disposer.dispose(navController);
			
			loginScreen = null;
			contentView = null;			
			selectScreen = null;
			navController = null;
		}
		super.dispose(f);
	}
	
}
