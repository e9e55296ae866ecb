/*
 * Receives the SkyMessage answering a request through onResponse.
 */
package unnamed;

public interface MessageCallback
{
    void onResponse(SkyMessage message);
}
