package unnamed;

/**
 * Receives the cell whose selection changed and that cell's index.
 */
public interface CellSelectionListener {

    void onChange(SelectableCell view, int index);
}
