/*
 * A WebViewClient that holds its WebPane and passes every resource load on to the default
 * handling.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ResourceWatcher extends WebViewClient {
    final WebPane pane;

    ResourceWatcher(WebPane pane) {
        this.pane = pane;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (url.endsWith(".pdf")) {
        }
        super.onLoadResource(view, url);
    }
}
