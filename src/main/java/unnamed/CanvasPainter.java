/*
 * Draws images, rectangles, lines and paths onto an Android Canvas through one shared Paint and
 * one reused RectF. setCanvas must run before any drawing method, because each of them draws on
 * that field. Color, stroke width and dash effect persist on the Paint across calls, while each
 * drawing method sets fill or stroke style itself. RectF2 bounds are converted to left, top, right
 * and bottom through their min and max corners.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;

public class CanvasPainter extends Component {
	private RectF rect;

	private PathEffect dashEffect;

	protected void drawImage(RectF2 bounds, ImageSource image) {
		paint.setStyle(Paint.Style.FILL);
		canvas.save();
		rect.set(bounds.getMinX(), bounds.getMinY(), bounds
				.getMaxX(), bounds.getMaxY());
		
		// set the clip to the bounds
		canvas.clipRect(rect);
		
		// The sizes are compared after truncating the bounds to int. A 40x30 image in bounds of
		// 40.7 by 30.2 is drawn unscaled at the min corner; otherwise the image is scaled to fill
		// the rectangle. save and restore keep the clip from affecting later draws.
		if ((image.getHeight() == (int)bounds.getHeight()) && (image.getWidth() == (int)bounds.getWidth()))
			canvas.drawBitmap(image.createBitmap(),
				bounds.getMinX(),
				bounds.getMinY(),
				paint);
		else
			canvas.drawBitmap(image.createBitmap(), null, rect, paint);
		
		
		// restore the clip
		canvas.restore();
	}

	protected void drawImageRect(RectF2 bounds, ImageSource image) {
		drawImage(bounds, image);
	}

	protected void drawImageAt(float x, float y, ImageSource image) {
		paint.setStyle(Paint.Style.FILL);
		// The clip is the image's own size placed at x, y, so the bitmap is drawn unscaled.
		rect.set(x, y, x + image.getWidth(), y + image.getHeight());
		
		// set the clip to the bounds
		canvas.save();
		canvas.clipRect(rect);
		
		canvas.drawBitmap(image.createBitmap(),
			x,
			y,
			paint);

		
		// restore the clip
		canvas.restore();
	}

	protected void fillRectXYWH(float x0, float y0, float w0, float h0) {
		paint.setStyle(Paint.Style.FILL);
		// Width and height become the right and bottom edges: 10, 20, 30, 40 gives a rectangle
		// from 10,20 to 40,60.
		rect.set(x0, y0, x0 + w0, y0 + h0);
		canvas.drawRect(rect, paint);
	}

	public void fillBounds(RectF2 bounds) {
		paint.setStyle(Paint.Style.FILL);
		rect.set(bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds
				.getMaxY());
		canvas.drawRect(rect, paint);
	}

	protected void strokeRectXYWH(float x0, float y0, float w0, float h0) {
		paint.setStyle(Paint.Style.STROKE);
		rect.set(x0, y0, x0 + w0, y0 + h0);
		canvas.drawRect(rect, paint);
	}

	protected void strokeBounds(RectF2 bounds) {
		paint.setStyle(Paint.Style.STROKE);
		rect.set(bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds
				.getMaxY());
		canvas.drawRect(rect, paint);
	}

	public void setColorFrom(ArgbColor tempColor) {
		paint.setColor(tempColor.getValue());
	}

	/**
	 * Only 1 turns on the dash effect of 5-pixel dashes and gaps; any other value removes the path
	 * effect.
	 */
	protected final void setDashed(int i) {
		if (i == 1)
			paint.setPathEffect(dashEffect);
		else
			paint.setPathEffect(null);
	}

	protected void setColorArgb(int alpha, int red, int green, int blue) {
		paint.setColor(ArgbColor.packArgb(alpha, red, green, blue));
	}

	protected void setFillColorArgb(int alpha, int red, int green, int blue) {
		paint.setColor(ArgbColor.packArgb(alpha, red, green, blue));
	}

	public void setFillColorFrom(ArgbColor tempColor) {
		paint.setColor(tempColor.getValue());
	}

	/**
	 * Expects a non-null shader; the shader is removed after drawing, so later fills use the plain
	 * color.
	 */
	protected void fillPath(PathBuilder path, GradientShader shader) {
		paint.setShader(shader.getShader());
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path.getPath(), paint);
		paint.setShader(null);
	}

	protected void strokePath(PathBuilder path) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path.getPath(), paint);
	}

	/**
	 * Current pen position, set by moveTo and advanced by each lineTo.
	 */
	private float penX, penY;

	/**
	 * One Paint serves fills and strokes alike, so a color set by any setter applies to both.
	 */
	private Paint paint = null;

	private Paint fillPaint = null;

	private TextStyle textStyle = null;

	private Canvas canvas;

	public CanvasPainter() {
		super();
		paint = new Paint();
		paint.setAntiAlias(true);
		rect = new RectF();
		dashEffect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
	}

	public void reset() {
		this.penX = 0;
		this.penY = 0;
		paint.setStrokeWidth(0f);
	}

	public final void setStrokeWidth(float w) {
		paint.setStrokeWidth(w);
	}

	public void moveTo(float x0, float y0) {
		this.penX = x0;
		this.penY = y0;
	}

	/**
	 * Draws from the pen to the point and then moves the pen there, so successive calls chain
	 * connected segments.
	 */
	protected void lineTo(float x0, float y0) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(penX, penY, x0, y0, paint);
		penX = x0;
		penY = y0;
	}

	protected void moveAndLineTo(float x0, float y0, float x1, float y1) {
		moveTo(x0, y0);
		lineTo(x1, y1);
	}

	public void setAntiAlias(boolean b) {
		paint.setAntiAlias(b);
	}

	public void clear(RectF2 r) {
		canvas.drawRGB(0, 0, 0);
	}

	/**
	 * Draws nothing when the shader is null; otherwise the shader is cleared again after the fill.
	 */
	protected void fillRect(RectF2 bounds, GradientShader shader) {
		if ((paint != null) && (shader != null)) {
			paint.setShader(shader.getShader());
			rect.set(bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(),
					bounds.getMaxY());
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(rect, paint);
			paint.setShader(null);
		}
	}

	public final void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

}
