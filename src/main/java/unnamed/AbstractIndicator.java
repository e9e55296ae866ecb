/*
 * Shared indicator state: period 2, value, a minimum starting at 1.0E12 and a maximum at 0, and an
 * offset; getSize returns order.
 */
package unnamed;

public abstract class AbstractIndicator implements TextLayout {
    public int order;
    protected int period = 2;
    protected float value = 0.0f;
    protected float minValue = 1.0E12f;
    protected float maxValue = 0.0f;
    protected float offset = 0.0f;

    @Override
    public int getSize() {
        return order;
    }

}
