/*
 * open() always returns a new Request at once, and an HttpFetchThread given that Request, the
 * parsed URL, 10000 and the listener does the fetch.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Handle of one URL fetch that runs on its own HttpFetchThread; holds the error, if any.
 */
public class Request extends Component {
    public Event2 error;

    public static Request open(Holding request, DefaultHandler2 listener) {
        Request req = new Request();
        try {
            new HttpFetchThread(req, new URL(request.getSource().getUrl()), 10000, listener).start();
        } catch (MalformedURLException ex) {
            // A bad URL starts no thread; the listener hears of it on the caller's thread, before
            // open() returns.
            req.error = new Event2(ex.getMessage());
            listener.onMessage(req, req.error);
        }
        return req;
    }
}
