/*
 * Builds a screen with two skinned buttons for passing a news item on, either through a share
 * composer or by posting it through ServiceConfig. The constructor stores the title, news title
 * and link and loads the button bitmaps, and createPane later builds both buttons on those
 * bitmaps. Button presses reach handleEvent. When no user id or password is stored, handleEvent
 * pushes a LoginPage. Otherwise it trims the text and sends the request itself. The server reply
 * comes back through write, which updates ServiceConfig and shows a MessageDialog.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ForwardWeiboDialog extends HolderScreen implements DataSink, Context2, EventHandler {
    /**
     * Set only when a LoginPage is pushed for missing credentials; onDismiss disposes and clears
     * it, so it expects that page to exist.
     */
    private LoginPage sendingDialog;
    private SlotTouchView sendButton;
    private SlotTouchView cancelButton;
    private BitmapHolder leftImage;
    private BitmapHolder bgImage;
    private BitmapHolder rightImage;
    private ShareComposer shareDialog;
    /**
     * One holder, built over this dialog in createPane, is attached to both buttons.
     */
    private CallbackHolder listener;
    private MessageDialog messageBox;
    /**
     * Appended to a string-table entry to form the share composer's subject.
     */
    private String title2;
    private String newsTitle;
    /**
     * May be null; the posting path then sends the text without any link.
     */
    private String link;

    public ForwardWeiboDialog(String title, String newsTitle, String link) {
        super(null);
        this.sendButton = null;
        this.cancelButton = null;
        this.leftImage = null;
        this.bgImage = null;
        this.rightImage = null;
        this.shareDialog = null;
        this.messageBox = null;
        this.title2 = title;
        this.newsTitle = newsTitle;
        this.link = link;
        // These three bitmaps are shared as left, middle and right skins by both buttons, and only
        // dispose releases them.
        this.leftImage = BitmapLoader.fromPath("login_dims_left.png");
        this.bgImage = BitmapLoader.fromPath("login_dims_bg.png");
        this.rightImage = BitmapLoader.fromPath("login_dims_right.png");
    }

    @Override
    public void onDismiss(Refreshable dlg) {
        this.sendingDialog.dispose();
        this.sendingDialog = null;
    }

    @Override
    public void handleEvent(Object kind, GestureEvent event) {
        // Built on every event, even one from neither button; each branch below prefixes the news
        // title with the same fixed tag.
        String postText = "\u3010Acme\u8d22\u7ecf\u3011" + this.newsTitle;
        // Buttons are told apart by reference, so before createPane has run no press can match
        // either branch.
        if (kind == this.sendButton) {
            // Any earlier composer is released before a new one replaces it, so repeated presses
            // keep only one alive.
            Disposer.dispose((Refreshable) this.shareDialog);
            this.shareDialog = new ShareComposer();
            this.shareDialog.setSubject(StringTable.getInstance().getString(
                    116)
                    + this.title2);
            this.shareDialog.setBody(postText + " " + this.link);
            this.shareDialog.setContext(AppController.getInstance());
            this.shareDialog.show();
        } else if (kind == this.cancelButton) {
            // A null or empty user id or password counts as not logged in, and the LoginPage gets
            // the untrimmed text and the link.
            if (ServiceConfig.getInstance().getUserId() == null || ServiceConfig.getInstance().getUserId().length() < 1 || ServiceConfig.getInstance().getPassword() == null || ServiceConfig.getInstance().getPassword().length() < 1) {
                // As with the composer, a stale LoginPage is released before its replacement is
                // pushed.
                Disposer.dispose((Refreshable) this.sendingDialog);
                this.sendingDialog = new LoginPage(postText, this.link, this, this);
                this.getContainer().push(this.sendingDialog, true);
            } else {
                // keep the post within 140 characters, the link always stays at the end
                if (this.link != null && postText.length() > 138 - this.link.length()) {
                    // Example: with a 20-character link the limit is 118, so a 130-character text
                    // is cut to 118, then two ellipsis characters and the link follow with no
                    // space, 140 in all. Math.max keeps the cut at 0 when the link alone passes
                    // 138 characters.
                    postText = postText.substring(0, Math.max(0, 138 - this.link.length())) + "\u2026\u2026" + this.link;
                } else if (this.link != null) {
                    // A text exactly at the limit lands here: 118 + 1 space + 20 = 139 characters.
                    postText = postText + " " + this.link;
                }
                ServiceConfig.getInstance().sendRequest(postText, 1, this);
            }
        }

    }

    @Override
    public void write(byte[] data, int split) {
        // A null reply counts as a failed request; a split of 0 also wipes the stored settings
        // before the error dialog is shown.
        if (data == null) {
            if (split == 0) {
                ServiceConfig.getInstance().clearSettings();
            }

            this.messageBox = new MessageDialog("\u63d0\u793a",
                    "\u8f6c\u53d1\u65b0\u6d6a\u5fae\u535a\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5!", null,
                    "\u786e\u5b9a", null);
            UiUtils.sendAction(this.messageBox);
        } else {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream stream = new DataInputStream(byteStream);
            DataReader reader = new DataReader(stream);

            try {
                // The first int is a status code. Codes 0 to 5 each show a dialog, and any other
                // code falls through silently.
                switch (reader.readInt()) {
                case 0:
                    String value;
                    if (split == 0) {
                        value = reader.readLengthPrefixedString();
                        ServiceConfig.getInstance().setDeviceId(
                                value.equals("") ? ServiceConfig.getInstance().getDeviceId() : value);
                        // A following 1 means a key string comes next; any other value skips it
                        // but the settings are still saved.
                        if (reader.readInt() == 1) {
                            value = reader.readLengthPrefixedString();
                            ServiceConfig.getInstance().setKey(value);
                        }

                        ServiceConfig.getInstance().saveSettings();
                    }

                    this.messageBox = new MessageDialog("\u63d0\u793a",
                            "\u8f6c\u53d1\u65b0\u6d6a\u5fae\u535a\u6210\u529f!", null,
                            "\u786e\u5b9a", null);
                    UiUtils.sendAction(this.messageBox);
                    break;
                case 1:
                    int flag = reader.readInt();
                    // The user key is read from the stream only when the flag is 1 and the config
                    // is enabled, and nothing after it is read.
                    if (flag == 1 && ServiceConfig.getInstance().isEnabled()) {
                        String userKey = reader.readLengthPrefixedString();
                        UserSettings.getInstance().setWeiboUserkey(userKey, true);
                    }

                    if (split == 0) {
                        ServiceConfig.getInstance().clearSettings();
                    }

                    this.messageBox = new MessageDialog("\u63d0\u793a",
                            "\u8f6c\u53d1\u65b0\u6d6a\u5fae\u535a\u5185\u5bb9\u91cd\u590d,\u6216\u8f6c\u53d1\u9891\u7387\u8fc7\u9ad8,\u8bf7\u7a0d\u540e\u91cd\u8bd5!",
                            null, "\u786e\u5b9a", null);
                    UiUtils.sendAction(this.messageBox);
                    break;
                case 2:
                    // Codes 2 and 5 clear stored settings only when split is 0; codes 3 and 4
                    // never touch them.
                    if (split == 0) {
                        ServiceConfig.getInstance().clearSettings();
                    }

                    this.messageBox = new MessageDialog("\u63d0\u793a",
                            "\u5e10\u53f7\u5bc6\u7801\u9519\u8bef\uff0c\u6216\u8f6c\u53d1\u9891\u7387\u8fc7\u9ad8,\u8bf7\u7a0d\u540e\u91cd\u8bd5!!",
                            null, "\u786e\u5b9a", null);
                    UiUtils.sendAction(this.messageBox);
                    break;
                case 3:
                    this.messageBox = new MessageDialog("\u63d0\u793a", "\u8f6c\u53d1\u5185\u5bb9\u8fc7\u957f!",
                            null, "\u786e\u5b9a", null);
                    UiUtils.sendAction(this.messageBox);
                    break;
                case 4:
                    this.messageBox = new MessageDialog("\u63d0\u793a", "\u8f6c\u53d1\u9891\u7387\u8fc7\u9ad8!",
                            null, "\u786e\u5b9a", null);
                    UiUtils.sendAction(this.messageBox);
                    break;
                case 5:
                    if (split == 0) {
                        ServiceConfig.getInstance().clearSettings();
                    }

                    this.messageBox = new MessageDialog("\u63d0\u793a",
                            "\u8f6c\u53d1\u65b0\u6d6a\u5fae\u535a\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5!!",
                            null, "\u786e\u5b9a", null);
                    UiUtils.sendAction(this.messageBox);
                }
            } catch (Exception error) {
                System.out.println(error.getMessage());
                error.printStackTrace();
            }
        }

    }

    @Override
    protected void dispose(boolean disposing) {
        // Every owned view, bitmap and dialog is released and its field nulled before the base
        // class runs, so a second dispose finds only nulls.
        if (disposing) {
            Disposer.dispose((Refreshable) this.sendButton);
            Disposer.dispose((Refreshable) this.cancelButton);
            Disposer.dispose((Refreshable) this.leftImage);
            Disposer.dispose((Refreshable) this.bgImage);
            Disposer.dispose((Refreshable) this.rightImage);
            Disposer.dispose((Refreshable) this.shareDialog);
            Disposer.dispose(this.listener);
            Disposer.dispose((Refreshable) this.messageBox);
            Disposer.dispose((Refreshable) this.sendingDialog);
            this.sendButton = null;
            this.cancelButton = null;
            this.leftImage = null;
            this.bgImage = null;
            this.rightImage = null;
            this.shareDialog = null;
            this.listener = null;
            this.messageBox = null;
            this.sendingDialog = null;
        }

        super.dispose(disposing);
    }

    @Override
    public void setHidden(boolean hidden) {
    }

    @Override
    public void createPane() {
        super.createPane();
        this.setTitle(StringTable.getInstance().getString(116));
        // Geometry: 240 minus two 10-pixel margins gives a button width of 220.
        byte margin = 10;
        int buttonWidth = 240 - margin * 2;
        this.listener = new CallbackHolder(this);
        this.sendButton = new SlotTouchView(
                new RectF2((float) margin, (float) (margin * 2), (float) buttonWidth, 55.0F));
        this.sendButton.setText(StringTable.getInstance().getString(117));
        this.sendButton.setImages(this.leftImage, this.bgImage, this.rightImage,
                SlotKind.primary);
        this.sendButton.attach(this.listener, GestureType.down);
        this.setPane(this.sendButton);
        byte gap = 40;
        this.cancelButton = new SlotTouchView(
                new RectF2((float) margin, (float) (55 + gap), (float) buttonWidth, 55.0F));
        this.cancelButton.setText(StringTable.getInstance().getString(118));
        this.cancelButton.setImages(this.leftImage, this.bgImage, this.rightImage,
                SlotKind.primary);
        this.cancelButton.attach(this.listener, GestureType.down);
        this.setPane(this.cancelButton);
    }
}
