/*
 * Popup list used by SectorMapScreen: picking a code adds the current sector to that code's list,
 * and both pick and reset close the popup.
 */
package unnamed;

class SectorMapListPanel extends SelectableItem implements CodeSelectionListener {
    private SectorMapScreen owner;

    public SectorMapListPanel(Screen panel, SectorMapScreen owner) {
        super(panel, owner);
        this.owner = owner;
    }

    @Override
    public void onReset() {
        this.dismiss(true);
    }

    @Override
    public void onSelect(CodeKey code) {
        // The owner does the add first, then the popup closes.
        this.owner.addSectorToTrade(code);
        this.dismiss(true);
    }

    @Override
    protected void dispose(boolean disposing) {
        // Clears the owner reference before the base dispose runs.
        this.owner = null;
        super.dispose(disposing);
    }
}
