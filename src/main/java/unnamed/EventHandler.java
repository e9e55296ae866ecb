/*
 * One callback serves all events; a handler shared by several components compares sender.
 */
package unnamed;

/**
 * Receives a component's tap and gesture events; the sender tells events apart.
 */
public interface EventHandler {
    void handleEvent(Object sender, GestureEvent event);
}
