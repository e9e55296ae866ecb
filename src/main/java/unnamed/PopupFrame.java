/*
 * Draws the nine-part border of a popup around its bounds using two images. The constructor
 * derives the other pieces by rotation: the edge image turned 180 degrees and reused for the
 * sides, and the corner image turned 90 degrees three times in a row to give the other corners.
 * onBoundsChanged then paints edges between the corners and a corner at each vertex.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class PopupFrame extends ViewNode {
	final PopupWindow popup;

	private BitmapHolder topBar;
	private BitmapHolder topArrow;
	private BitmapHolder corner;
	private BitmapHolder rightCorner;
	private BitmapHolder bottomCorner;
	private BitmapHolder leftCorner;

	public PopupFrame(PopupWindow popup) {
		super();
		this.popup = popup;
		Matrix martrix = new Matrix();
		topBar = BitmapLoader.fromPath("poptop.png");
		float rotation = 180;
		martrix.postRotate(rotation);
		Bitmap bitmap = Bitmap
				.createBitmap(topBar.getBitmap(), 0, 0, (int) topBar.getBounds()
						.getWidth(), (int) topBar.getBounds().getHeight(),
						martrix, true);
		topArrow = new BitmapHolder(bitmap);

		corner = BitmapLoader.fromPath("popconer.png");
		martrix.reset();
		rotation = 90;
		martrix.postRotate(rotation);
		bitmap = Bitmap.createBitmap(corner.getBitmap(), 0, 0, (int) corner
				.getBounds().getWidth(), (int) corner.getBounds().getHeight(),
				martrix, true);
		rightCorner = new BitmapHolder(bitmap);
		// Each further corner rotates the previous rotated bitmap, giving 180 and then 270 degrees
		// in total.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) corner.getBounds()
				.getWidth(), (int) corner.getBounds().getHeight(), martrix, true);
		bottomCorner = new BitmapHolder(bitmap);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) corner.getBounds()
				.getWidth(), (int) corner.getBounds().getHeight(), martrix, true);
		leftCorner = new BitmapHolder(bitmap);
	}

	@Override
	public void onBoundsChanged(RectF2 oldBounds) {
		super.onBoundsChanged(oldBounds);
		CanvasPainter context = PainterStack.current();
		// The top edge spans between the corners; for example, 200 wide with 10-pixel corners
		// gives x left+10, width 180, at the corner's height.
		RectF2 rect = new RectF2(oldBounds.getLeft() + corner.getBounds().getWidth(),
				oldBounds.getTop(), oldBounds.getWidth() - corner.getBounds().getWidth() * 2,
				corner.getBounds().getHeight());
		DrawOps.drawBounds(context, rect, topBar.getImage());
		// The same strip is reused at the bottom edge.
		rect.setTop(oldBounds.getTop() + oldBounds.getHeight() - topBar.getBounds().getHeight());
		DrawOps.drawBounds(context, rect, topBar.getImage());
		// Side strips are one corner wide, fill the height between the top and bottom corners, and
		// use the rotated edge image.
		rect.setLeft(oldBounds.getMaxX() - corner.getBounds().getWidth());
		rect.setTop(oldBounds.getTop() + corner.getBounds().getHeight());
		rect.setWidth(corner.getBounds().getWidth());
		rect.setHeight(oldBounds.getHeight() - corner.getBounds().getHeight() * 2);
		DrawOps.drawBounds(context, rect, topArrow.getImage());
		rect.setLeft(oldBounds.getLeft());
		DrawOps.drawBounds(context, rect, topArrow.getImage());
		// Corners are drawn clockwise from the top-left: the original, then the 90, 180 and 270
		// degree copies.
		rect = new RectF2(oldBounds.getLeft(), oldBounds.getTop(), corner
				.getBounds().getWidth(), corner.getBounds().getHeight());
		DrawOps.drawBounds(context, rect, corner.getImage());
		rect.setLeft(oldBounds.getMaxX() - rightCorner.getBounds().getWidth());
		DrawOps.drawBounds(context, rect, rightCorner.getImage());
		rect.setTop(oldBounds.getTop() + oldBounds.getHeight() - corner.getBounds().getHeight());
		DrawOps.drawBounds(context, rect, bottomCorner.getImage());
		rect.setLeft(oldBounds.getLeft());
		DrawOps.drawBounds(context, rect, leftCorner.getImage());
	}

}
