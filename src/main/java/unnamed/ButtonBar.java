/*
 * Vertical, scrollable column of image buttons, one per entry, with one button highlighted as
 * selected. Each entry pairs a normal image and a selected image with an id. layoutButtons
 * rebuilds every button from the entries vector, and each button's tag holds its entry index so
 * taps map back to entries. Adding or removing an entry posts a "ButtonBar" message instead of
 * rebuilding at once, and onResult performs the rebuild. A tap swaps the images on the old and new
 * button and reports the entry's id, not its position, to the IndexChangeListener.
 */
package unnamed;

import java.util.Vector;

public class ButtonBar extends GestureView implements ResultCallback, EventHandler {

    private CallbackHolder callbackHolder;
    /**
     * Last index passed to setSelectedIndex; starts at -1 and becomes 0 once the constructor's
     * first layout runs.
     */
    private int selectedIndex;
    /**
     * Button currently showing its selected image; handleEvent reverts it to its normal image
     * before switching to the tapped one.
     */
    private ButtonWidget selected;
    private IndexChangeListener handler;
    private ScrollContainer layout;
    /**
     * Widgets built by layoutButtons, kept in the same order as entries so that button i belongs
     * to entry i.
     */
    private Vector buttons;
    private Vector entries;

    /**
     * Pairs normalImages[i] with selectedImages[i], so selectedImages must be at least as long as
     * normalImages; every entry gets id -1 until setOrder assigns ids.
     */
    public ButtonBar(RectF2 bounds, BitmapHolder[] normalImages, BitmapHolder[] selectedImages) {
        super(bounds);
        this.selectedIndex = -1;
        this.buttons = new Vector();
        this.entries = new Vector();
        this.callbackHolder = new CallbackHolder(this);
        for (int i = 0; i < normalImages.length; i++) {
            ButtonEntry entry = new ButtonEntry();
            entry.setNormalImage(normalImages[i]);
            entry.setSelectedImage(selectedImages[i]);
            entry.setId(-1);
            this.entries.add(entry);
        }
        // The scroll container covers this view's full width and height, starting at its origin.
        this.layout = new ScrollContainer(new RectF2(0.0f, 0.0f, getBounds().getWidth(), getBounds().getHeight() - 0.0f));
        layoutButtons();
    }

    private void initView() {
        MessageUtil.post(this, "ButtonBar");
    }

    private void layoutButtons() {
        clearButtons();
        int size = this.entries.size();
        if (size != 0) {
            int top = 0;
            for (int index = 0; index < size; index++) {
                ButtonEntry entry = (ButtonEntry) this.entries.elementAt(index);
                ButtonWidget button = ButtonWidget.create(ViewSpec.DEFAULT);
                BitmapHolder normalImage = entry.getNormalImage();
                // Width and height come from the normal image's bounds, truncated to whole pixels;
                // the selected image plays no part in sizing.
                button.setBounds(new RectF2(0, top, (int) normalImage.getBounds().getWidth(), (int) normalImage.getBounds().getHeight()));
                // Buttons are stacked vertically with a 40 pixel gap
                top = (int) (top + (normalImage.getBounds().getHeight() + 40.0f));
                button.setImage(normalImage, SlotKind.primary);
                // The tag is the entry index that handleEvent and setSelectedIndex use to find
                // this button's images.
                button.setTag(index);
                // Every button shares the one holder built around this bar and is attached for
                // down gestures.
                button.attach(this.callbackHolder, GestureType.down);
                button.setBackground(Color.getTransparent());
                this.buttons.add(button);
                this.layout.addChild(button);
            }
            // top already includes the gap after the last button: two 60-pixel images put the
            // buttons at 0 and 100 and give a content height of 200.
            this.layout.setContent(new Gesture(this.layout.getBounds().getWidth(), top));
        }
        setBackground(Color.getBlack());
        this.layout.invalidateView();
        addChild(this.layout);
        // Every rebuild highlights the first entry again, discarding any earlier selection.
        setSelectedIndex(0);
    }

