/*
 * Parses the price field of an OrderPanel when editing ends, either on blur or on the done action.
 * It passes the number, with its key and suffix, to openOrder. Empty text does nothing. Text that
 * does not parse shows a message dialog instead, replacing any earlier one.
 */
package unnamed;

/**
 * 价格输入框的编辑监听,输入结束时解析数值并交给输入面板处理
 */
class NumberInputAction extends DefaultEditListener {

    /** 输入的价格数值 */
    private double value = 0;

    private OrderPanel inputField = null;

    private QuoteDetailScreen formatter = null;

    private MessageDialog errorDialog = null;

    private String key;

    private char suffix;

    public NumberInputAction(String key, OrderPanel inputField, char suffix,
            QuoteDetailScreen validator) {
        this.key = key;
        this.inputField = inputField;
        this.suffix = suffix;
        this.formatter = validator;
    }

    @Override
    public void onFocus(EditTextField view) {

    }

    @Override
    public void onBlur(EditTextField view) {
        // After dispose there is no panel, and the event is ignored.
        if (inputField == null)
            return;
        try {
            // Empty text leaves value unchanged and opens no order.
            if (inputField.getPriceField().getText().length() < 1) {
                return;
            }
            // Accepts any form Double.parseDouble takes, such as "12.5" or "1e2". "12,5" throws
            // and leads to the dialog.
            value = Double.parseDouble(inputField.getPriceField().getText());
        } catch (Exception ex) {
            // The previous dialog is released first, so only one is kept.
            Disposer.dispose(errorDialog);
            errorDialog = new MessageDialog(StringTable.getInstance()
                    .getString(172), StringTable.getInstance().getString(
                    272), null, StringTable.getInstance()
                    .getString(113), null);
            UiUtils.sendAction(errorDialog);
            return;
        }
        inputField.openOrder(key, value, suffix);
    }

    /**
     * 释放资源
     * 
     * @param shouldDispose
     *            是否释放资源
     */
    @Override
    protected void dispose(boolean shouldDispose) {
        if (shouldDispose) {
            Disposer.dispose(errorDialog);
            inputField = null;
            formatter = null;
            errorDialog = null;
        }
        super.dispose(shouldDispose);
    }

    @Override
    public boolean onDone(EditTextField view) {
        if (inputField == null)
            return false;
        try {
            if (inputField.getPriceField().getText().length() < 1) {
                return false;
            }
            value = Double.parseDouble(inputField.getPriceField().getText());
        } catch (Exception ex) {
            Disposer.dispose(errorDialog);
            errorDialog = new MessageDialog(StringTable.getInstance()
                    .getString(172), StringTable.getInstance().getString(
                    272), null, StringTable.getInstance()
                    .getString(113), null);
            UiUtils.sendAction(errorDialog);
            return false;
        }
        inputField.openOrder(key, value, suffix);
        return true;
    }
}
