/*
 * A WebChromeClient that holds its WebPane; JavaScript alerts get the default WebChromeClient
 * handling.
 */
package unnamed;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeHandler extends WebChromeClient {
    final WebPane pane;

    WebChromeHandler(WebPane pane) {
        this.pane = pane;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
