/*
 * Non-focusable view that draws one BitmapHolder stretched to its bounds through the current
 * painter. setImage ignores null and the image already held, and otherwise requests a redraw.
 */
package unnamed;

public class ImageView2 extends ViewNode {
	private BitmapHolder image;

	public ImageView2(BitmapHolder image) {
		super();
		initView();
		setImage(image);
	}

	private void initView() {
		this.setFocusable(false);
	}

	public ImageView2(RectF2 bounds) {
		super(bounds);
		initView();
	}

	public final void setImage(BitmapHolder image) {
		if ((image != null) && (this.image != image)) {
			this.image = image;
			invalidateView();
		}
	}

	@Override
	public void onBoundsChanged(RectF2 r) {
		CanvasPainter g2d = PainterStack.current();
		if (image != null)
			DrawOps.drawBounds(g2d, r, image.getImage());
		super.onBoundsChanged(r);
	}

	public final BitmapHolder getImage() {
		return image;
	}

}
