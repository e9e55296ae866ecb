/*
 * Interface with one no-argument method, onUpdate, returning nothing.
 */
package unnamed;

public interface TradeContext {

    void onUpdate();
}
