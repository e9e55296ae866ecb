/*
 * Abstract per-row behavior for a TableView. Subclasses must supply a level for an index and build
 * the TexturePanel for a row location, while the remaining hooks default to fixed answers or do
 * nothing.
 */
package unnamed;

public abstract class BaseBehavior extends Component {

    private final int priority;

    // constructors
    public BaseBehavior() {
        priority = 1;
    }

    public int getPriority(TableView view) {
        return 1;
    }

    public abstract int getLevel(TableView view, int index);
    public abstract TexturePanel createPart(TableView owner, RowLocation theLocation);

    /**
     * Defaults to false, so a subclass must override this to claim any row.
     */
    public boolean canHandle(TableView theTable, RowLocation theLocation) {
        return false;
    }

    public void onMove(TableView owner, RowLocation sourceLocation, RowLocation targetLocation) {}

    public void onEvent(TableView owner, ResultKind outcome, RowLocation theLocation) {
        // no-op
    }
}
