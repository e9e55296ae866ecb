/*
 * A row of equal-width tab buttons, one per title, that keeps one selected button in the
 * quaternary slot and reports selection changes to a listener. Each button's z-order is set to its
 * index and serves as its identity. A down-gesture posts the tapped button back to this view, and
 * onResult updates the selection and reports the value mapped to that index by setValues.
 */
package unnamed;

import java.util.Vector;

public class SegmentBar extends GestureView implements ResultCallback, EventHandler {
	private String[] titles;
	private CallbackHolder clickHandler;
	/**
	 * SlotTouchView buttons in title order; element i has z-order i.
	 */
	private Vector buttons;
	private IndexChangeListener listener;
	/**
	 * Value reported for each index, 0 until setValues supplies one.
	 */
	private int[] values;
	/**
	 * Starts at 0 without any button styled as selected until selectTab or a tap.
	 */
	int selectedIndex;

	/**
	 * Resets every button to the primary slot first, so an out-of-range index leaves no button
	 * selected and selectedIndex unchanged.
	 */
	public void selectTab(int i) {
		for (int j = 0; j < this.buttons.size(); ++j) {
			((SlotTouchView) this.buttons.elementAt(j)).setActiveSlot(SlotKind.primary);
		}
		if(i >= this.titles.length || i < 0) return;
		((SlotTouchView) this.buttons.elementAt(i)).setActiveSlot(SlotKind.quaternary);
		this.selectedIndex = i;
	}

	@Override
	protected void dispose(boolean p1) {
		if (p1) {
			Disposer.dispose(buttons);
			Disposer.dispose(clickHandler);
			buttons = null;
			clickHandler = null;
			listener = null;
		}
		super.dispose(p1);
	}

	public SegmentBar(final RectF2 rect, final String[] titles) {
		super(rect);
		buttons = new Vector();
		this.titles = titles;
		clickHandler = new CallbackHolder(this);
		// One unit per gap between buttons is taken off the width before dividing, and buttons are
		// placed back to back at i*n. For example, 301 wide with 3 titles gives n = 99.67, at x 0,
		// 99.67 and 199.33.
		final float n = (rect.getWidth() - (titles.length - 1)) / this.titles.length;
		for (int i = 0; i < this.titles.length; ++i) {
			final SlotTouchView touchView = new SlotTouchView(new RectF2(i * n, 0.0F, n, rect.getHeight()));
			touchView.setText(this.titles[i]);
			// The z-order doubles as the button's index, which onResult reads.
			touchView.setZOrder(i);
			touchView.attach(this.clickHandler, GestureType.down);
			this.buttons.add(touchView);
			this.addChild(touchView);
		}
		values = new int[titles.length];
	}

	/**
	 * The left cap goes only on the first button and the right cap only on the last, with the
	 * center image on all. A single title gets the left cap and center.
	 */
	public void setImages(final BitmapHolder bitmapHolder, final BitmapHolder bitmapHolder2, final BitmapHolder bitmapHolder3, final SlotKind slotKind) {
		for (int i = 0; i < this.titles.length; ++i) {
			final SlotTouchView slotTouchView = (SlotTouchView) this.buttons.elementAt(i);
			if (i == 0) {
				slotTouchView.setImages(bitmapHolder, bitmapHolder2, null, slotKind);
			} else if (i == this.titles.length - 1) {
				slotTouchView.setImages(null, bitmapHolder2, bitmapHolder3, slotKind);
			} else {
				slotTouchView.setImages(null, bitmapHolder2, null, slotKind);
			}
		}
	}

	/**
	 * A tap on the already selected index does nothing and notifies no one. Otherwise, the
	 * previous button is reset, the tapped one is marked, and the listener receives values[index],
	 * not the index itself.
	 */
	@Override
	public void onResult(Object paramArg) {
		if (((SlotTouchView) paramArg).getZOrder() == this.selectedIndex) {
			return;
		}
		if (((SlotTouchView) paramArg).getZOrder() != this.selectedIndex) {
			((SlotTouchView) this.buttons.elementAt(this.selectedIndex)).setActiveSlot(SlotKind.primary);
			this.selectedIndex = ((SlotTouchView) paramArg).getZOrder();
			((SlotTouchView) paramArg).setActiveSlot(SlotKind.quaternary);
		}
		if (this.listener == null) {
			return;
		}
		this.listener.onIndexChange(this, this.values[((SlotTouchView) paramArg).getZOrder()]);
	}

	/**
	 * Taps are posted back for onResult only while StatementPanel.busy is true; otherwise they are
	 * dropped.
	 */
	@Override
	public void handleEvent(final Object o, final GestureEvent gestureEvent) {
		if (StatementPanel.busy) {
			MessageUtil.post(this, o);
		}
	}

	public void setListener(final IndexChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Copies entries in order and stops at the title count, so extra values are ignored and
	 * missing ones stay as before.
	 */
	public void setValues(int[] v) {
		for (int i = 0; i < v.length; ++i) {
			if (i >= this.titles.length) {
				return;
			}
			this.values[i] = v[i];
		}
	}

	/**
	 * Returns the current selected index.
	 */
	public int initView() {
		return selectedIndex;
	}
}
