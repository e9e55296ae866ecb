/*
 * Shows up to three icons as a left cap, a stretched middle and a right cap, with an optional text
 * label child covering the whole view. The icons are drawn in onBoundsChanged with the painter on
 * top of PainterStack, and their setters only store references. The label is created by the first
 * setText, so setTextStyle and setAlignment require setText to have run first.
 */
package unnamed;

public class IconLabelView extends ViewNode {
	private BitmapHolder leftIcon;
	private BitmapHolder middleIcon;
	private BitmapHolder rightIcon;

	private TextLabel label;

	public IconLabelView() {
	}

	public IconLabelView(RectF2 bounds) {
		super(bounds);
	}

	public final void setTextColor(Color color) {
		if (label != null)
			label.setTextColor(color);
	}

	public final void setTextStyle(TextStyle style) {
		label.setTextStyle(style);
	}

	public final void setLeftIcon(BitmapHolder image) {
		this.leftIcon = image;
	}

	public final void setIcons(BitmapHolder left,
			BitmapHolder center, BitmapHolder right) 
		{
			leftIcon = left;
			middleIcon = center;
			rightIcon = right;
		}

	@Override
	public void onBoundsChanged(RectF2 r) {
		CanvasPainter g2d = PainterStack.current();
		if (leftIcon != null)
			DrawOps.drawBounds(g2d, new RectF2(0, 0,
					leftIcon.getImage().getWidth(), r.getHeight()),
					leftIcon.getImage());
		if (rightIcon != null)
			DrawOps.drawBounds(g2d, new RectF2(r.getWidth()
					- rightIcon.getImage().getWidth(), 0, rightIcon.getImage()
					.getWidth(), r.getHeight()), rightIcon.getImage());
		if (middleIcon != null) {
			int left = leftIcon == null ? 0 : leftIcon.getImage().getWidth();
			int right = rightIcon == null ? 0 : rightIcon.getImage().getWidth();

			// The middle icon spans the gap plus one pixel on each side. For example, width 100
			// with a left icon of 10 and a right icon of 20 gives x 9 and width 72, overlapping
			// both caps.
			DrawOps.drawBounds(g2d, new RectF2(left - 1, 0, r.getWidth()
					- right - left + 2, r.getHeight()), middleIcon.getImage());
		}
	}

	public final String getLabelText() {
		if (label == null)
			return null;
		else
			return label.getText();
	}

	public final void setAlignment(TextAlignment alignment) {
		label.setAlignment(alignment);
	}

	public final void setText(String text) {
		if (label == null) {
			label = new TextLabel();
			addChild(label);
		}
		label.setBounds(getLocalBounds());
		label.setText(text);
		// Alignment is reset to centered on every call, so any setAlignment must come after
		// setText.
		label.setAlignment(TextAlignment.CENTER);
	}

	public final void setMiddleIcon(BitmapHolder image) {
		this.middleIcon = image;
	}

	@Override
	protected void dispose(boolean gcing) {
		if (gcing) {
			Disposer.dispose(label);
			label = null;
			leftIcon = null;
			middleIcon = null;
			rightIcon = null;
		}
		super.dispose(gcing);
	}

	@Override
	public void setBounds(RectF2 r) {
		super.setBounds(r);
		if (label != null)
			label.setBounds(getLocalBounds());
	}

	public final void setRightIcon(BitmapHolder image) {
		this.rightIcon = image;
	}

}
