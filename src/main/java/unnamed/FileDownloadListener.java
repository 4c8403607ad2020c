/*
 * Forwards each WebView download request to the activity's downloadFile, passing along the URL,
 * user agent, content disposition and MIME type.
 */
package unnamed;

import android.webkit.DownloadListener;

import com.branevik.app.MainActivity;

public final class FileDownloadListener implements DownloadListener {
    public final MainActivity activity;

    public FileDownloadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The content length is not passed on.
        this.activity.downloadFile(url, userAgent, contentDisposition, mimetype);
    }
}
