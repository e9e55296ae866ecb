/*
 * Wraps a BitmapImage together with a Gesture built from its width and height, made either from a
 * decoded Android Bitmap or from a string key. Holders built from a string share images through a
 * static map. Two holders made with the same string therefore hold the same BitmapImage, but each
 * gets its own Gesture.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * BitmapHolder for picture holding and drawing
 * 
 */
public class BitmapHolder extends Component {

	BitmapImage image;

	private Gesture gesture;

	/**
	 * Entries are only ever added here, keyed by the constructor string, and every holder in the
	 * process shares them.
	 */
	private static HashMap cache = new HashMap();

	BitmapHolder(Bitmap bmp) {
		loadBitmap(bmp, 0);
	}

	/**
 	 * image for the given name, shared through a cache
	 */
	BitmapHolder(String string) 
	{
		if (cache.containsKey(string)) {
			image = (BitmapImage)cache.get(string);
		} else {
			image = new BitmapImage(string);
			cache.put(string, image);
		}
		gesture = new Gesture(image.getWidth(), image.getHeight());
	}

	public final ImageSource getImage() {
		return image;
	}

	public final Gesture getBounds() {
		return gesture;
	}

	static BitmapHolder decodeBitmap(byte[] bitmapData, int pos, int length) {
		BitmapHolder bitmap = null;
		
		// decode the image data
		Bitmap bmp;
		bmp = BitmapFactory.decodeByteArray(bitmapData, pos,
				length);
		
		bitmap = new BitmapHolder(bmp);
		return bitmap;
	}

	private void loadBitmap(Bitmap bmp, int rotation) {
		if (rotation != 0)
			bmp = DrawableLoader.rotate(bmp, rotation);

		// create the fwkBitmap
		image = new BitmapImage(bmp);

		gesture = new Gesture(image.getWidth(), image.getHeight());
	}

	final Bitmap getBitmap() {
		return image.createBitmap();
	}
	
}
