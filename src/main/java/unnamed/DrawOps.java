/*
 * Non-instantiable static forwarders, each passing its arguments unchanged to one CanvasPainter
 * method or to the ArgbColor constructor. What each one draws is decided by the call in its body,
 * not by its name: moveTo issues lineTo, setColor issues setDashed and fillBounds strokes the
 * outline.
 */
package unnamed;

public class DrawOps {

	private DrawOps() {
	}
	
	public static ArgbColor colorOf(int color) {
		return new ArgbColor(color);
	}
	
	public static ArgbColor colorOfArgb(int a, int r, int g, int b) {
		return new ArgbColor(a,r,g,b);
	}
	
	public static void moveTo(CanvasPainter cp, float x, float y) {
		cp.lineTo(x, y);
	}
	
	public static void drawRectF(CanvasPainter cp, float left, float top, float width, float height) {
		cp.strokeRectXYWH(left, top, width, height);
	}
	
	public static void drawPointAt(CanvasPainter cp, float x, float y, ImageSource bitmap) {
		cp.drawImageAt(x, y, bitmap);
	}
	
	public static final void setColor(CanvasPainter cp, int color) {
		cp.setDashed(color);
	}
	
	/**
	 * Only sets the painter's colour from the four channels; nothing is drawn.
	 */
	public static void drawRectArgb(CanvasPainter cp, int a, int r, int g, int b) {
		cp.setColorArgb(a,r,g,b);
	}
	
	/**
	 * Strokes the given path; setFontStyle below fills a path with a shader instead.
	 */
	public static void setFont(CanvasPainter cp, PathBuilder path) {
		cp.strokePath(path);
	}
	
	public static void setFontStyle(CanvasPainter cp, PathBuilder path, GradientShader paint) {
		cp.fillPath(path, paint);
	}
	
	public static void fillBounds(CanvasPainter cp, RectF2 bounds) {
		cp.strokeBounds(bounds);
	}
	
	public static void drawBounds(CanvasPainter cp, RectF2 bounds, ImageSource bitmap) {
		cp.drawImage(bounds, bitmap);
	}
	
	public static void drawBoundsStyled(CanvasPainter cp, RectF2 bounds, GradientShader paint) {
		cp.fillRect(bounds, paint);
	}
	
	public static void drawLineF(CanvasPainter cp, float startX, float startY, float stopX, float stopY) {
		cp.fillRectXYWH(startX, startY, stopX, stopY);
	}
	
	public static void fillBoundsPaint(CanvasPainter cp, RectF2 bounds, ImageSource bitmap) {
		cp.drawImageRect(bounds, bitmap);
	}
	
	public static void fillRectArgb(CanvasPainter cp, int a, int r, int g, int b) {
		cp.setFillColorArgb(a,r,g,b);
	}
	
	/**
	 * Passes the four coordinates to moveAndLineTo in the same order.
	 */
	public static void fillRectF(CanvasPainter cp, float left, float top, float right, float bottom) {
		cp.moveAndLineTo(left, top, right, bottom);
	}
}
