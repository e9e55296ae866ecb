/*
 * Popup list for SectorListScreen: picking a key marks the base as selected and forwards the key
 * to the owner, and reset closes the popup.
 */
package unnamed;

class TradeSourceListPanel extends SelectableItem implements CodeSelectionListener {
    private SectorListScreen owner;

    public TradeSourceListPanel(Screen host, SectorListScreen owner) {
        super(host, owner);
        this.owner = owner;
    }

    @Override
    public void onReset() {
        dismiss(true);
    }

    @Override
    public void onSelect(CodeKey key) {
        // Unlike reset, a pick leaves the popup open; the base is marked as selected before the
        // owner handles the key.
        setSelectedBase(true);
        owner.selectSector(key);
    }
}
