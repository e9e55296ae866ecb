/*
 * Scroll and table callback handler whose scroll hooks do nothing and whose table queries return
 * fixed defaults: no node, the DEFAULT kind, and a row height taken from the table.
 */
package unnamed;

public class DefaultHandler extends ScrollListener {

    @Override
    public void onScrolled(ScrollContainer sender) {
        // do nothing
    }

    @Override
    public void onTouchState(ScrollContainer sender, boolean interacting) {
        // do nothing
    }

    @Override
    public void onScrollIdle(ScrollContainer sender) {
        // do nothing
    }

    public void onInteract(TableView owner, RowLocation rowPath) {
        // do nothing
    }

    public ViewNode createNode(TableView table, int viewKind) {
        return null;
    }

    /**
     * Height is set equal to the table's cell width, so rows come out square by default.
     */
    public float measureHeight(TableView table, RowLocation rowPath) {
        return table.getCellWidth();
    }

    public ResultKind getKind(TableView table, RowLocation rowPath) {
        // Every row reports DEFAULT unless overridden.
        return ResultKind.DEFAULT;
    }
}
