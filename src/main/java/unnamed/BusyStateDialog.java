/*
 * Edit listener that calls setBusy(true) when an edit field gains focus and setBusy(false) when it
 * loses focus. dispose clears the page reference before the base cleanup.
 */
package unnamed;

class BusyStateDialog extends DefaultEditListener {

    private VerifyPage state;

    private void setBusy(boolean busy) {
    }

    @Override
    public void onFocus(EditTextField view) {
        setBusy(true);
    }

    @Override
    public void onBlur(EditTextField view) {
        setBusy(false);
    }

    /**
     * 释放资源
     * 
     * @param shouldDispose
     *            是否释放资源
     */
    @Override
    protected void dispose(boolean shouldDispose) {
        state = null;
        super.dispose(shouldDispose);
    }
}
