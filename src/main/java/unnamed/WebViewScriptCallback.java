package unnamed;

import android.webkit.ValueCallback;

import com.branevik.app.MainActivity;

/**
 * Receives the page scan of TaskRunnable kind 4. The result arrives JSON-quoted; anything but
 * "OK" counts as a failure of the current URL.
 */
public final class WebViewScriptCallback implements ValueCallback<String> {
    public final MainWebViewClient client;
    public final String url;

    public WebViewScriptCallback(MainWebViewClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public final void onReceiveValue(String result) {
        MainActivity activity = client.activity;
        if (result == null || result.equals("\"OK\"") || activity.webView == null
                || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String verdict = result.replace("\"", "");
        if (!verdict.equals("EMPTY_BODY") && !verdict.equals("WHITE_SCREEN") && !verdict.startsWith("SERVER_ERROR:")) {
            return;
        }
        // A scan of a page that has since been left says nothing about the current one.
        if (activity.isUrlSwitchingInProgress || !url.equals(activity.webView.getUrl())) {
            return;
        }
        activity.recordUrlFailure(activity.currentUrlIndex);
        activity.handleSmartUrlSwitching("Page Scan " + verdict);
    }
}
