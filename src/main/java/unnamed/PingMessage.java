/*
 * SkyMessage with no body that only sets its own header value.
 */
package unnamed;

public class PingMessage extends SkyMessage
{
    public void initCommand() {
        super.initCommand();
        this.setHeaderCount(10485921);
    }
}
