/*
 * Builds and validates an order-entry panel in one of three modes fixed at construction. Mode 0
 * shows a grid of quote labels and submits a FundOrderTask built from the symbol and orderType.
 * Modes 1 and 2 show price and volume fields with a maximum-quantity label. Callers set symbol,
 * orderType, context and source through the setters before the submit button is pressed.
 * handleEvent checks timer state and inputs, showing one error dialog for the first failure, and
 * otherwise opens a confirmation MessageDialog whose callback is a FundOrderTask. openOrder queues
 * a PendingMessage with this panel as callback, and onResult writes a received Double into the
 * mode's maximum label.
 */
package unnamed;

/**
 * @Description: 下单面板 
 * 
 */
public class OrderPanel extends ViewNode implements ResponseCallback, ResultCallback, EventHandler {
	private TextLabel volumeLabel;
	private TextLabel askLabel;
	private TextLabel bidLabel;
	private TextLabel lastLabel;
	private TextLabel changeLabel;
	private TextLabel highLabel;
	private TextLabel lowLabel;
	private TextLabel closeLabel;
	private TradeContext context;
	private StockQuotePanel source;
	private CodePair symbol;
	private QuoteRecord orderType;
	private PriceLevel pendingOrder;
	private SlotTouchView submitButton;
	private TextLabel maxLabel;
	private TextLabel typeLabel;
	private TextLabel sideLabel;
	private EditTextField priceField;
	private EditTextField volumeField;
	private TextLabel limitLabel;
	private TextLabel stopLabel;
	private TextLabel maxVolumeLabel;
	private MessageDialog dialog;
	private TextLabel titleLabel;
	private TextLabel priceLabel;
	/**
	 * Dialog captions looked up once from the StringTable when the panel is created.
	 */
	private String okText = text(113);
	private String cancelText = text(114);
	private String errorTitle = text(172);
	/**
	 * Loaded by field initializers, which run before the constructor body, so initView has them in
	 * every mode.
	 */
	private BitmapHolder buttonLeftTexture = BitmapLoader.fromPath("redbutton_left.png");
	private BitmapHolder buttonCenterTexture = BitmapLoader.fromPath("redbutton_center.png");
	private BitmapHolder buttonRightTexture = BitmapLoader.fromPath("redbutton_right.png");
	private int mode;
	/**
	 * Captured from the bounds before initView, which places every child as a fraction of these
	 * two values.
	 */
	private float width;
	private float height;
	private QuoteDetailScreen numberPad;
	
	/**
	 * mode, width, height and numberPad must be set before the closing initView call, which reads
	 * all of them.
	 */
	public OrderPanel(RectF2 bounds, int mode, String title, QuoteDetailScreen numberPad) {
		super(bounds);
		this.mode = mode;
		width = bounds.getWidth();
		height = bounds.getHeight();
		this.numberPad = numberPad;
		initView();
	}
	
	public String text(int index){
		return StringTable.getInstance().getString(index);
	}

