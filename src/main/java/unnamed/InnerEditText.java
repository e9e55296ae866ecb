/*
 * EditText that reports focus changes to the owning EditTextField's listener: onFocus when focus
 * is gained and onBlur when it is lost.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.widget.EditText;

class InnerEditText extends EditText {

    final EditTextField owner;

    public InnerEditText(EditTextField owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            if (owner.listener != null) {
                owner.listener.onFocus(owner.self);
            }
        } else {
            if (owner.listener != null) {
                owner.listener.onBlur(owner.self);
            }
        }

        // The superclass call comes after the notification, so listeners run before the view's own
        // focus processing.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
}
