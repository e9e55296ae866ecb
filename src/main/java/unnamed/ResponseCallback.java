/*
 * Callback that takes a piece of data with a message code, added on top of Owner.
 */
package unnamed;

public interface ResponseCallback extends Owner {
  public void onEvent(Object data, int msgCode);
}
