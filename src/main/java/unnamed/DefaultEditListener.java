/*
 * Edit listener that hides the soft keyboard when editing finishes, then defers to the base
 * onDone; submit is left unhandled by returning false.
 */
package unnamed;

public class DefaultEditListener extends EditTextListener {

    // constructors
    public DefaultEditListener() {

    }

    public boolean onSubmit(EditTextField sender) {
        return false;
    }

    @Override
    public boolean onDone(EditTextField sender) {
        boolean handled = false;

        sender.dismissKeyboard();
        handled = super.onDone(sender);

        return handled;
    }
}
