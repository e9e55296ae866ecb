/*
 * Sends a user name and a password as two length-prefixed UTF-8 strings. getBodyLength must agree
 * with what checkBody writes, so that buildPacket sizes the frame correctly.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class CredentialMessage extends SkyMessage
{
    private String userName;
    private String password;

    public void initCommand() {
        super.initCommand();
        this.setHeaderCount(1051721930);
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    /**
     * Writes into bytes at offset through a write-mode stream; the flush call does the copy into
     * the target array.
     */
    public boolean checkBody(byte[] bytes, int offset, int length) {
        final PacketStream stream = new PacketStream(bytes, offset, length, true);
        try {
            stream.writeString(this.userName);
            stream.writeString(this.password);
            stream.flush();
            return true;
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        finally {
            stream.close();
        }
    }

    /**
     * copyTo copies the headers, and the two fields are copied here so the duplicate encodes the
     * same body.
     */
    public EncryptedPacket copy() {
        final CredentialMessage message = new CredentialMessage();
        super.copyTo(message);
        message.setUserName(this.userName);
        message.setPassword(this.password);
        return message;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public int getBodyLength() {
        // Two 2-byte length prefixes plus the UTF-8 bytes: "ab" and "xyz" give 4 + 2 + 3 = 9. A
        // null value adds nothing, which matches the zero prefix that writeString emits. UTF-8 is
        // a required charset, so the catch cannot run.
        int length = 4;
        try {
            if (this.userName != null)
                length += this.userName.getBytes("UTF-8").length;
            if (this.password != null)
                length += this.password.getBytes("UTF-8").length;
        }
        catch (UnsupportedEncodingException ignored) {
        }
        return length;
    }
}
