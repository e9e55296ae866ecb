/*
 * Runs when a dialog button is pressed: it empties the shared sector list and then tells the host
 * panel's login callback that it is done.
 */
package unnamed;

import java.util.Vector;

class ClearSectorsAction extends DialogCallback {
    private LoginPanel2 host;

    /**
     * Keeps the panel so its loginCallback can be reached on click; dispose drops the reference.
     */
    public ClearSectorsAction(LoginPanel2 parent) {
        this.host = parent;
    }

    @Override
    public void onButtonClick(MessageDialog dialog, int which) {
        // The vector is emptied in place, so every holder of the same SECTOR_LIST object sees it
        // empty. A missing or already empty list is skipped.
        Vector sectors = (Vector) AppController.getInstance().getAttribute("SECTOR_LIST");
        if (sectors != null && sectors.size() != 0) {
            sectors.removeAllElements();
        }

        // The callback runs on every button, whether or not a list was cleared.
        this.host.loginCallback.onDone();
    }

    @Override
    protected void dispose(boolean disposing) {
        host = null;
        super.dispose(disposing);
    }
}
