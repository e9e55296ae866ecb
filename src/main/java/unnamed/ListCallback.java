package unnamed;

/**
 * Receives the taps on a DataGridPanel: a row's buy/sell button, or a row itself.
 */
public interface ListCallback {

    /** A row button was pressed; buyButton is true for the row's second (buy) button. */
    void onItemSelected(Object source, int row, boolean buyButton);

    /** A row was tapped. */
    void onIndexChanged(int row);
}
