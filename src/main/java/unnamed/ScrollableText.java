/*
 * Read-only text node that shows a TextView inside a ScrollView with a black background. The
 * layout receives the ScrollView from getView, while the TextView sits in the inherited view
 * field. setText and getView both re-add the TextView so it stays the scroll view's single child,
 * and setText also resets the scroll to the top.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ScrollableText extends ViewNode {

    private ScrollView scrollView;
    private String text;

    public ScrollableText() {
        createViews();
    }

    public ScrollableText(RectF2 bounds) {
        createViews();
        setBounds(bounds);
    }

    private void createViews() {
        scrollView = new ScrollView(MainActivity.getInstance());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        scrollView.setScrollbarFadingEnabled(true);
        scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        // Because the TextView is held in view, base methods that use the field directly, such as
        // setHidden and setEnabled, act on the text rather than the scroller.
        view = new TextView(MainActivity.getInstance());
        ((TextView) view).setGravity(Gravity.TOP | Gravity.LEFT);
        scrollView.setBackgroundColor(Color.getBlack().getArgb());
    }

    @Override
    protected final View getView() {
        // Clearing first respects the ScrollView's one-child limit, so repeated calls never add
        // the TextView twice.
        scrollView.removeAllViews();
        if (scrollView.getChildCount() == 0) {
            scrollView.addView(view);
        }

        return scrollView;
    }

    public final void setText(String text) {
        this.text = text;
        scrollView.removeAllViews();
        ((TextView) view).setText(this.text);
        scrollView.addView(view);
        // Each new text starts scrolled to the top.
        scrollView.scrollTo(0, 0);
    }

    public final void setTextColor(Color color) {
        ((TextView) view).setTextColor(color.getArgb());
    }

    public final void setAlignment(TextAlignment value) {
        // A null value leaves the gravity unchanged; unlike EditTextField, only an explicit RIGHT
        // right-aligns.
        if (value == TextAlignment.LEFT) {
            ((TextView) view).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (value == TextAlignment.CENTER) {
            ((TextView) view).setGravity(Gravity.CENTER);
        } else if (value == TextAlignment.RIGHT) {
            ((TextView) view).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
    }

    public final void setFont(TextStyle font) {
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, font.getSize());
        ((TextView) view).setTypeface(font.getTypeface());
    }

    public final void setAutoScroll(boolean willAutoScroll) {
    }

    public final String getText() {
        // Returns the last value passed to setText, null before any call, not the view's current
        // contents.
        return text;
    }
}
