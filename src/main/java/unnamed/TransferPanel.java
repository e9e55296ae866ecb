/*
 * Builds the transfer form in code and handles two kinds of reply: bank lines (Notice) that fill
 * the picker, and the 770 result text. Replies enter through onEvent and are handed on with
 * MessageUtil.post, and onResult sorts them by type. The bank button opens a popup picker over
 * bankModel, and fillSelection maps the picked row back to its Notice by index. submit checks the
 * fields, shows a progress box and queues a PendingMessage 770 on AppController. dispose(true)
 * frees every child and drops all references.
 */
package unnamed;

import java.util.Vector;

/**
 * The bank/securities transfer tab of the trade records (银证转账): the direction switch on the
 * left, and on the right the bank (picked from the bank list of request 769), the bank and broker
 * passwords and the amount; the confirm button sends the transfer as request 770.
 */
public class TransferPanel extends ViewNode implements ResponseCallback, ResultCallback, Context2, EventHandler {
	private HomeScreen app;
	private StringListModel2 bankModel = new StringListModel2();
	/** The 769 lines in arrival order: content = bank name, title = bank code, url = bank account. */
	private Vector bankLines = new Vector();
	private Notice selectedBank;
	private LoginTabPanel directionPanel;
	private TextLabel[] captions;
	private SlotTouchView bankButton;
	private EditTextField bankPasswordField;
	private EditTextField fundPasswordField;
	private EditTextField amountField;
	private SlotTouchView submitButton;
	private CallbackHolder clickHandler = new CallbackHolder(this);
	private AccountChoicePanel bankChoice;
	private SelectableItem bankPopup;
	private MessageDialog dialog;
	private TimedProgress progress;

	public TransferPanel(RectF2 bounds, HomeScreen app) {
		super(bounds);
		this.app = app;
		setBackground(Colors.inkBlack);
		float width = bounds.getWidth();
		// The direction switch takes the left third of the width; captions start 20 px to its
		// right.
		directionPanel = new LoginTabPanel(new RectF2(0.0F, 0.0F, width / 3, bounds.getHeight()));
		addChild(directionPanel);
		float left = width / 3 + 20;
		// String-table keys of the four row captions; rows sit 50 px apart from y=30, matching the
		// controls at y 30, 80, 130 and 180.
		int[] titles = { 253, 254, 255, 256 };
		captions = new TextLabel[titles.length];
		for (int i = 0; i < titles.length; i++) {
			captions[i] = new TextLabel(new RectF2(left, 30 + 50 * i, 130, 35));
			captions[i].setTextStyle(UiTheme.strongFont16);
			captions[i].setTextColor(UiTheme.gridColor);
			captions[i].setAlignment(TextAlignment.RIGHT);
			captions[i].setBackground(Color.getTransparent());
			captions[i].setText(StringTable.getInstance().getString(titles[i]) + ":");
			addChild(captions[i]);
		}
		float fieldLeft = left + 140;
		// The width is capped at 220 and shrinks to keep a 20 px right margin: for a width of 900,
		// left=320, fieldLeft=460 and min(220, 420)=220.
		float fieldWidth = Math.min(220, width - fieldLeft - 20);
		bankButton = new SlotTouchView(new RectF2(fieldLeft, 30, fieldWidth, 35));
		bankButton.setImages(BitmapLoader.fromPath("dim_left.png"),
				BitmapLoader.fromPath("dim_bg.png"),
				BitmapLoader.fromPath("dim_right.png"),
				SlotKind.primary);
		// String 262 is the prompt shown until a bank is picked; submit shows the same text when
		// none is chosen.
		bankButton.setText(StringTable.getInstance().getString(262));
		bankButton.setTextStyle(UiTheme.weakFont15);
		bankButton.setTextColor(UiTheme.gridColor);
		bankButton.setAlignment(TextAlignment.CENTER);
		bankButton.attach(clickHandler, GestureType.tapUp);
		addChild(bankButton);
		// The order follows the caption rows 2–4: bank password, fund password, amount.
		bankPasswordField = newField(fieldLeft, 80, fieldWidth, true);
		fundPasswordField = newField(fieldLeft, 130, fieldWidth, true);
		amountField = newField(fieldLeft, 180, fieldWidth, false);
		submitButton = new SlotTouchView(new RectF2(fieldLeft, 240, fieldWidth, 40));
		submitButton.setImages(BitmapLoader.fromPath("red_small_left.png"),
				BitmapLoader.fromPath("red_small_center.png"),
				BitmapLoader.fromPath("red_small_right.png"),
				SlotKind.primary);
		submitButton.setText(StringTable.getInstance().getString(113));
		submitButton.setTextStyle(UiTheme.strongFont16);
		submitButton.setTextColor(UiTheme.gridColor);
		submitButton.setAlignment(TextAlignment.CENTER);
		submitButton.attach(clickHandler, GestureType.tapUp);
		addChild(submitButton);
	}

