/*
 * Callback that hands over a vector of images and a vector of transforms in one call.
 */
package unnamed;

import java.util.Vector;

interface PairCallback {

    public void onPairsLoaded(Vector imageList, Vector transformList);
}
