/*
 * Abstract image provider: subclasses report pixel width and height and build the Bitmap on
 * request.
 */
package unnamed;

import android.graphics.Bitmap;

public abstract class ImageSource extends Component {

    // constructors
    public ImageSource() {}

    public abstract int getWidth();
    public abstract int getHeight();
    protected abstract Bitmap createBitmap();
}
