/*
 * Wraps an Android EditText (InnerEditText) as a single-line, vertically centred text field node
 * and maps the app's own settings (input kind, IME action, alignment, font, leading icon) onto it.
 * configureView builds the inner view and registers this object as its editor-action, text-watch
 * and key listener. It also attaches touch and click listeners that point back here. Done actions
 * from the IME and Enter key-down both go to the current DefaultEditListener's onDone, whose
 * default hides the keyboard. setBounds enforces a minimum height on dense screens.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class EditTextField extends GestureView implements TextWatcher, View.OnKeyListener, TextView.OnEditorActionListener {

    /**
     * Receives focus, blur, done and submit calls; the no-arg constructor installs a
     * DefaultEditListener, and callers here check for null before using it.
     */
    DefaultEditListener listener;
    /**
     * Read by EditTouchListener: while non-null, a release on the trailing square of the field
     * triggers submit.
     */
    ImageView2 icon;

    /**
     * Set to this in configureView so the helper listeners can pass the field back as the sender.
     */
    EditTextField self;

    private Palette inputKind;
    private Choice imeAction;
    private KeyboardMode capitalization;

    /**
     * Must run in each constructor before any setter, since the setters cast view to
     * InnerEditText.
     */
    private void configureView() {
        self = this;
        // Replaces the inherited view field with the edit text; MainActivity's instance supplies
        // the Context.
        view = new InnerEditText(this, MainActivity.getInstance());
        ((InnerEditText) view).setGravity(Gravity.CENTER_VERTICAL);
        ((InnerEditText) view).setSingleLine();
        ((InnerEditText) view).setEllipsize(TextUtils.TruncateAt.END);
        ((InnerEditText) view).setOnEditorActionListener(this);
        ((InnerEditText) view).setOnTouchListener(new EditTouchListener(this));
        ((InnerEditText) view).setOnClickListener(new EditClickListener(this));
        ((InnerEditText) view).addTextChangedListener(this);
        ((InnerEditText) view).setOnKeyListener(this);
    }

    public EditTextField() {
        listener = new DefaultEditListener();
        configureView();
    }

    /**
     * Unlike the no-arg constructor, this one installs no listener, so done and submit events are
     * dropped until setListener is called.
     */
    public EditTextField(RectF2 bounds) {
        super(bounds);
        configureView();
    }

    /**
     * True shows the soft keyboard for the inner view, and false hides it from the view's window;
     * does nothing when the input method service is unavailable.
     */
    void toggleKeyboard(boolean navigating) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (navigating) {
                imm.showSoftInput(view, 0);
            } else {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public final void setListener(DefaultEditListener listener) {
        this.listener = listener;
    }

    public final DefaultEditListener getListener() {
        return listener;
    }

    /**
     * Only switches masking on; passing false leaves any existing password transformation in
     * place.
     */
    public final void setPassword(boolean password) {
        if (password) {
            ((InnerEditText) view).setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public final void setInputKind(Palette kind) {
        inputKind = kind;
        // Palette.surface maps to whole numbers, Palette.accent to decimal numbers, and any other
        // value, null included, to plain text.
        if (inputKind == Palette.surface) {
            ((InnerEditText) view).setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (inputKind == Palette.accent) {
            ((InnerEditText) view).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            ((InnerEditText) view).setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public final void setImeAction(Choice value) {
        imeAction = value;
        // CHOICE_J, G, B, H and E map to Done, no enter action, Go, Send and Next; anything else,
        // null included, clears the action. Only Done reaches the listener in onEditorAction.
        if (imeAction == Choice.CHOICE_J) {
            ((InnerEditText) view).setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else if (imeAction == Choice.CHOICE_G) {
            ((InnerEditText) view).setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        } else if (imeAction == Choice.CHOICE_B) {
            ((InnerEditText) view).setImeOptions(EditorInfo.IME_ACTION_GO);
        } else if (imeAction == Choice.CHOICE_H) {
            ((InnerEditText) view).setImeOptions(EditorInfo.IME_ACTION_SEND);
        } else if (imeAction == Choice.CHOICE_E) {
            ((InnerEditText) view).setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else {
            ((InnerEditText) view).setImeOptions(EditorInfo.IME_ACTION_NONE);
        }
    }

    /**
     * Stored as an editable buffer so the user can keep typing after a programmatic set.
     */
    public final void setText(String text) {
        ((InnerEditText) view).setText(text, TextView.BufferType.EDITABLE);
    }

    public final String getText() {
        // Returns a String snapshot of the current buffer.
        return ((InnerEditText) view).getText().toString();
    }

    public final void setHint(String value) {
        ((InnerEditText) view).setHint(value);
    }

    public final void setTextColor(Color color) {
        ((InnerEditText) view).setTextColor(color.getArgb());
    }

    public final void setAlignment(TextAlignment alignment) {
        // Any value other than CENTER or LEFT, including RIGHT and null, right-aligns; vertical
        // centring is kept in every case.
        if (alignment == TextAlignment.CENTER) {
            ((InnerEditText) view).setGravity(Gravity.CENTER);
        } else if (alignment == TextAlignment.LEFT) {
            ((InnerEditText) view).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            ((InnerEditText) view).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
    }

    /**
     * Size is applied in raw pixels, so font.getSize() must already be scaled for the screen.
     */
    public final void setFont(TextStyle font) {
        ((InnerEditText) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, font.getSize());
        ((InnerEditText) view).setTypeface(font.getTypeface());
    }

    public final void setCapitalization(KeyboardMode capitalization) {
        this.capitalization = capitalization;
    }

    public final void setAccent(OverflowMode accent) {
    }

    public final void setDecoration(OverflowMode decoration) {
    }

    /**
     * Only ImageView2 nodes are used; their bitmap becomes the left compound drawable, and any
     * other node is ignored.
     */
    public final void setLeadingIcon(ViewNode value) {
        if (value instanceof ImageView2) {
            ((InnerEditText) view).setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(((ImageView2) value).getImage().getBitmap()), null, null, null);
        }
    }

    @Override
    protected final View getView() {
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // do nothing
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action reaches the listener; returning false lets the edit text still run
        // its default handling for the action.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) {
                listener.onDone(this);
            }
        }
        
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Filtering on ACTION_DOWN keeps one Enter press from calling onDone for both the down
            // and the up event.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (listener != null) {
                    listener.onDone(this);
                }
            }
        }

        // False leaves the key to the edit text's normal processing.
        return false;
    }

    @Override
    public void setBounds(RectF2 bounds) {
        // The minimum applies only when density is above 1; at density 1 any height is kept.
        float top = bounds.getTop();
        float height = bounds.getHeight();

        // On dense screens keep the field at least 45 units tall, growing it upwards
        if (BaseActivity.density > 1.0f && height < 45f) {
            // Example on a density-2 screen: top 20 with height 30 becomes top 5 with height 45,
            // so the bottom edge stays at 50.
            top -= 45f - height;
            // If growing upwards would pass 0, top is clamped and the extra height extends below
            // instead, e.g. top 10 with height 30 becomes top 0 with height 45.
            if (top < 0.0f) {
                top = 0.0f;
            }
            height = 45f;
        }
        

        // A new rectangle is built so the caller's bounds object is not modified.
        super.setBounds(new RectF2(bounds.getLeft(), top, bounds.getWidth(), height));
    }

    @Override
    public void onBoundsChanged(RectF2 bounds) {
        super.onBoundsChanged(bounds);
    }

    public boolean dismissKeyboard() {
        toggleKeyboard(false);
        
        // Reports true whether or not an input method service was found.
        return true;
    }
}
