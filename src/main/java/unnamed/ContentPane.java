/*
 * A view node that, when initialized, becomes the main activity's content view and is registered
 * as the current activity's screen.
 */
package unnamed;

public class ContentPane extends ViewNode {

    public ContentPane() {
    }

    public ContentPane(RectF2 bounds) {
        this.setBounds(bounds);
    }

    public void initView() {
        MainActivity.getInstance().setContentView(getView());
        BaseActivity.getCurrent().setScreen(this);
    }
}