	private EditTextField newField(float x, float y, float width, boolean password) {
		EditTextField field = new EditTextField(new RectF2(x, y, width, 35));
		field.setAlignment(TextAlignment.LEFT);
		field.setFont(UiTheme.numberFont15);
		field.setInputKind(Palette.surface);
		field.setPassword(password);
		addChild(field);
		return field;
	}

	/** True once the whole bank list has arrived. */
	public boolean isReady() {
		// Until this is true the bank button ignores taps.
		return bankModel.isReady();
	}

	/** Gives the bank picker its rows. */
	public void bindModel(WheelPicker picker) {
		picker.setAdapter(bankModel);
	}

	/** Writes the bank picked in the wheel into the bank button. */
	public void fillSelection(SlotTouchView target) {
		// Nothing can be picked before the model has any rows.
		if (bankModel.getItems() == null) {
			return;
		}
		int index = bankModel.getSelectedIndex();
		// Rows and bankLines are filled together in onResult, so the same index finds the row's
		// Notice; an index past bankLines leaves selectedBank unchanged while the button text
		// still changes.
		if (index < bankLines.size()) {
			selectedBank = (Notice) bankLines.elementAt(index);
		}
		target.setText(bankModel.getSelectedItem());
	}

	/** Replies arrive on the trade thread: 769 bank lines (Notice), 770 the result text. */
	@Override
	public void onEvent(Object data, int code) {
		// code is not used; data alone decides the handling in onResult.
		MessageUtil.post(this, data);
	}

	@Override
	public void onResult(Object data) {
		if (data instanceof Notice) {
			Notice line = (Notice) data;
			// A new list starts when the previous one is complete.
			if (bankLines.size() >= line.id) {
				bankLines.removeAllElements();
			}
			bankLines.addElement(line);
			bankModel.addLine(line);
		} else {
			// Any non-Notice reply ends the wait, so the progress box is closed before the text is
			// shown.
			Disposer.dispose(progress);
			progress = null;
			String text = data == null ? "" : data.toString();
			// Null or empty text is treated as success: string 266 is shown and the three inputs
			// are cleared. Non-empty text is shown as it is, and the inputs are kept.
			if (text.length() == 0) {
				text = StringTable.getInstance().getString(266);
				bankPasswordField.setText("");
				fundPasswordField.setText("");
				amountField.setText("");
			}
			showMessage(text);
		}
	}

	private void showMessage(String text) {
		// Only one dialog is kept; the previous one is disposed before a new one is made.
		Disposer.dispose(dialog);
		dialog = new MessageDialog(StringTable.getInstance().getString(172), text, null,
				StringTable.getInstance().getString(113), null);
		UiUtils.sendAction(dialog);
	}

