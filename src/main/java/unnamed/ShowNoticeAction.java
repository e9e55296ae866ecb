/*
 * Runs when a dialog button is pressed: only button 0 passes the stored message, with the current
 * activity, to UiUtils.tryApply.
 */
package unnamed;

class ShowNoticeAction extends DialogCallback {
    private String message;

    public ShowNoticeAction(String msg) {
        this.message = msg;
    }

    @Override
    public void onButtonClick(MessageDialog dialog, int which) {
        // Any other button does nothing.
        if (which == 0) {
            UiUtils.tryApply(BaseActivity.getCurrent(), this.message);
        }

    }
}
