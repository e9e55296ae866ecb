/*
 * Public entry points to BitmapHolder's package-private constructors; decodeBitmap passes its
 * third argument on as the length.
 */
package unnamed;

public class BitmapLoader extends BitmapHolder {
  public static BitmapHolder fromPath(String string) {
    return new BitmapHolder(string);
  }
  public static BitmapHolder decodeBitmap(byte[] data, int idx, int offset) {
    return BitmapHolder.decodeBitmap(data, idx, offset);
  }
  protected BitmapLoader() {
    super((String) null);
  }
}
