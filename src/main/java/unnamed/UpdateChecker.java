/*
 * Asks a web service whether an update exists and, if the reply says so, shows a dialog offering
 * it. requestData queues a MenuEntry tagged with expectedId, with this object as the sink. The
 * reply arrives in write, which parses it and gives the update target to a MessageClickListener
 * for the dialog's first button.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class UpdateChecker implements DataSink {

    private static UpdateChecker instance;
    private int expectedId = 0;
    private static int VERSION_CODE = 91000024;
    /**
     * The platform property with " " passed to removeDelimiter; requestData sends it as the agent
     * query parameter.
     */
    private static String platformAgent = DataUtils.removeDelimiter(
            System.getProperty("microedition.platform"),
            " ");
    private MessageDialog dialog;

    private UpdateChecker() {
    }

    @Override
    public void write(byte[] data, int id) {
        // Replies with a different id, or with no data, are ignored.
        if (id == this.expectedId && data != null) {
            DataInputStream stream = new DataInputStream(
                    new ByteArrayInputStream(data));
            DataReader reader = new DataReader(stream);

            try {
                byte hasUpdate = reader.readByte();
                // the field after the flag is read and discarded
                reader.readString(reader.readByte());
                // A zero flag means no dialog is shown. Any exception while reading is swallowed,
                // so a short or malformed reply also shows nothing.
                if (hasUpdate != 0) {
                    String updateTarget = reader.readLengthPrefixedString();
                    String message = reader.readLengthPrefixedString();
                    this.dialog = new MessageDialog("提示", message, null, "升级", new String[] {"取消"}
                    );
                    this.dialog.setCallback(new MessageClickListener(this, updateTarget));
                    UiUtils.sendAction(this.dialog);
                }
            } catch (Exception e) {
            }
        }

    }

    public void requestData() {
        String url = "/wbbwebservice/DataGetor.aspx?type="+VERSION_CODE+"&agent="+platformAgent+"&ct="+AppController.getInstance().getAttribute("CLIENT_TYPE")+"&st="+AppController.getInstance().getAttribute("SOFTWARE_TYPE")+"&v=V"+AppController.getInstance().getAttribute("INNER_VERSION");
        MenuEntry entry = new MenuEntry(url, this.expectedId, this);
        AppController.getInstance().add(entry);
    }

    public synchronized static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }

        return instance;
    }
}
