/*
 * A ViewNode backed by an Android WebView, created on the main activity and configured for
 * JavaScript and zoom. Page events go to an optional WebListener through WebNavigationClient.
 * loadRequest loads the URL of a Holding's source and then requests touch focus for the view.
 */
package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressWarnings({"deprecation"})
public class WebPane extends ViewNode {
    WebListener listener = null;

    public WebPane() {
        initWebView();
    }

    public WebPane(RectF2 bounds) {
        initWebView();
        setBounds(bounds);
    }

    private void initWebView() {

        // Runs from both constructors before any setBounds, so the view exists by the time bounds
        // are applied.
        this.view = new WebView(MainActivity.getInstance());
        ((WebView) this.view).getSettings().setJavaScriptEnabled(true);
        ((WebView) this.view).getSettings().setSupportZoom(true);
        ((WebView) this.view).getSettings().setBuiltInZoomControls(true);
        // On screens with density above 1, the deprecated default zoom is set to FAR.
        if (BaseActivity.density > 1f) {
            ((WebView) this.view).getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        ((WebView) this.view).setWebChromeClient(new WebChromeHandler(this));
        ((WebView) this.view).setWebViewClient(new ResourceWatcher(this));
        ((WebView) this.view).setWebViewClient(new WebNavigationClient(this));
        ((WebView) this.view).setDownloadListener(new DownloadHandler(this));
    }

    public final void setListener(WebListener listener) {
        this.listener = listener;
    }

    // Loads the URL, then requests focus as if the view had been touched.
    void loadUrl2(String url) {
        ((WebView) this.view).loadUrl(url);
        ((WebView) (this.view)).requestFocusFromTouch();
    }

    public void loadRequest(Holding request) {
        loadUrl2(request.getSource().getUrl());
    }

    final public void setZoomEnabled(boolean on) {
    }

    // Returns false when no view is present.
    public final boolean canGoBack() {
        return this.view != null ? ((WebView) this.view).canGoBack() : false;
    }

    public final void stopLoading() {
        if (this.view != null) {
            ((WebView) this.view).stopLoading();
        }
    }

    // Unlike canGoBack and stopLoading, this has no null check on the view.
    public void goBack() {
        ((WebView) this.view).goBack();
    }
}
