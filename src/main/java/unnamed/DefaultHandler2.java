/*
 * The onMessage overloads tell the steps apart by the type of the second parameter, so a subclass
 * overrides only the steps it needs.
 */
package unnamed;

/**
 * Listener of a Request fetched by HttpFetchThread: the status first, then body chunks, then
 * the end of the body or an error. Every step is ignored unless a subclass overrides it.
 */
public abstract class DefaultHandler2 {

    public void onMessage(Request request, PlainView response) {
    }

    public void onMessage(Request request, RawPayload chunk) {
    }

    public void onMessage(Request request, Event2 error) {
    }

    public void onMessage(Request request) {
    }
}
