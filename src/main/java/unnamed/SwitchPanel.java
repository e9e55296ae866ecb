/*
 * Titled header with a switch button in its top right corner. Pressing the button forwards the
 * down gesture to the supplied EventHandler through a CallbackHolder, and setLabelText replaces
 * the title.
 */
package unnamed;

class SwitchPanel extends TitledPanel {

    private ButtonWidget switchButton;
    private CallbackHolder switchHandler;

    public SwitchPanel(RectF2 frame, String limitStr, EventHandler sectorPanel) {
        super(frame, limitStr, 0);
        // A 90 by 20 button flush with the right edge, so a 320-wide frame puts it at x 230, y 3.
        switchButton = new ButtonWidget(new RectF2(frame.getWidth() - 90, 3, 90, 20));
        switchButton.setBackground(Color.getTransparent());
        switchButton.setImage(BitmapLoader.fromPath("switchbutton.png"), SlotKind.primary);
        switchHandler = new CallbackHolder(sectorPanel);
        switchButton.attach(switchHandler, GestureType.down);
        this.addChild(switchButton);
    }

    public void setLabelText(String labelStr) {
        this.setTitle(labelStr);
    }

    @Override
    protected void dispose(boolean finalize) {
        if (finalize) {
            Disposer.dispose(switchButton);
            Disposer.dispose(switchHandler);
            switchButton = null;
            switchHandler = null;
        }
        super.dispose(finalize);
    }
}
