package unnamed;

import android.webkit.WebView;

import com.branevik.app.MainActivity;

/**
 * UI-thread reaction to a failed game board load, picked by kind: 0 network error code, 1 any
 * error during app reopen, 2 HTTP status.
 */
public final class HttpErrorTask implements Runnable {
    // Selects which error path run() takes
    public final int kind;
    public final int code;
    public final MainWebViewClient client;
    public final WebView view;

    public HttpErrorTask(MainWebViewClient client, WebView view, int code, int kind) {
        this.client = client;
        this.view = view;
        this.code = code;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = client.activity;
        if (kind == 1) {
            // During reopen the reopen timeout decides, as for a network error during reopen.
            new ErrorHandlerTask(client, view, 2).run();
            return;
        }
        // No reload of the same page first: onPageFinished of the failed load resets the count,
        // so a retry could repeat forever. The failure goes straight to URL switching.
        activity.gameboardRetryCount++;
        activity.recordUrlFailure(activity.currentUrlIndex);
        activity.handleSmartUrlSwitching("HTTP " + code);
    }
}
