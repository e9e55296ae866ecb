package unnamed;

/**
 * Panel whose overrides only call the base behaviour.
 */
public class ForwardingPanel extends BasePanel {
    @Override
    protected void detachScreen(Refreshable panel) {
        super.detachScreen(panel);
    }

    @Override
    protected void reset() {
        super.reset();
    }
}
