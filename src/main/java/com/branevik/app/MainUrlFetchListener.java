/*
 * Applies a freshly fetched base URL to MainActivity and, when asked, reloads its WebView. On
 * success it stores the primary URL and the cached secondary URL, derives the base domain, and
 * resyncs cookies to each usable domain. With feedback on, it also clears the WebView cache and
 * history, shows the loading layout and opens the game board. Callers can pass Runnables that run
 * after success, or that replace the default error handling.
 */
package com.branevik.app;

import android.view.View;
import android.webkit.CookieManager;
import android.widget.Toast;

public final class MainUrlFetchListener implements ApiManager.ApiResponseListener {
    public final MainActivity activity;
    public final boolean showFeedback;
    public final Runnable onSuccessAction;
    public final Runnable onErrorAction;

    public MainUrlFetchListener(
            MainActivity activity,
            boolean showFeedback,
            Runnable onSuccessAction,
            Runnable onErrorAction) {
        this.activity = activity;
        this.showFeedback = showFeedback;
        this.onSuccessAction = onSuccessAction;
        this.onErrorAction = onErrorAction;
    }

    @Override
    public void onSuccess(String freshUrl) {
        activity.WEBSITE_URL = freshUrl;
        // The secondary URL comes from the ApiManager cache, not from the callback argument.
        activity.WEBSITE_URL_2 = activity.apiManager.getCachedBaseUrl2();
        activity.extractBaseDomain(freshUrl);

        activity.resyncCookiesToNewDomain(freshUrl);
        // Cookies go to the secondary URL only when it is non-null, non-empty and not "NA" in any
        // letter case, so a missing second URL is skipped.
        if (activity.WEBSITE_URL_2 != null && !activity.WEBSITE_URL_2.isEmpty()
                && !activity.WEBSITE_URL_2.equalsIgnoreCase("NA")) {
            activity.resyncCookiesToNewDomain(activity.WEBSITE_URL_2);
        }

        if (showFeedback) {
            Toast.makeText(
                    activity, "\u2713 URL refreshed successfully", Toast.LENGTH_SHORT).show();
            if (activity.webView != null && !activity.isFinishing()) {
                // Exceptions while resetting the WebView are swallowed so the game-board load
                // below still runs.
                try {
                    activity.webView.clearCache(true);
                    activity.webView.clearHistory();
                    CookieManager.getInstance().flush();
                    activity.webView.setVisibility(View.VISIBLE);
                    if (activity.noInternetLayout != null) {
                        activity.noInternetLayout.setVisibility(View.GONE);
                    }
                    if (activity.loadingLayout != null) {
                        activity.loadingLayout.setVisibility(View.VISIBLE);
                        activity.addRefreshButtonToLoading("Safe URL Refresh Success");
                    }
                } catch (Exception ignored) {}
            }
            // The page address is the normalized WEBSITE_URL with "/game_board.php" appended.
            String gameboardUrl = activity.normalizeBaseUrl(activity.WEBSITE_URL)
                    + "/game_board.php";
            activity.webView.loadUrl(gameboardUrl);
        }

        // The success Runnable runs whether or not feedback was shown, and only after the URL
        // fields and cookies are updated.
        if (onSuccessAction != null) {
            onSuccessAction.run();
        }
    }

    @Override
    public void onError(String error) {
        // A supplied error Runnable replaces the default handling entirely, so the toast and
        // layout switch happen only when it is null and showFeedback is true.
        if (onErrorAction != null) {
            onErrorAction.run();
        } else {
            if (showFeedback) {
                Toast.makeText(
                        activity,
                        "\u274c URL fetch \u0928\u0939\u0940\u0902 \u0939\u094b \u0938\u0915\u093e. \u0915\u0943\u092a\u092f\u093e retry \u0915\u0930\u0947\u0902.",
                        Toast.LENGTH_LONG)
                        .show();
                activity.webView.setVisibility(View.GONE);
                activity.noInternetLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
