/*
 * Base for screens that build a ScreenPane lazily, keep a NavPage state and know their parent.
 * getPane creates the pane and then calls onInit on first use, so subclasses can override
 * createPane and onInit. setTitle stores the title in the NavPage and in the field, and pushes it
 * to the nav bar when the parent is a NavController that has one. dispose releases the state
 * through Disposer and drops all references before the base dispose runs.
 */
package unnamed;

public class Screen extends Component {

    private ViewNode pane;
    private String title;
    private NavPage state;
    private NavController container;
    private Screen parent;

    public Screen() {
        initState();
    }

    private void initState() {
        state = new NavPage();
    }

    /**
     * Needs the pane to exist first, since it starts null until getPane or createPane runs.
     */
    public void setPane(ViewNode child) {
        pane.addChild(child);
    }

    public final void setParent(Screen parent) {
        this.parent = parent;
        // container is set only for a NavController parent; a later parent of another type leaves
        // the previous container in place.
        if (parent instanceof NavController) {
            container = (NavController) parent;
        }
    }

    void handleEvent(RectF2 viewport) {
    }

    public final void handleInput(Gesture event) {

    }

    public void setActive(boolean active) {
    }

    public void setHidden(boolean hidden) {
    }

    public void setEnabled(boolean enabled) {
    }

    public final AlignMode getStyle() {
        return AlignMode.start;
    }

    public final void setTitle(String title) {
        // The NavPage is null after dispose, hence the check.
        if (state != null) state.setTitle(title);
        this.title = title;
        if (container != null && container.getNavBar() != null) {
            container.getNavBar().updateTitle(this.title);
        }
    }

    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            pane = null;
            // The cast requires the NavPage instance to implement Refreshable at run time.
            Disposer.dispose((Refreshable) state);
            state = null;
            parent = null;
            container = null;
        }
        super.dispose(disposing);
    }

    public void setLoading(boolean on) {

    }

    public void createPane() {
        pane = new ScreenPane(this);
        pane.setBackground(Color.getBlack());
        // ScreenPane.setBounds forwards to handleEvent, so that hook already runs here, before
        // onInit.
        pane.setBounds(DisplayInfo.getInstance().getBounds());
    }

    public void onInit() {
    }

    public final ViewNode getPane() {
        // onInit runs once, right after the pane is created, and only through this getter.
        if (pane == null) {
            createPane();
            onInit();
        }
        return pane;
    }

    public final NavPage getState() {
        return state;
    }

    public NavController getContainer() {
        return container;
    }
}
