/*
 * Runs when a dialog button is pressed: only button 0 posts a message to the target screen, with a
 * null payload.
 */
package unnamed;

class ConfirmTargetAction extends DialogCallback {
    private MarketSyncScreen target;

    public ConfirmTargetAction(MarketSyncScreen ctx) {
        this.target = ctx;
    }

    @Override
    public void onButtonClick(MessageDialog dialog, int which) {
        if (which == 0) {
            MessageUtil.post(target, null);
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        // Drops the screen reference so the dialog cannot keep it alive.
        target = null;
        super.dispose(disposing);
    }
}