	/**
	 * A Double result goes to maxVolumeLabel in mode 1 and to maxLabel in mode 2; mode 0 ignores
	 * it. A result of any other type fails the cast and is only printed.
	 */
	@Override
	public void onResult(Object mesasge) {
		if (mesasge != null) {
			try {
				Double d = (Double)mesasge;
				if (mode == 1 && maxVolumeLabel != null) {
					maxVolumeLabel.setText(d.toString());
				} else if (mode == 2 && maxLabel != null) {
					maxLabel.setText(d.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onEvent(Object paramObject, int paramInt) {
		MessageUtil.post(this, paramObject);
	}

	/**
	 * Every submit path ends in exactly one dialog: showMessage for the first failed check, or the
	 * confirmation sent at the end.
	 */
	@Override
	public void handleEvent(Object paramObject, GestureEvent paramMotionEvent) {
		String[] buttons = new String[1];
		buttons[0] = okText;
		if (paramObject == submitButton) {
			// Timer state is checked before anything else, in every mode: ready gives message 281,
			// paused gives 280.
			if (TimerController.getInstance().isReady()) {
				showMessage(281);
				return;
			}
			if (TimerController.getInstance().isPaused()) {
				showMessage(280);
				return;
			}
			// Mode 0 only needs a symbol; its confirmation has an empty message body and takes its
			// order data from orderType.
			if (mode == 0){
				if(symbol==null){
					showMessage(159);
					return;
				}
				
				String title = text(147)+"-"+symbol.name;
				Disposer.dispose(dialog);
				dialog = new MessageDialog(title, "", null, cancelText, buttons);
				dialog.setCallback(new FundOrderTask(DataUtils.getExchangeCode(symbol.code),
						DataUtils.getBoardType(symbol.code), orderType, numberPad, context));
			}else {
			// A blank toggle text on the source quote panel counts as no symbol chosen.
			if (symbol == null ||(source != null&&source.getToggle()!=null&&source.getToggle().getText().trim().equals(""))) {
				showMessage(159);
				return;
			}
			if (priceField.getText() == null || priceField.getText().equals("")) {
				showMessage(177);
				return;
			}
			if (volumeField.getText() == null || volumeField.getText().equals("")) {
				showMessage(178);
				return;
			}
			double orderPrice;
			int orderNumber;
			// Both fields must parse, or message 272 is shown; a volume of "12.5" fails
			// Integer.parseInt.
			try {
				orderPrice = Double.parseDouble(priceField.getText());
				orderNumber = Integer.parseInt(volumeField.getText());
			} catch (Exception e) {
				showMessage(272);
				return;
			}

			// The length limit runs after parsing, so "12.345678" (nine characters) parses and is
			// then rejected with 272.
			if (priceField.getText() != null && priceField.getText().length() > 8) {
				showMessage(272);
				return;
			}

			// Zero checks come before sign checks, so "-0" parses to -0.0, equals 0 and gives 179
			// rather than 181.
			if (priceField.getText() != null && orderPrice == 0) {
				showMessage(179);
				return;
			}

			if (volumeField.getText() != null && orderNumber == 0) {
				showMessage(180);
				return;
			}

			if (priceField.getText() != null && orderPrice < 0) {
				showMessage(181);
				return;
			}

			if (volumeField.getText() != null && orderNumber < 0) {
				showMessage(182);
				return;
			}

			// Mode 1 volumes must be whole hundreds: 250 leaves 250 % 100 = 50 and gives message
			// 183.
			if (mode == 1 && volumeField.getText() != null && orderNumber % 100 != 0) {
				showMessage(183);
				return;
			}

			String title;
			if (mode == 1) {
				// 不能大于最大购买量
				double maxPurchaseNumber = Double.parseDouble(maxVolumeLabel.getText());
				if (orderNumber > maxPurchaseNumber) {
					showMessage(269);
					return;
				}
				title = text(175) + "-" + symbol.name;
			} else if (mode == 2) {
				// 不能大于最大购买量
				double maxPurchaseNumber = Double.parseDouble(maxLabel.getText());
				if (orderNumber > maxPurchaseNumber) {
					showMessage(270);
					return;
				}

				title = text(176) + "-" + symbol.name;
			} else {
				title = "";
			}
			// Builds the confirmation body, such as "<174>:10.50 <173>:200" with strings 174 and
			// 173 in place of the tags.
			String message = text(174) + ":" + priceField.getText() + " " + text(173) + ":" + volumeField.getText();
			Disposer.dispose(dialog);
			dialog = new MessageDialog(title, message, null, cancelText, buttons);
			// The task gets the stripped code plus exchange and board type derived from the full
			// code, with the already-parsed price and volume.
			dialog.setCallback(new FundOrderTask(mode, DataUtils.stripSuffix(symbol.code), orderPrice, orderNumber,
					DataUtils.getExchangeCode(symbol.code), DataUtils.getBoardType(symbol.code), numberPad, context));
			
		}
			// Shared by both mode branches; early returns above skip it because showMessage has
			// already sent its own dialog.
			UiUtils.sendAction(dialog);
		}
	}

	/**
	 * Splits the full symbol into stripped code, exchange and board type, then queues message type
	 * 516 with this panel as callback and a zero-volume PriceLevel.
	 */
	public void openOrder(String symbol, double price, char side) {
		String stripedSymbol = DataUtils.stripSuffix(symbol);
		String exchange = DataUtils.getExchangeCode(symbol);
		String boardType = DataUtils.getBoardType(symbol);
		pendingOrder = new PriceLevel(stripedSymbol, price, 0, exchange, boardType, side);
		AppController.getInstance().add(new PendingMessage(516, this, pendingOrder));
	}

	public void setSymbol(CodePair paramStockItem) {
		this.symbol = paramStockItem;
	}

	public void setOrderType(QuoteRecord paramQuoteRecord) {
		this.orderType = paramQuoteRecord;
	}

	/**
	 * A null argument leaves the previous context in place.
	 */
	public void setContext(TradeContext paramTradeContext) {
		if (paramTradeContext != null) {
			this.context = paramTradeContext;
		}
	}

	public void setSource(StockQuotePanel paramStockQuotePanel) {
		this.source = paramStockQuotePanel;
	}

	/**
	 * With width 370 and height 220 the submit button spans x 10 to 360 at y 150, 50 high; label
	 * rows are 45 high at y 0, 45 and 90.
	 */
	public void initView() {
		submitButton = new SlotTouchView(new RectF2(width / 37, height * 15 / 22, width - 2 * width / 37, height * 5 / 22));
		submitButton.setImages(buttonLeftTexture, buttonCenterTexture, buttonRightTexture, SlotKind.primary);
		// Unlike AccountPanel's tapUp handlers, submit fires on the down gesture.
		submitButton.attach(new CallbackHolder(this), GestureType.down);

		// Mode 0 lays out three rows of label pairs at columns 2/37, 10/37, 1/2 and 53/74 of the
		// width; only the caption labels get text here.
		if (mode == 0) {
			titleLabel = new TextLabel(new RectF2(2 * width / 37,
					0, width / 4, 9 * height / 44));
			titleLabel.setTextColor(Color.getBlack());
			titleLabel.setTextStyle(UiTheme.priceFont16);
			titleLabel.setAlignment(TextAlignment.LEFT);
			titleLabel.setText(text(160));
			titleLabel.setBackground(Color.getTransparent());

			priceLabel = new TextLabel(new RectF2(width / 6,
					0, width / 4, 9 * height /44));
			priceLabel.setTextColor(Color.getBlack());
			priceLabel.setTextStyle(UiTheme.priceFont16);
			priceLabel.setAlignment(TextAlignment.LEFT);
			priceLabel.setBackground(Color.getTransparent());

			volumeLabel = new TextLabel(new RectF2(2 * width / 37,
					9 * height / 44, width / 4, 9 * height / 44));
			volumeLabel.setTextColor(Color.getBlack());
			volumeLabel.setTextStyle(UiTheme.priceFont16);
			volumeLabel.setAlignment(TextAlignment.LEFT);
			volumeLabel.setText(text(161));
			volumeLabel.setBackground(Color.getTransparent());

			askLabel = new TextLabel(new RectF2(10 * width / 37,
					9 * height / 44, width / 4, 9 * height / 44));
			askLabel.setTextColor(Color.getBlack());
			askLabel.setTextStyle(UiTheme.priceFont16);
			askLabel.setAlignment(TextAlignment.LEFT);
			askLabel.setBackground(Color.getTransparent());

			bidLabel = new TextLabel(new RectF2(width / 2,
					9 * height / 44, width / 4, 9 * height / 44));
			bidLabel.setTextColor(Color.getBlack());
			bidLabel.setTextStyle(UiTheme.priceFont16);
			bidLabel.setAlignment(TextAlignment.LEFT);
			bidLabel.setText(text(162));
			bidLabel.setBackground(Color.getTransparent());

			lastLabel = new TextLabel(new RectF2(53 * width / 74,
					9 * height / 44, width / 4, 9 * height /44));
			lastLabel.setTextColor(Color.getBlack());
			lastLabel.setTextStyle(UiTheme.priceFont16);
			lastLabel.setAlignment(TextAlignment.LEFT);
			lastLabel.setBackground(Color.getTransparent());

			changeLabel = new TextLabel(new RectF2(2 * width /37,
					9 * height / 22, width / 4, 9 * height /44));
			changeLabel.setTextColor(Color.getBlack());
			changeLabel.setTextStyle(UiTheme.priceFont16);
			changeLabel.setAlignment(TextAlignment.LEFT);
			changeLabel.setText(text(163));
			changeLabel.setBackground(Color.getTransparent());

			highLabel = new TextLabel(new RectF2(10 * width / 37,
					9 * height / 22, width / 4, 9 * height /44));
			highLabel.setTextColor(Color.getBlack());
			highLabel.setTextStyle(UiTheme.priceFont16);
			highLabel.setAlignment(TextAlignment.LEFT);
			highLabel.setBackground(Color.getTransparent());

			lowLabel = new TextLabel(new RectF2(width / 4 * 2,
					9 * height / 22, width / 4, 9 * height /44));
			lowLabel.setTextColor(Color.getBlack());
			lowLabel.setTextStyle(UiTheme.priceFont16);
			lowLabel.setAlignment(TextAlignment.LEFT);
			lowLabel.setText(text(164));
			lowLabel.setBackground(Color.getTransparent());

			closeLabel = new TextLabel(new RectF2(53 * width / 74,
					9 * height / 22, width / 4, 9 * height /44));
			closeLabel.setTextColor(Color.getBlack());
			closeLabel.setTextStyle(UiTheme.priceFont16);
			closeLabel.setAlignment(TextAlignment.LEFT);
			closeLabel.setBackground(Color.getTransparent());

			submitButton.setText(text(147));
			addChild(titleLabel);
			addChild(priceLabel);
			addChild(volumeLabel);
			addChild(askLabel);
			addChild(bidLabel);
			addChild(lastLabel);
			addChild(changeLabel);
			addChild(highLabel);
			addChild(lowLabel);
			addChild(closeLabel);
		} else {
			typeLabel = new TextLabel(new RectF2(2 * width / 37,
					0, width / 2, 9 * height / 44));
			typeLabel.setTextColor(Color.getBlack());
			typeLabel.setTextStyle(UiTheme.priceFont16);
			typeLabel.setAlignment(TextAlignment.LEFT);
			typeLabel.setBackground(Color.getTransparent());

			sideLabel = new TextLabel(new RectF2(2 * width / 37,
					9 * height / 44, width / 2, 9 * height / 44));
			sideLabel.setTextColor(Color.getBlack());
			sideLabel.setTextStyle(UiTheme.priceFont16);
			sideLabel.setAlignment(TextAlignment.LEFT);
			sideLabel.setBackground(Color.getTransparent());

			// At width 370 and height 220 the price field sits at x 145, y 8, 205 wide and 35
			// high; the volume field below it starts at y 53.
			priceField = new EditTextField(new RectF2(width * 29 / 74,
					height * 2 / 55, width * 41 / 74, height * 7 / 44));
			priceField.setAccent(OverflowMode.CLIP);
			priceField.setAlignment(TextAlignment.LEFT);
			priceField.setFont(UiTheme.downFont14);
			priceField.setInputKind(Palette.accent);
			priceField.setCapitalization(KeyboardMode.NONE);

			volumeField = new EditTextField(new RectF2(width * 29 / 74,
					height * 53 / 220, width * 41 / 74, height * 7 / 44));
			volumeField.setAccent(OverflowMode.CLIP);
			volumeField.setAlignment(TextAlignment.LEFT);
			volumeField.setFont(UiTheme.downFont14);
			volumeField.setInputKind(Palette.accent);
			volumeField.setCapitalization(KeyboardMode.NONE);

			limitLabel = new TextLabel(new RectF2(2 * width / 37,
					9 * height / 22, 10 * width / 37, 9 * height / 44));
			limitLabel.setAlignment(TextAlignment.LEFT);
			limitLabel.setTextColor(Color.getBlack());
			limitLabel.setTextStyle(UiTheme.priceFont16);
			limitLabel.setBackground(Color.getTransparent());

			maxLabel = new TextLabel(new RectF2(9 * width / 37,
					9 * height / 22, width / 3, 9 * height / 44));
			maxLabel.setAlignment(TextAlignment.LEFT);
			maxLabel.setTextColor(Color.getDarkGray());
			maxLabel.setTextStyle(UiTheme.numberFont15);
			maxLabel.setBackground(Color.getTransparent());

			// Only mode 1 adds stopLabel and maxVolumeLabel, so onResult has a label to fill in
			// both modes 1 and 2.
			if (mode == 1) {
				typeLabel.setText(text(165));
				sideLabel.setText(text(166));
				limitLabel.setText(text(167));

				stopLabel = new TextLabel(new RectF2(width / 2 + width / 37,
						9 * height / 22, width / 6 + 4 * width / 37, 9 * height / 44));
				stopLabel.setText(text(168));
				stopLabel.setAlignment(TextAlignment.LEFT);
				stopLabel.setTextColor(Color.getBlack());
				stopLabel.setTextStyle(UiTheme.priceFont16);
				stopLabel.setBackground(Color.getTransparent());

				maxVolumeLabel = new TextLabel(new RectF2(27 * width / 37,
						9 * height / 22, width / 3, 9 * height / 44));
				maxVolumeLabel.setAlignment(TextAlignment.LEFT);
				maxVolumeLabel.setTextColor(Color.getDarkGray());
				maxVolumeLabel.setTextStyle(UiTheme.numberFont15);
				maxVolumeLabel.setBackground(Color.getTransparent());

				submitButton.setText(text(148));

				addChild(stopLabel);
				addChild(maxVolumeLabel);
			} else if (mode == 2) {
				typeLabel.setText(text(170));
				sideLabel.setText(text(171));
				limitLabel.setText(text(169));

				submitButton.setText(text(149));
			}

			addChild(typeLabel);
			addChild(sideLabel);
			addChild(priceField);
			addChild(volumeField);
			addChild(limitLabel);
			addChild(maxLabel);
		}

		submitButton.setTextStyle(UiTheme.strongFont16);
		submitButton.setTextColor(UiTheme.gridColor);
		addChild(submitButton);
	}

	/**
	 * Disposes any earlier dialog first, then shows string id under errorTitle with a single OK
	 * button.
	 */
	public void showMessage(int id) {
		Disposer.dispose(dialog);
		dialog = new MessageDialog(errorTitle, text(id), null, okText, null);
		UiUtils.sendAction(dialog);
	}

	@Override
	protected void dispose(boolean paramBoolean) {
		// Every mode-specific field is passed to Disposer, whether or not this mode created it.
		if (paramBoolean) {
			Disposer.dispose(submitButton);
			Disposer.dispose(maxLabel);
			Disposer.dispose(typeLabel);
			Disposer.dispose(sideLabel);
			Disposer.dispose(priceField);
			Disposer.dispose(volumeField);
			Disposer.dispose(limitLabel);
			Disposer.dispose(stopLabel);
			Disposer.dispose(maxVolumeLabel);
			Disposer.dispose(dialog);
			Disposer.dispose(titleLabel);
			Disposer.dispose(priceLabel);
			Disposer.dispose(volumeLabel);
			Disposer.dispose(askLabel);
			Disposer.dispose(bidLabel);
			Disposer.dispose(lastLabel);
			Disposer.dispose(changeLabel);
			Disposer.dispose(highLabel);
			Disposer.dispose(lowLabel);
			Disposer.dispose(closeLabel);
			Disposer.dispose(buttonLeftTexture);
			Disposer.dispose(buttonCenterTexture);
			Disposer.dispose(buttonRightTexture);
			context = null;
			symbol = null;
			orderType = null;
			pendingOrder = null;
			orderType = null;
			numberPad = null;
			submitButton = null;
			maxLabel = null;
			typeLabel = null;
			sideLabel = null;
			priceField = null;
			volumeField = null;
			limitLabel = null;
			stopLabel = null;
			maxVolumeLabel = null;
			dialog = null;
			titleLabel = null;
			priceLabel = null;
			volumeLabel = null;
			askLabel = null;
			bidLabel = null;
			lastLabel = null;
			changeLabel = null;
			highLabel = null;
			lowLabel = null;
			closeLabel = null;
			buttonLeftTexture = null;
			buttonCenterTexture = null;
			buttonRightTexture = null;
		}
		super.dispose(paramBoolean);
	}

	/**
	 * The field-based getters return null in mode 0, and the grid-label getters return null in
	 * modes 1 and 2, since initView creates only one set.
	 */
	public TextLabel getMaxLabel() {
		return maxLabel;
	}

	public TextLabel getPriceLabel() {
		return priceLabel;
	}

	public TextLabel getAskLabel() {
		return askLabel;
	}

	public TextLabel getLastLabel() {
		return lastLabel;
	}

	public TextLabel getHighLabel() {
		return highLabel;
	}

	public TextLabel getLowLabel() {
		return closeLabel;
	}

	public EditTextField getPriceField() {
		return priceField;
	}

	public EditTextField getVolumeField() {
		return volumeField;
	}
}
