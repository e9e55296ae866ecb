/*
 * Single-method listener taking a TitledPanel and an index; ViewPool hands it to each panel.
 */
package unnamed;

public interface CellSelectionListener {

    void onChange(TitledPanel view, int index);
}
