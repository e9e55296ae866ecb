/*
 * Message whose body is one length-prefixed UTF-8 string. getBodyLength and checkBody must agree
 * for buildPacket to size the frame.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class TextMessage extends SkyMessage {
    private String text;

    public void initCommand() {
        super.initCommand();
        this.setHeaderCount(10485761);
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public boolean checkBody(byte[] bytes, int offset, int length) {
        PacketStream stream = new PacketStream(bytes, offset, length, true);
        try
        {
            stream.writeString(this.text);
            stream.flush();
            return true;
        }
        catch (IOException e) {
            return false;
        }
        finally {
            stream.close();
        }
    }

    public EncryptedPacket copy() {
        // copyTo copies the headers, and the text is copied here so the duplicate rebuilds the
        // same body.
        TextMessage msg = new TextMessage();
        super.copyTo(msg);
        msg.setText(this.text);
        return msg;
    }

    public int getBodyLength() {
        // 2 bytes for the length prefix plus the UTF-8 bytes, so "hi" gives 4. null adds nothing,
        // which matches the zero prefix that writeString emits.
        int length = 2;
        try {
            if(this.text != null)
                length+=this.text.getBytes("UTF-8").length;
        }
        catch (UnsupportedEncodingException ignored) {
        }
        return length;
    }


}
