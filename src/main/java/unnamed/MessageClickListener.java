/*
 * Dialog callback for the update prompt. Button 0 passes the stored message, which is the update
 * target, to UiUtils.tryApply; any other button does nothing.
 */
package unnamed;

class MessageClickListener extends DialogCallback {
    final UpdateChecker owner;
    private String message;

    public MessageClickListener(UpdateChecker owner, String message) {
        super();
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onButtonClick(MessageDialog dialog, int button) {
            if (button == 0) {

                 UiUtils.tryApply(BaseActivity.getCurrent(), this.message);

            }

    }
}
