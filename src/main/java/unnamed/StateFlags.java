/*
 * Holds ready and enabled flags, both false initially; only enabled has a setter.
 */
package unnamed;

public class StateFlags {
    private boolean ready;
    private boolean enabled;

    public StateFlags() {
        this.ready = false;
        this.enabled = false;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
