/*
 * Describes one menu item identified by a key and an index, with visibility, an enabled flag and
 * its DataSink owner. Label, icon URL and tooltip start as null. Two entries are equal when their
 * keys match through StringUtil.areEqual and their indexes are the same.
 */
package unnamed;

public class MenuEntry implements Ownable {

    private String label = null, iconUrl = null, tooltip = null;
    private String key;
    private int index;
    /**
     * visible defaults to true; enabled is false until setEnabled is called.
     */
    private boolean visible = true, enabled;
    private DataSink owner;

    public MenuEntry(String key, int index, DataSink owner) {
        this.key = key;
        this.owner = owner;
        this.index = index;
    }

    /**
     * Delegates to the three-argument constructor, then overrides the default visibility.
     */
    public MenuEntry(String key, int index, DataSink owner, boolean visible) {
        this(key, index, owner);
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MenuEntry) {
            MenuEntry b = (MenuEntry) obj;
            if (StringUtil.areEqual(b.getKey(), this.getKey()) && b.getIndex() == this.getIndex()) {
                return true;
            }
        }
        return false;
    }

    public int getIndex() {
        return index;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public Owner getOwner() {
        return owner;
    }
}
