/*
 * Receives each ResponseData that MessageDispatcher builds.
 */
package unnamed;

public interface ResponseListener {
    public void onUpdate(ResponseData data);
}
