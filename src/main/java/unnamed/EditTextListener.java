package unnamed;

/**
 * Base field listener; every callback ignores the event by default.
 */
class EditTextListener extends Component {

    // constructors
    public EditTextListener() {
        // do nothing
    }

    public void onFocus(EditTextField sender) {
        // do nothing
    }

    public void onBlur(EditTextField sender) {
        // do nothing
    }

    /**
     * Returns false, so done is never reported as handled by default.
     */
    boolean onDone(EditTextField sender) {
        return false;
    }
}
