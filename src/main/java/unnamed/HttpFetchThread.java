/*
 * Background thread that fetches one URL and streams the result to a listener. It connects with
 * the given connect timeout, reports the HTTP status first, then passes the body in chunks of at
 * most 1024 bytes, and finally signals completion through the one-argument onMessage. An
 * IOException at any point is stored on the request as its error and reported to the same
 * listener, and no completion call follows.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpFetchThread extends Thread {
    final Request response;
    final URL url;
    final int timeoutMillis;
    final DefaultHandler2 listener;

    HttpFetchThread(Request resp, URL url, int timeoutMillis, DefaultHandler2 listener) {
        super();
        this.response = resp;
        this.url = url;
        this.timeoutMillis = timeoutMillis;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.connect();
            StatusResponse result = new StatusResponse();
            result.setStatusCode(connection.getResponseCode());
            listener.onMessage(response, result);

            InputStream inputStream = connection.getInputStream();
            int offset = 0;
            int payloadLength = 1024;
            byte[] payload = new byte[payloadLength];
            int actual = 0;
            byte[] newPayload;
            // Reading continues until the stream reports the end of the body.
            do {
                // offset never moves, so each read fills the buffer from its start. A short read
                // is copied into an array of exactly that length; a full 1024-byte read passes
                // payload itself, which the next read overwrites. Reads of 1024, 1024 and 452
                // bytes yield three chunks of those sizes.
                actual = inputStream.read(payload, offset, payloadLength);
                if (actual > 0) {
                    newPayload = payload;
                    if (actual < payloadLength) {
                        newPayload = new byte[actual];
                        System.arraycopy(payload, 0, newPayload, 0, actual);
                    }
                    listener.onMessage(response, RawPayload.wrap(newPayload));
                }
            } while (actual >= 0);
            listener.onMessage(response);
        } catch (IOException ex) {
            response.error = new Event2(ex.getMessage());
            listener.onMessage(response, response.error);
            ex.printStackTrace();
        }
    }
}
