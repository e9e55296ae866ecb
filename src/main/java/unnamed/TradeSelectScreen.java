/*
 * Drives a step-by-step selection of broker, region, branch, account type and account, one screen
 * per level. Each new step is another instance of this class, pushed onto the container with the
 * choices made so far. The level string decides the title and content built in createPane and what
 * the confirm button does in handleEvent. The broker step fetches region data over the network:
 * write saves it and posts, and onResult picks the next level, skipping any that has no entries.
 * With an empty level the screen is a single picker that writes its choice straight into the login
 * screen.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONException;

class TradeSelectScreen extends HolderScreen implements DataSink, ResultCallback, Context2, EventHandler {

	private WheelPicker contentPanel;
	private CallbackHolder listener;
	private ButtonModel backItem;
	private ButtonModel tradeItem;
	private ImageView2 accountPanelAlt;
    private PasswordFormPanel accountPanel;
    /**
     * Button indexes that handleEvent uses to tell confirm (1) from the other button (0).
     */
    private final int firstIndex = 0;
    private final int secondIndex = 1;
    private BitmapHolder icon;
	private String tradeLevel = "";
	private String selectedCompany = "";
	private String selectedArea = "";
	private String selectedDept = "";
	private String titleText = StringTable.getInstance().getString(113);
	private String companyCode = "";
	/**
	 * Default branch code used when no StockRecord is given; otherwise it is replaced by that
	 * record's code.
	 */
	private String accountCode = StringTable.getInstance().getString(8);
	private StringListModel itemList;
    private TradeSelectScreen nextPage;
    private TradeRegion areaInfo;
    private StockRecord deptInfo;
    private Broker companyInfo;
    private LoginScreen hostPanel;
    private MessageDialog alertDialog;
    private int pageMode;
    public TradeSelectScreen(Vector items, LoginScreen parentPanel,
			String level, int type, Broker company, TradeRegion area,
			StockRecord dept, Context2 parentPage) {
		super(parentPage);
		icon = BitmapLoader.fromPath("account_info.png");
		// items is null for the account step, which shows a form instead of the picker, so
		// itemList stays null there.
		if (items != null) {
			itemList = new StringListModel(items);
		}
		this.hostPanel = parentPanel;
		this.tradeLevel = level;
		this.pageMode = type;
		this.companyInfo = company;
		if(companyInfo!=null){
        	this.companyCode = companyInfo.name;    		
		}
		this.areaInfo = area;
		this.deptInfo = dept;
		if(deptInfo!=null){
        	this.accountCode = deptInfo.code;    		
		}
    }
    @Override
	public void onDismiss(Refreshable section) {
		Disposer.dispose(nextPage);
		nextPage = null;
	}
    @Override
    public void onResult(Object context) {
        // Picks the level after the broker step. If the broker has no regions, the still-empty
        // area is stored and branches are listed without a region code. If there are no branches
        // either, the empty branch is stored too and account types are listed.
        Vector listData = CompanyManager.getInstance().getRegionNames(companyInfo.code);
		String newLevel = "trade_area";
		if (listData == null||listData.size()==0) {
			UserSettings.getInstance().setTradeArea(selectedArea);
			listData = CompanyManager.getInstance().getBranchNames(
					companyInfo.code, "");
			newLevel = "trade_dept";
		    if (listData == null||listData.size()==0) {
		    	  UserSettings.getInstance().setTradeDept(selectedDept);
					listData = CompanyManager.getInstance().getAccountTypes();
					newLevel = "trade_type";
			}
		}
		Disposer.dispose(nextPage);
		nextPage = new TradeSelectScreen(listData, hostPanel,
				newLevel, pageMode,companyInfo,null,null,this);
		this.getContainer().push(nextPage,true);
    }
	
	@Override
	public void handleEvent(Object handler, GestureEvent eventType) {
		// Index 1 is tradeItem, the confirm button; anything else goes back, closing the popup
		// menu instead when it is the only context in the container.
		if (((ButtonModel) handler).getIndex() == 1) {
			if (this.tradeLevel != null && !this.tradeLevel.equals("")) {
				if (tradeLevel.equals("trade_company")) {
					selectedCompany = itemList.getSelected();
					UserSettings.getInstance().setTradeCompany(selectedCompany);
					companyInfo = Broker.getInstance().findByName(selectedCompany);
					// The broker's stored time is sent with its code; the reply arrives in write
					// with transaction id 1.
					String time = CompanyManager.getInstance().getCompanyTime(companyInfo.code);
					AppController.getInstance().add(new MenuEntry("/WBBWebService/website/DataGetor.aspx?type=01000018&code="
							+companyInfo.code + "&time=" + time, 1, this,false));
				}else if (tradeLevel.equals("trade_area")) {
					selectedArea = itemList.getSelected();
					UserSettings.getInstance().setTradeArea(selectedArea);
					areaInfo = TradeRegion.getInstance().findRegion(companyInfo.code,selectedArea);
					Vector listData = CompanyManager.getInstance().getBranchNames(companyInfo.code, areaInfo.regionCode);
					String newLevel ;
					if(listData!=null&&listData.size()!=0){
						newLevel = "trade_dept";
					}else{
						UserSettings.getInstance().setTradeDept(selectedDept);
						 listData = CompanyManager.getInstance().getAccountTypes();
						newLevel = "trade_type";
					}
					Disposer.dispose(nextPage);
					nextPage = new TradeSelectScreen(listData, hostPanel,
					newLevel,pageMode,companyInfo,areaInfo,null, this);
					this.getContainer().push(nextPage,true);
				}else if (tradeLevel.equals("trade_dept")) {
					selectedDept= itemList.getSelected();
					UserSettings.getInstance().setTradeDept(selectedDept);
					deptInfo = StockRecord.getInstance().findByCode(companyInfo.code,selectedDept);
					Disposer.dispose(nextPage);
					nextPage = new TradeSelectScreen(CompanyManager.getInstance().getAccountTypes(), hostPanel,
							"trade_type",pageMode,companyInfo,areaInfo,deptInfo, this);
					this.getContainer().push(nextPage,true);
				}else if (tradeLevel.equals("trade_type")) {
					UserSettings.getInstance().setTradeType(itemList.getSelected());
					Disposer.dispose(nextPage);
				    nextPage = new TradeSelectScreen(null, hostPanel,
								"trade_account",pageMode,companyInfo,areaInfo,deptInfo,this);
					// In mode 3 the account step is never pushed; its createPane runs at once and
					// finishes the flow there.
					if(pageMode==3)nextPage.createPane();
					else this.getContainer().push(nextPage,true);
				} else if(tradeLevel.equals("trade_account")){
				    // An empty account shows an alert and stops; the password is optional and is
				    // only forwarded when non-empty.
				    if(accountPanel.getAccountField().getText()==null||accountPanel.getAccountField().getText().equals("")){
					     alertDialog = new MessageDialog(StringTable.getInstance().getString(172),
							  StringTable.getInstance().getString(198),null,titleText,null);
					     UiUtils.sendAction(alertDialog);
					     return;
				     }
				     // The account text is encoded with ByteCodec from its platform-default bytes
				     // before being saved.
				     String account = ByteCodec.encode(accountPanel.getAccountField().getText().getBytes());
					 UserSettings.getInstance().setTradeAccount(account);
					 UserSettings.getInstance().setTradeSet(true);
					 if(accountPanel.getPasswordField().getText()!=null&&!
							 accountPanel.getPasswordField().getText().equals("")){
						 hostPanel.setSavedCode(accountPanel.getPasswordField().getText());
					 }
					 // Stores the pair as broker name, a hyphen, then branch code.
					 UserSettings.getInstance().setTradeCompanyDept(companyCode+"-"+accountCode);
					 hostPanel.buildLayout(390, 460);
					 ((DefaultNavController)this.getContainer()).popAll();	
				}
			}else{
				  // Level-less picker: mode 2 sets the account type, and mode 1 expects a
				  // "company-dept" entry, so "A-B" sets company A and dept B, while a split with
				  // fewer than two parts changes nothing. The popup closes in every case.
				  if (pageMode == 2) {
						 UserSettings.getInstance().setTradeType(itemList.getSelected());
						 hostPanel.getSubBranchButton().setText(itemList.getSelected());
				  }else if(pageMode == 1) {
					  String combine = itemList.getSelected();
					  String tmp[] = DataUtils.splitToArray(combine, "-");
					  if(tmp!=null&&tmp.length>1){
						  UserSettings.getInstance().setTradeCompany(tmp[0]);
						  UserSettings.getInstance().setTradeDept(tmp[1]);
						  hostPanel.getAccountField().setText(tmp[0]);
						  hostPanel.getBranchButton().setText(tmp[1]); 
					  }
				   }
				hostPanel.popupMenu.dismiss(false);				
			}
    	} else {
			if (hostPanel.popupMenu != null &&this.getContainer().getContext().length==1) {
				hostPanel.popupMenu.dismiss(false);
			} else this.getContainer().pop(true);
		}
	}
	
	@Override
	public void write(final byte[] data, int transactionId) throws IOException,JSONException {
		// Only transaction 1 is handled; any other id posts nothing.
		if (transactionId == 1) {
			String regions;
			if (data != null && data.length >= 1) {
		        // a leading 1 marks a compressed payload
		        if (data[0] == 1) {
		            // Drops the marker byte and inflates the rest; the text is decoded with the
		            // platform default charset.
		            byte[] dataX = new byte[data.length - 1];
		            System.arraycopy(data, 1, dataX, 0, dataX.length);
		            byte[] unzipped = InflateUtil.inflateAll(dataX);
		            regions = new String(unzipped);
		        } else {
		            regions = new String(data);
		        }
	            CompanyManager.getInstance().saveRegions(regions);
	            MessageUtil.post(this,null);
			}else {
				// Missing or empty data still posts, without saving anything.
				MessageUtil.post(this,null);
			}
		}
	}
	
	@Override
	public void setHidden(boolean hidden) {
		super.setHidden(hidden);
	}
	
	@Override
	public void createPane() {
		super.createPane();
		listener = new CallbackHolder(this);
		// Titles come from the string table by level: 203 for the broker step, 204 area, 205
		// branch, 206 type and 207 account, with tradeText defaulting to entry 208.
		int titleIndex = 203;
		String tradeText = StringTable.getInstance().getString(208);
		if (tradeLevel != null && !tradeLevel.equals("")) {
			if (tradeLevel.equals("trade_area")) {
				titleIndex = 204;			
			} else if (tradeLevel.equals("trade_dept")) {
				titleIndex = 205;			
			} else if (tradeLevel.equals("trade_type")) {
				titleIndex = 206;			
				if(pageMode == 3){
					tradeText = titleText;
					titleIndex = 206;	
				}						
			}else if(tradeLevel.equals("trade_account")){
                // In mode 3 the account step builds no UI. If the broker-branch pair already
                // occurs in the stored text, an alert is shown. Otherwise the pair is stored and
                // the login screen's fields are filled from saved settings, with the branch
                // falling back to accountCode. Either way the popup holder is told to dismiss and
                // the method returns early.
                if(pageMode == 3) {
                	if(hostPanel.popupMenu!=null) hostPanel.popupMenu.setSelectedBase(false);
                	if(UserSettings.getInstance().getTradeCompanyDept().indexOf(companyCode+"-"+accountCode)>=0){
                		alertDialog = new MessageDialog(StringTable.getInstance().getString(172),
           					  StringTable.getInstance().getString(271),null,titleText,null);
                		UiUtils.sendAction(alertDialog);		
                	}else{
                		 UserSettings.getInstance().setTradeCompanyDept(companyCode+"-"+accountCode);
                		 if(UserSettings.getInstance().getTradeCompany()!=null&&!UserSettings.getInstance().getTradeCompany().equals("")){
     					    hostPanel.getAccountField().setText(UserSettings.getInstance().getTradeCompany());
     				     }
     				    if(UserSettings.getInstance().getTradeDept()!=null&&!UserSettings.getInstance().getTradeDept().equals("")){
     				       hostPanel.getBranchButton().setText(UserSettings.getInstance().getTradeDept());
     				    }else{
     				    	 hostPanel.getBranchButton().setText(accountCode);
     				    }    		
     				   if(UserSettings.getInstance().getTradeType()!=null&&!UserSettings.getInstance().getTradeType().equals("")){
                          hostPanel.getSubBranchButton().setText(UserSettings.getInstance().getTradeType()); 
					   } 
                	}
 				    hostPanel.popupMenu.getHolder().onDismiss(hostPanel.popupMenu);	
 				    return;
				} else {
                    titleIndex = 207;
                    tradeText = titleText;
                }
			}
		} else {
			if(pageMode == 1){
				tradeText = titleText;
				titleIndex = 205;
			}else if(pageMode == 2) {
				tradeText = titleText;
				titleIndex = 206;
			}
		}
		this.setTitle(StringTable.getInstance().getString(titleIndex));		
		tradeItem = new ButtonModel(tradeText,
				ButtonMode.STANDARD, listener);
		tradeItem.setIndex(secondIndex);
		// tradeItem, the confirm button, goes in the back slot, and backItem, created disabled,
		// goes in the right slot.
		this.getState().setBackItem(tradeItem);
		backItem = new ButtonModel(StringTable.getInstance().getString(78), ButtonMode.DISABLED, this.listener);
		backItem.setIndex(firstIndex);
		this.getState().setRightItem(backItem);
		// Outside mode 3 the account step shows an image and then an account and password form;
		// every other level shows a white wheel picker bound to itemList. Panes are 300 by 156
		// (600 × 0.26).
		if(tradeLevel.equals("trade_account")&&pageMode!=3){
			 Disposer.dispose(accountPanel);
			 accountPanel = new PasswordFormPanel(
			    new RectF2(0f, 0f, 300f,600f* 0.26f));
			 Disposer.dispose(accountPanelAlt);
			 accountPanelAlt = new ImageView2(
			    new RectF2(0f, 0f, 300f,600f* 0.26f));
			 accountPanelAlt.setImage(icon);
			 this.setPane(accountPanelAlt);
			 this.setPane(accountPanel);
		}else{
			 Disposer.dispose(contentPanel);
			 contentPanel = new WheelPicker(new RectF2(0f, 0f, 300f,600f* 0.26f));
			 contentPanel.setAdapter(itemList);
			 contentPanel.setBackground(Color.getWhite());
			 contentPanel.setEnabledState(true);
			 this.setPane(contentPanel);			
		}
	}
}
