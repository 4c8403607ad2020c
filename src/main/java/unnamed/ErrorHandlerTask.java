package unnamed;

import android.view.View;
import android.webkit.WebView;

import com.branevik.app.MainActivity;

/**
 * UI-thread reaction to a WebView load error, picked by kind: 0 network error offline, 1 blank
 * page check 10 s after a page finished, 2 network error during app reopen, 3 other network
 * error, 4 HTTP error offline, 5 HTTP 401, 6 other HTTP error.
 */
public final class ErrorHandlerTask implements Runnable {
    // Selects which error path run() takes
    public final int kind;
    public final MainWebViewClient client;
    public final WebView view;

    public ErrorHandlerTask(MainWebViewClient client, WebView view, int kind) {
        this.client = client;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = client.activity;
        switch (kind) {
            case 0:
            case 4:
                // Offline: the same no internet screen onPageStarted shows.
                view.setVisibility(View.GONE);
                activity.hideLoading();
                activity.noInternetLayout.setVisibility(View.VISIBLE);
                activity.swipeRefreshLayout.setRefreshing(false);
                return;
            case 1:
                // Skipped while a switch or reopen owns the page, as the 5 s page scan is.
                if (activity.webView == null || activity.isFinishing() || activity.isDestroyed()
                        || activity.isUrlSwitchingInProgress || activity.isAppReopenLoading) {
                    return;
                }
                String url = view.getUrl();
                if (url == null || url.equals("about:blank") || view.getContentHeight() == 0) {
                    activity.recordUrlFailure(activity.currentUrlIndex);
                    activity.handleSmartUrlSwitching("Blank Page");
                }
                return;
            case 2:
                // Ends the reopen wait now, as the 404/503 path does, so URL 2 or the popup comes
                // at once; removing it first keeps it from running twice.
                if (activity.appReopenTimeoutRunnable != null) {
                    activity.appReopenHandler.removeCallbacks(activity.appReopenTimeoutRunnable);
                    activity.appReopenHandler.post(activity.appReopenTimeoutRunnable);
                }
                return;
            case 5:
                // The site no longer accepts this session.
                activity.handleLogout();
                return;
            default:
                // Other errors keep the current page; only the loading screen and spinner stop.
                activity.hideLoading();
                if (activity.swipeRefreshLayout.isRefreshing()) {
                    activity.swipeRefreshLayout.setRefreshing(false);
                }
                return;
        }
    }
}
