/*
 * Public-field holder of an enabled flag, a value string and a label, set by the constructor.
 */
package unnamed;

public class ConfigEntry {

    public boolean enabled = false;
    public String value = "";
    public String label = "";

    public ConfigEntry(boolean enabled, String value, String label) {
        this.enabled = enabled;
        this.value = value;
        this.label = label;
    }
}
