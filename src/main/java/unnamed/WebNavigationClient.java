/*
 * Forwards WebView page-finished and link navigation events to the pane's listener, if one is set.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebNavigationClient extends WebViewClient {
    final WebPane pane;

    WebNavigationClient(WebPane pane) {
        this.pane = pane;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (pane.listener != null) pane.listener.onPageLoaded(pane);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The listener's answer is inverted: true from the listener lets the WebView load the URL
        // itself, and with no listener the WebView always loads it.
        return pane.listener != null ? !pane.listener.shouldOverrideLoad(pane, new Holding(new Market(url)), NavigationType.LINK) : false;
    }
}
