/*
 * Click listener for an EditTextField's inner view; it keeps its owner but ignores clicks.
 */
package unnamed;

import android.view.View;

class EditClickListener implements View.OnClickListener {

    final EditTextField owner;

    EditClickListener(EditTextField owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