    /**
     * Removes each old widget from its parent and disposes it; entries are left untouched.
     */
    private void clearButtons() {
        int size = this.buttons.size();
        for (int i = 0; i < size; i++) {
            ButtonWidget buttonWidget = (ButtonWidget) this.buttons.elementAt(i);
            buttonWidget.removeFromParent();
            buttonWidget.dispose();
        }
        this.buttons.removeAllElements();
    }

    /**
     * Removes only the first entry whose id equals entryId and then schedules a rebuild; an
     * unknown id changes nothing.
     */
    public void removeEntry(int entryId) {
        int i = 0;
        ButtonEntry entry = null;
        while (true) {
            if (i >= this.entries.size()) {
                break;
            }
            ButtonEntry candidate = (ButtonEntry) this.entries.elementAt(i);
            if (candidate.getId() == entryId) {
                entry = candidate;
                break;
            }
            i++;
        }
        if (entry != null) {
            this.entries.removeElement(entry);
            entry.dispose();
            initView();
        }
    }

    /**
     * Appends to the end, so the new button appears at the bottom once the posted rebuild runs.
     */
    public void addEntry(BitmapHolder normalImage, BitmapHolder selectedImage, int id) {
        ButtonEntry entry = new ButtonEntry();
        entry.setId(id);
        entry.setSelectedImage(selectedImage);
        entry.setNormalImage(normalImage);
        this.entries.add(entry);
        initView();
    }

    @Override
    public void onResult(Object result) {
        // Reference comparison: only the same interned literal that initView posts triggers a
        // rebuild.
        if (result == "ButtonBar") {
            layoutButtons();
        }
    }

    @Override
    public void handleEvent(Object source, GestureEvent event) {
        // Restores the previous button, using its tag to look up its entry's normal image.
        if (this.selected != null) {
            this.selected.setImage(((ButtonEntry) this.entries.elementAt(this.selected.getTag())).getNormalImage(), SlotKind.primary);
        }
        this.selected = (ButtonWidget) source;
        // position comes from the tapped button's tag and indexes entries directly.
        int position = this.selected.getTag();
        ButtonEntry entry = (ButtonEntry) this.entries.elementAt(position);
        if (position + 1 <= this.entries.size()) {
            ((ButtonWidget) source).setImage(entry.getSelectedImage(), SlotKind.primary);
        } else {
            ((ButtonWidget) source).setImage(entry.getNormalImage(), SlotKind.primary);
        }
        if (this.handler != null) {
            // Reports the entry's id, which stays -1 for entries from the constructor until
            // setOrder runs.
            this.handler.onIndexChange(this, entry.getId());
        }
    }

    public void setHandler(IndexChangeListener handler) {
        this.handler = handler;
    }

    /**
     * Assigns ids to the first orders.length entries in order; more orders than entries throws
     * from elementAt, and the buttons are not rebuilt.
     */
    public void setOrder(int[] orders) {
        for (int i = 0; i < orders.length; i++) {
            ((ButtonEntry) this.entries.elementAt(i)).setId(orders[i]);
        }
    }

    /**
     * Shows the selected image on the button whose tag matches and normal images on the rest; an
     * index with no matching button leaves every button normal and selected unchanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        for (int i = 0; i < this.buttons.size(); i++) {
            ButtonWidget button = (ButtonWidget) this.buttons.elementAt(i);
            if (this.selectedIndex == button.getTag()) {
                if (this.entries.size() >= this.selectedIndex + 1) {
                    button.setImage(((ButtonEntry) this.entries.elementAt(this.selectedIndex)).getSelectedImage(), SlotKind.primary);
                }
                this.selected = button;
            } else {
                button.setImage(((ButtonEntry) this.entries.elementAt(button.getTag())).getNormalImage(), SlotKind.primary);
            }
        }
    }

    @Override
    protected void dispose(boolean disposed) {
        // Releases the container, both vectors and the holder, then clears the references before
        // base disposal.
        if (disposed) {
            Disposer.dispose((Refreshable) this.layout);
            Disposer.dispose(this.buttons);
            Disposer.dispose(this.entries);
            Disposer.dispose(this.callbackHolder);
            this.layout = null;
            this.buttons = null;
            this.entries = null;
            this.callbackHolder = null;
            this.handler = null;
            this.selected = null;
        }
        super.dispose(disposed);
    }
}
