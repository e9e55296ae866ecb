/*
 * Ignores the user agent, type and length, and starts an ACTION_VIEW intent for the URL.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download started in a WebPane to the system, which opens the URL in a viewer.
 */
class DownloadHandler implements DownloadListener {
    final WebPane pane;

    DownloadHandler(WebPane pane) {
        this.pane = pane;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The view's context may not be an Activity, and starting an activity from any other
        // context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pane.getView().getContext().startActivity(intent);
    }
}
