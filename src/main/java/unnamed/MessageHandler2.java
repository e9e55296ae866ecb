/*
 * Handler that takes one SkyMessage per onMessage call.
 */
package unnamed;

public interface MessageHandler2
{
    void onMessage(SkyMessage message);
}