	@Override
	public void handleEvent(Object sender, GestureEvent event) {
		if (sender == bankButton) {
			if (!isReady()) {
				return;
			}
			// Any earlier popup is freed before a new one is built; onDismiss frees it as well
			// when it closes.
			Disposer.dispose(bankPopup);
			Disposer.dispose(bankChoice);
			bankChoice = new AccountChoicePanel(bankButton, this);
			bankPopup = new SelectableItem(bankChoice, this);
			bankChoice.setDialog(bankPopup);
			bankPopup.setSizer(new Gesture(300.0F, 200.0F));
			RectF2 rect = transformBounds(bankButton.getBounds(), this);
			bankPopup.show(rect, bankButton.getParentNode(), PopupAnchor.ANCHOR_TOP, false);
		} else if (sender == submitButton) {
			submit();
		}
	}

	/**
	 * Checks the form (bank chosen, both passwords, an amount above 0) and sends the transfer:
	 * type "01" bank to securities, "02" securities to bank, in CNY.
	 */
	private void submit() {
		String bankPassword = bankPasswordField.getText();
		String fundPassword = fundPasswordField.getText();
		// Only the amount is trimmed, so a password of blanks still counts as entered.
		String amount = amountField.getText().trim();
		// The checks run in order, and the first failure shows its message and sends nothing.
		if (selectedBank == null) {
			showMessage(StringTable.getInstance().getString(262));
			return;
		}
		if (bankPassword == null || bankPassword.length() == 0) {
			showMessage(StringTable.getInstance().getString(263));
			return;
		}
		if (fundPassword == null || fundPassword.length() == 0) {
			showMessage(StringTable.getInstance().getString(264));
			return;
		}
		double value = 0;
		// Text that does not parse counts as 0, so "" or "abc" shows string 265.
		try {
			value = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (value <= 0) {
			showMessage(StringTable.getInstance().getString(265));
			return;
		}
		// directionPanel.initView() returning 2 selects "02"; any other value sends "01".
		String type = directionPanel.initView() == 2 ? "02" : "01";
		Disposer.dispose(progress);
		// The box stays up until onResult gets the 770 reply.
		progress = new TimedProgress(app.getPane());
		progress.setMessage("正在请求数据....");
		progress.show();
		// selectedBank.url is passed as the bank account and title as the bank code, per the
		// bankLines layout.
		AppController.getInstance().add(new PendingMessage(770, this, new TransferData(type,
				selectedBank.url, selectedBank.title, amount, fundPassword, bankPassword, "CNY", "")));
	}

	@Override
	public void onDismiss(Refreshable child) {
		// Only the bank popup's dismissal is handled; others are ignored.
		if (child == bankPopup) {
			Disposer.dispose(bankPopup);
			Disposer.dispose(bankChoice);
			bankPopup = null;
			bankChoice = null;
		}
	}

	@Override
	protected void dispose(boolean deep) {
		// A shallow dispose keeps the fields; a deep one frees and nulls them all, so later
		// handler calls would find null fields.
		if (deep) {
			Disposer.dispose(directionPanel);
			Disposer.dispose(captions);
			Disposer.dispose(bankButton);
			Disposer.dispose(bankPasswordField);
			Disposer.dispose(fundPasswordField);
			Disposer.dispose(amountField);
			Disposer.dispose(submitButton);
			Disposer.dispose(clickHandler);
			Disposer.dispose(bankPopup);
			Disposer.dispose(bankChoice);
			Disposer.dispose(dialog);
			Disposer.dispose(progress);
			Disposer.dispose(bankModel);
			directionPanel = null;
			captions = null;
			bankButton = null;
			bankPasswordField = null;
			fundPasswordField = null;
			amountField = null;
			submitButton = null;
			clickHandler = null;
			bankPopup = null;
			bankChoice = null;
			dialog = null;
			progress = null;
			bankModel = null;
			bankLines = null;
			selectedBank = null;
			app = null;
		}
		// super runs last, after this panel's own children are freed.
		super.dispose(deep);
	}
}
