/*
 * Turns packets of key/value entries into ResponseData updates. onPacket parses the stream with
 * ResponseParser2 and, only if parsing succeeds, walks the entries under the instance's lock. It
 * applies each value to the field its key selects and passes the filled object to the listener.
 * The instance is a lazily created singleton.
 */
package unnamed;

import java.util.Vector;

public class MessageDispatcher implements PacketListener {
    private static MessageDispatcher instance;
    private ResponseListener listener;
    private SyncLock lock = new SyncLock();

    private MessageDispatcher() {
    }

    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    private void notifyListener(ResponseData data) {
        if (listener != null) {
            listener.onUpdate(data);
        }
    }

    /**
     * Keys 4503 to 4511 set text1 to text9 in order. Keys 60001 and 60002 are parsed as a short
     * and a double; a value that does not parse throws, onPacket catches it, and no update is
     * sent. Other keys are ignored.
     */
    private void applyField(ResponseData data, int key, String value) {
        switch (key) {
            case 4503:
                data.setText1(value);
                break;
            case 4504:
                data.setText2(value);
                break;
            case 4505:
                data.setText3(value);
                break;
            case 4506:
                data.setText4(value);
                break;
            case 4507:
                data.setText5(value);
                break;
            case 4508:
                data.setText6(value);
                break;
            case 4509:
                data.setText7(value);
                break;
            case 4510:
                data.setText8(value);
                break;
            case 4511:
                data.setText9(value);
                break;
            case 60001:
                data.setCode(Short.parseShort(value));
                break;
            case 60002:
                data.setAmount(Double.parseDouble(value));
                break;
            default:
                break;
        }
    }

    /**
     * When a key has several values, each is applied in turn, so the last one wins.
     */
    private void parseMessage(ResponseParser2 parser) {
        ResponseData data = new ResponseData();
        for (int i = 0; i < parser.getEntryCount(); ++i) {
            short key = parser.getEntry(i).getCode();
            Vector items = parser.getEntry(i).getValues();
            for (int j = 0; j < items.size(); ++j) {
                applyField(data, key, (String) items.elementAt(j));
            }
        }
        notifyListener(data);
    }

    @Override
    public void onPacket(PacketStream packet) {
        ResponseParser2 parser = new ResponseParser2();
        try {
            parser.setReader(packet);
            if (parser.parse()) {
                synchronized (this.lock) {
                    parseMessage(parser);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
