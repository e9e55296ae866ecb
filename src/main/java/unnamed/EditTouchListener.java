/*
 * Touch listener that turns a tap released on the trailing square of an EditTextField into a
 * submit call, provided the field has an icon.
 */
package unnamed;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

class EditTouchListener implements View.OnTouchListener {

    final EditTextField owner;

    EditTouchListener(EditTextField owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                int x = (int)event.getX();
                // Without an icon, every release falls through to normal editing.
                if (owner.icon != null) {
                    // Touch on the trailing square area of the field
                    if (x > v.getWidth() - v.getHeight()) {
                        // The square is as wide as the view is tall, e.g. width 300 and height 40
                        // give a zone where x > 260. The input type is cleared only while the
                        // release is replayed to the edit text, and the saved type is restored
                        // afterwards.
                        int type = ((InnerEditText) owner.view).getInputType();
                        ((InnerEditText) owner.view).setInputType(InputType.TYPE_NULL);
                        ((InnerEditText) owner.view).onTouchEvent(event);
                        ((InnerEditText) owner.view).setInputType(type);
                        if (owner.listener != null) {
                            owner.listener.onSubmit(owner.self);
                        }
                        
                        // Consumes the release so the edit text does no further handling of it.
                        return true;
                    }
                } else {
                    return false;
                }
                
                break;
        }

        // Other actions, and releases left of the square, return false so the edit text handles
        // them.
        return false;
    }
}
