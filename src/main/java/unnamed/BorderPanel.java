/*
 * A framed label with a transparent button laid over its whole area. The button's down gestures
 * reach handleEvent, which passes them to the listener with the panel as the source.
 * setHighlighted turns both the title text and the frame red, or back to black text and a light
 * gray frame. layoutContent sizes and adds the children, so it has to run before the panel is
 * usable.
 */
package unnamed;

class BorderPanel extends ViewNode implements EventHandler {
    private TextLabel titleBar;
    private EventHandler listener;
    private boolean highlighted;
    private ButtonWidget hitArea;

    public BorderPanel() {
        this.titleBar = new TextLabel();
        this.titleBar.setTextColor(Color.getBlack());
        this.hitArea = new ButtonWidget();
    }

    public void setAlignment(TextAlignment textAlignment) {
        this.titleBar.setAlignment(textAlignment);
    }

    /**
     * Draws the frame with the current painter at stroke width 2, red when highlighted and light
     * gray otherwise. The four fillRectF calls trace the edges from getBounds(), not from the
     * bounds argument.
     */
    public void onBoundsChanged(RectF2 bounds) {
        CanvasPainter painter = PainterStack.current();
        painter.setStrokeWidth(2);
        if (this.highlighted) {
            painter.setColorFrom(Color.getRed().getValue());
        } else {
            painter.setColorFrom(Color.getLightGray().getValue());
        }
        DrawOps.fillRectF(painter, 0, 0, getBounds().getWidth(), 0);
        DrawOps.fillRectF(painter, 0, 0, 0, getBounds().getHeight());
        DrawOps.fillRectF(painter, getBounds().getWidth(), 0, getBounds().getWidth(), getBounds().getHeight());
        DrawOps.fillRectF(painter, getBounds().getWidth(), getBounds().getHeight(), 0, getBounds().getHeight());
    }

    /**
     * The panel, not the original target, is passed on, so a listener shared by several panels can
     * tell them apart. With no listener set, the event is dropped.
     */
    public void handleEvent(Object target, GestureEvent event) {
        if (this.listener != null) this.listener.handleEvent(this, event);
    }

    public void setText(String text) {
        this.titleBar.setText(text);
    }

    public void setListener(EventHandler listener) {
        this.listener = listener;
    }

    /**
     * The flag is kept so the next onBoundsChanged draws the frame red. The text colour changes
     * right away.
     */
    public void setHighlighted(boolean sortable) {
        this.highlighted = sortable;
        this.titleBar.setTextColor(this.highlighted ? Color.getRed() : Color.getBlack());
    }

    public String getText() {
        return this.titleBar.getText();
    }

    /**
     * Children are disposed before their references are cleared, and the base class always runs
     * last. With disposing false, only the base class runs.
     */
    protected void dispose(boolean disposing) {
        if (disposing) {
            Disposer.dispose((Refreshable) this.titleBar);
            Disposer.dispose((Refreshable) this.hitArea);
            this.titleBar = null;
            this.listener = null;
            this.hitArea = null;
        }
        super.dispose(disposing);
    }

    /**
     * The label is inset by 3 on every side. For bounds 100×40 the label gets (3, 3, 94, 34) and
     * the hit area (0, 0, 100, 40). Each call attaches a CallbackHolder and adds both children.
     */
    public void layoutContent(RectF2 bounds) {
        super.setBounds(bounds);
        this.titleBar.setBounds(new RectF2(3, 3, bounds.getWidth() - 6, bounds.getHeight() - 6));
        this.hitArea.setBounds(new RectF2(0, 0, bounds.getWidth(), bounds.getHeight()));
        this.hitArea.attach(new CallbackHolder(this), GestureType.down);
        // The hit area is transparent, so the label stays visible under it.
        this.hitArea.setBackground(Color.getTransparent());
        this.addChild(this.titleBar);
        this.addChild(this.hitArea);
    }
}
