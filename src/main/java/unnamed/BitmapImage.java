/*
 * Wraps an Android Bitmap as an ImageSource, either one passed in or one decoded from a named
 * resource stream. When the resource cannot be opened the bitmap stays null, so both sizes report
 * 0 and createBitmap returns null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

class BitmapImage extends ImageSource {

    private Bitmap bitmap;

    BitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    protected BitmapImage(String filename) {
        InputStream is;
        is = DrawableLoader.openResource(filename);
        // Prints the missing name and leaves bitmap null instead of decoding.
        if (is == null) {
            System.out.println("not exist file " + filename);
            return;
        }
        bitmap = BitmapFactory.decodeStream(is);
    }

    @Override
    public final int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    @Override
    public final int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    @Override
    protected final Bitmap createBitmap() {
        return this.bitmap;
    }
}
