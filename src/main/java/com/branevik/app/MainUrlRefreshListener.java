/*
 * Refreshes MainActivity's target URLs after a base-URL fetch and restarts its failover state. On
 * success it stores the primary URL and the cached secondary URL, derives the base domain, and
 * sets the index back to URL 1 with both failure flags cleared and the load timer zeroed. It then
 * resyncs cookies, and with feedback on it clears the WebView and loads the game board. A failure
 * acts only when feedback is on, replacing the WebView with the no-internet layout.
 */
package com.branevik.app;

import android.view.View;
import android.webkit.CookieManager;
import android.widget.Toast;

public final class MainUrlRefreshListener implements ApiManager.ApiResponseListener {
    public final MainActivity activity;
    public final boolean showFeedback;

    public MainUrlRefreshListener(MainActivity activity, boolean showFeedback) {
        this.activity = activity;
        this.showFeedback = showFeedback;
    }

    @Override
    public void onSuccess(String freshUrl) {
        var userActivity = activity;

        userActivity.WEBSITE_URL = freshUrl;
        userActivity.WEBSITE_URL_2 = userActivity.apiManager.getCachedBaseUrl2();
        userActivity.extractBaseDomain(freshUrl);

        // These fields are reset before any reload, so failure state tied to the old URLs does not
        // carry over to the new ones.
        userActivity.currentUrlIndex = 1;
        userActivity.url1Failed = false;
        userActivity.url2Failed = false;
        userActivity.url1LoadStartTime = 0L;

        userActivity.resyncCookiesToNewDomain(freshUrl);
        // Only a non-empty secondary URL other than "NA" (case-insensitive) gets cookies copied to
        // it.
        if (userActivity.WEBSITE_URL_2 != null && !userActivity.WEBSITE_URL_2.isEmpty() && !userActivity.WEBSITE_URL_2.equalsIgnoreCase("NA")) {
            userActivity.resyncCookiesToNewDomain(userActivity.WEBSITE_URL_2);
        }

        if (showFeedback) {
            Toast.makeText(
                userActivity, "\u2713 URL refreshed successfully", Toast.LENGTH_SHORT
            ).show();
            if (userActivity.webView != null && !userActivity.isFinishing()) {
                // Exceptions here are ignored so that the game-board load below still happens.
                try {
                    userActivity.webView.clearCache(true);
                    userActivity.webView.clearHistory();
                    CookieManager.getInstance().flush();
                    userActivity.webView.setVisibility(View.VISIBLE);
                    if (userActivity.noInternetLayout != null) {
                        userActivity.noInternetLayout.setVisibility(View.GONE);
                    }
                    if (userActivity.loadingLayout != null) {
                        userActivity.loadingLayout.setVisibility(View.VISIBLE);
                        userActivity.addRefreshButtonToLoading("Fresh URL Loaded Successfully");
                    }
                } catch (Exception ignored) {}
            }
            String gameboardUrl = userActivity.normalizeBaseUrl(userActivity.WEBSITE_URL) + "/game_board.php";
            userActivity.webView.loadUrl(gameboardUrl);
        }
    }

    @Override
    public void onError(String errorMessage) {
        var userActivity = activity;

        // Without feedback, an error changes nothing and leaves the current page and layouts as
        // they were.
        if (showFeedback) {
            Toast.makeText(
                userActivity,
                "\u274c URL fetch \u0928\u0939\u0940\u0902 \u0939\u094b \u0938\u0915\u093e. \u0915\u0943\u092a\u092f\u093e retry \u0915\u0930\u0947\u0902.",
                Toast.LENGTH_LONG
            ).show();
            userActivity.webView.setVisibility(View.GONE);
            userActivity.noInternetLayout.setVisibility(View.VISIBLE);
        }
    }
}
