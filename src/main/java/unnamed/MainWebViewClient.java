/*
 * Drives the main WebView's navigation and error recovery together with MainActivity, whose flags,
 * counters, handlers and timeout runnables it reads and changes. onPageStarted marks game-board
 * navigation and checks the network. The two error callbacks sort failures by a fixed priority (no
 * network, app reopen, unauthorized, game board, other) and hand them to ErrorHandlerTask or
 * HttpErrorTask on the UI thread. onPageFinished cancels timeouts, detects 404/503 pages, resyncs
 * cookies when index.php appears, records success on game_board.php, then reveals the page,
 * injects click-throttling JavaScript and schedules follow-up checks. shouldOverrideUrlLoading
 * sends payment pages to native activities and external links to other apps, and loads everything
 * else itself.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branevik.app.AddFundActivity;
import com.branevik.app.DownloadQrActivity;
import com.branevik.app.EnterUtrActivity;
import com.branevik.app.MainActivity;
import com.branevik.app.UploadScreenshotActivity;
import com.branevik.app.WithdrawActivity;

public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        MainActivity activity = this.activity;
        // ✅ Mark that game_board.php navigation has started
        if (url != null && url.contains("game_board.php")) {
            activity.gameBoardRedirectAttempted = true;
        }

        // ✅ Network check - stop loading and show the no internet screen
        if (!activity.isInternetAvailable()) {
            // Loading stops and the no-internet layout replaces the WebView before super runs.
            view.stopLoading();
            view.setVisibility(View.GONE);
            activity.noInternetLayout.setVisibility(View.VISIBLE);
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        MainActivity activity = this.activity;

        // ✅ Pehle check karo - ads/third-party URLs ko ignore karo
        if (failingUrl != null && activity.WEBSITE_URL != null &&
                !failingUrl.startsWith(activity.WEBSITE_URL) &&
                !failingUrl.startsWith(activity.WEBSITE_URL.replace("https://", "http://"))) {
            return; // Ignore third-party errors - don't switch URLs
        }

        // ✅ Clear page load timeout
        if (activity.pageLoadTimeoutRunnable != null) {
            activity.pageLoadHandler.removeCallbacks(activity.pageLoadTimeoutRunnable);
        }

        // onPageFinished reads this flag and, when it is set, leaves the error screen in place
        // instead of showing the page.
        activity.pageLoadErrorDetected = true;

        // ✅ PRIORITY 1: No internet
        if (!activity.isInternetAvailable()) {
            // The order of these checks matters: a failure with no network goes to the no-internet
            // handling even during an app reopen or on the game board.
            activity.safeRunOnUiThread(new ErrorHandlerTask(this, view, 0));
            return;
        }

        // ✅ PRIORITY 2: App reopen
        if (activity.isAppReopenLoading) {
            activity.safeRunOnUiThread(new ErrorHandlerTask(this, view, 2));
            return;
        }

        // ✅ PRIORITY 3: Game board error
        if ((failingUrl != null && failingUrl.contains("game_board.php")) ||
                activity.gameBoardRedirectAttempted) {
            // The native error code is passed on to HttpErrorTask here, while the other branches
            // only pass their view and a mode number.
            activity.safeRunOnUiThread(new HttpErrorTask(this, view, errorCode, 0));
            return;
        }

        // ✅ PRIORITY 4: Other errors
        activity.safeRunOnUiThread(new ErrorHandlerTask(this, view, 3));
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

        // Only main-frame responses are handled; failed images, scripts and other subresources
        // fall through to the super call at the end.
        if (errorResponse != null && request != null && request.isForMainFrame()) {
            int statusCode = errorResponse.getStatusCode();
            MainActivity activity = this.activity;

            // ✅ PRIORITY 1: No internet
            if (!activity.isInternetAvailable()) {
                activity.safeRunOnUiThread(new ErrorHandlerTask(this, view, 4));
                // Each early branch calls super itself because returning skips the super call at
                // the end of the method.
                super.onReceivedHttpError(view, request, errorResponse);
                return;
            }

            // ✅ PRIORITY 2: App reopen
            if (activity.isAppReopenLoading) {
                // Among the HTTP branches, only the reopen branch sets pageLoadErrorDetected, so
                // only here does onPageFinished keep the error screen instead of showing the page.
                activity.pageLoadErrorDetected = true;
                activity.safeRunOnUiThread(new HttpErrorTask(this, view, statusCode, 1));
                super.onReceivedHttpError(view, request, errorResponse);
                return;
            }

            // ✅ Unauthorized
            if (statusCode == 401) {
                activity.safeRunOnUiThread(new ErrorHandlerTask(this, view, 5));
                super.onReceivedHttpError(view, request, errorResponse);
                return;
            }

            // ✅ PRIORITY 3: Game board error
            String requestUrl = request.getUrl() != null ? request.getUrl().toString() : "";
            if (requestUrl.contains("game_board.php") || activity.gameBoardRedirectAttempted) {
                activity.safeRunOnUiThread(new HttpErrorTask(this, view, statusCode, 2));
                super.onReceivedHttpError(view, request, errorResponse);
                return;
            }

            // ✅ PRIORITY 4: Other HTTP errors
            activity.safeRunOnUiThread(new ErrorHandlerTask(this, view, 6));
        }

        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        MainActivity activity = this.activity;

        // ✅ Remember and clear pageLoadErrorDetected flag
        boolean hadLoadError = activity.pageLoadErrorDetected;
        activity.pageLoadErrorDetected = false;

        // ✅ 1. Cancel page timeout
        if (activity.pageLoadTimeoutRunnable != null) {
            activity.pageLoadHandler.removeCallbacks(activity.pageLoadTimeoutRunnable);
        }

        // ✅ 2. AUTO 404/503 DETECTION - Check if error page loaded
        if (url != null && (url.contains("404.html") || url.contains("503.html") ||
                url.contains("/404.") || url.contains("/503."))) {

            // During app reopen, don't record failure - run the reopen timeout now
            if (activity.isAppReopenLoading) {
                // The reopen timeout is removed and posted again, so it runs once, right away,
                // instead of waiting for its delay.
                if (activity.appReopenTimeoutRunnable != null) {
                    activity.appReopenHandler.removeCallbacks(activity.appReopenTimeoutRunnable);
                    activity.appReopenHandler.post(activity.appReopenTimeoutRunnable);
                }
                return;
            }

            // Normal flow (not app reopen): mark failed and switch URL
            activity.recordUrlFailure(activity.currentUrlIndex);
            activity.handleSmartUrlSwitching("404/503 Error Page");
            return;
        }

        // ✅ 3. URL 1 load time tracking
        if (activity.currentUrlIndex == 1 && activity.url1LoadStartTime > 0) {
            // Reset the timer
            activity.url1LoadStartTime = 0;
        }

        // ✅ 4. Cancel appReopenTimeout ONLY if NOT during reopen
        if (!activity.isAppReopenLoading && activity.appReopenTimeoutRunnable != null) {
            activity.appReopenHandler.removeCallbacks(activity.appReopenTimeoutRunnable);
        }

        // ✅ 5. Cancel global safety - page loaded
        activity.isShowingPleaseWaitScreen = false;

        if (activity.globalSafetyRunnable != null) {
            activity.globalSafetyHandler.removeCallbacks(activity.globalSafetyRunnable);
        }

        // ✅ index.php loaded during app reopen - do nothing here
        if (url != null && url.contains("index.php") && activity.isAppReopenLoading) {
            return;
        }

        if (url != null && url.contains("index.php") && !activity.isAppReopenLoading && activity.sessionManager.isLoggedIn()) {

            // Initialize counters
            long currentTime = System.currentTimeMillis();

            // The counter counts index.php loads within 60 s of the first one. For example, loads
            // at 0, 10, 20 and 30 s give counts 1, 2, 3 and 4; the fourth exceeds 3, so the
            // counters reset and ResyncTask mode 3 runs. A load at 70 s would start over at 1.
            // shouldOverrideUrlLoading uses the same counters.
            if (activity.autoResyncFirstTime == 0 || (currentTime - activity.autoResyncFirstTime) > 60000) {
                // First retry or reset after 1 minute - count = 1
                activity.autoResyncFirstTime = currentTime;
                activity.autoResyncAttemptCount = 1;
            } else {
                // Within 1 minute, increment count - count = 2, 3, 4, ...
                activity.autoResyncAttemptCount++;
            }

            // Check if max attempts reached (3 retries)
            if (activity.autoResyncAttemptCount > 3) {
                // Reset counter
                activity.autoResyncAttemptCount = 0;
                activity.autoResyncFirstTime = 0;
                activity.safeRunOnUiThread(new ResyncTask(this, 3));
                return;
            }

            // ✅ Resync cookies for website_url and website_url_2
            if (activity.WEBSITE_URL != null && !activity.WEBSITE_URL.isEmpty()) {
                activity.resyncCookiesToNewDomain(activity.WEBSITE_URL);
            }
            // A second URL that is empty or equal to NA in any letter case is skipped.
            if (activity.WEBSITE_URL_2 != null && !activity.WEBSITE_URL_2.isEmpty() && !activity.WEBSITE_URL_2.equalsIgnoreCase("NA")) {
                activity.resyncCookiesToNewDomain(activity.WEBSITE_URL_2);
            }

            // ResyncTask mode 0 runs 300 ms later on the main looper, after both cookie resyncs
            // have been started. The return skips showing the page and the JavaScript injection.
            new Handler(Looper.getMainLooper()).postDelayed(new ResyncTask(this, 0), 300);
            return;
        }

        // ✅ game_board.php page loaded
        if (url != null && url.contains("game_board.php")) {
            // Reaching the game board ends the redirect tracking that onPageStarted began and
            // resets the game-board retry counter.
            activity.gameBoardRedirectAttempted = false;
            activity.gameboardRetryCount = 0;

            // During app reopen - start polling
            if (activity.isAppReopenLoading) {
                // During a reopen, polling takes over and the success steps below are skipped;
                // they run on a later load outside the reopen.
                activity.startKogAppOkPolling(view, 0);
                return;
            }

            // Cancel app reopen timeout
            if (activity.appReopenTimeoutRunnable != null) {
                activity.appReopenHandler.removeCallbacks(activity.appReopenTimeoutRunnable);
            }

            // Clear flags
            activity.isAppReopenLoading = false;
            activity.isReopenInProgress = false;

            // Record success
            activity.recordUrlSuccess(activity.currentUrlIndex);

            // Clear retry counts (success)
            activity.retryAttemptCount = 0;
            activity.isUrlSwitchingInProgress = false;

            // Reset auto resync counters
            activity.autoResyncAttemptCount = 0;
            activity.autoResyncFirstTime = 0;

            // Clear history
            activity.webView.clearHistory();

            // ✅ Extract and save session when game_board.php loads
            activity.extractAndSaveSessionFromCookies(activity.WEBSITE_URL);

        }

        // ✅ If error screens show toh JS mat run karo
        if (hadLoadError) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        activity.noInternetLayout.setVisibility(View.GONE);

        // ✅ Hide loading, footer and popups
        activity.hideLoading();
        activity.hideFooter();
        activity.dismissRefreshUrlPopupIfShowing();
        // Stops the pull-to-refresh spinner if a refresh started this load.
        if (activity.swipeRefreshLayout.isRefreshing()) {
            activity.swipeRefreshLayout.setRefreshing(false);
        }

        // ✅ Double-click prevention for clicks
        String preventDoubleClickJS =
                "(function() {" +
                        "  if (window.doubleClickPrevented) return;" +
                        "  window.doubleClickPrevented = true;" +
                        "  " +
                        "  var isProcessing = false;" +
                        "  var clickTimeout = null;" +
                        "  " +
                        "  document.addEventListener('click', function(e) {" +
                        "    if (isProcessing) {" +
                        "      e.preventDefault();" +
                        "      e.stopPropagation();" +
                        "      console.log('Double click blocked');" +
                        "      return false;" +
                        "    }" +
                        "    " +
                        "    isProcessing = true;" +
                        "    clearTimeout(clickTimeout);" +
                        "    clickTimeout = setTimeout(function() {" +
                        "      isProcessing = false;" +
                        "    }, 500);" +  // 500ms mein reset
                        "  }, true);" +
                        "  " +
                        "  console.log('Double-click prevention active');" +
                        "})()";
        // The injected script adds one capturing click listener per document, guarded by
        // window.doubleClickPrevented. After a click gets through, every click in the next 500 ms
        // is cancelled; blocked clicks do not restart the timer, so a click at 0 ms passes, one at
        // 300 ms is blocked, and one at 600 ms passes.
        view.evaluateJavascript(preventDoubleClickJS, null);

        // The 5-second TaskRunnable is scheduled only when no reopen, URL switch or error flag is
        // active at this point.
        if (!activity.isAppReopenLoading && !activity.isUrlSwitchingInProgress && !activity.pageLoadErrorDetected) {
            // new Handler() binds to the current thread's looper; WebViewClient callbacks arrive
            // on the UI thread, so the task runs there.
            new Handler().postDelayed(new TaskRunnable(this, view, url), 5000);
        }


        // ✅ Blank page check after 10 seconds
        if (activity.blankPageCheckRunnable != null) {
            // Any blank-page check already queued is removed first, so only the newest page's
            // check is pending. It runs 10 s after this page finished.
            activity.pageLoadHandler.removeCallbacks(activity.blankPageCheckRunnable);
        }

        activity.blankPageCheckRunnable = new ErrorHandlerTask(this, view, 1);
        activity.pageLoadHandler.postDelayed(activity.blankPageCheckRunnable, 10000);

        super.onPageFinished(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        MainActivity activity = this.activity;
        // ✅ AUTO 404/503 DETECTION - Check if redirecting to error page
        if (url != null && (url.contains("404.html") || url.contains("503.html") ||
                url.contains("/404.") || url.contains("/503."))) {

            // During app reopen, don't record failure - run the reopen timeout now
            if (activity.isAppReopenLoading) {
                if (activity.appReopenTimeoutRunnable != null) {
                    activity.appReopenHandler.removeCallbacks(activity.appReopenTimeoutRunnable);
                    activity.appReopenHandler.post(activity.appReopenTimeoutRunnable);
                }
                return true; // Block redirect
            }

            activity.recordUrlFailure(activity.currentUrlIndex);
            activity.handleSmartUrlSwitching("404/503 Redirect");
            return true;
        }

        // ✅ WEBSITE LOGOUT DETECTION - Check if user is logging out
        if (url.contains("/api/logout.php") || url.contains("logout.php")) {
            activity.handleLogout();
            return true;
        }

        // ✅ Withdrawal page redirect - opens WithdrawActivity
        if (url.contains("withdrawl.php")) {
            Intent withdrawIntent = new Intent(activity, WithdrawActivity.class);
            withdrawIntent.putExtra("extra_site_url", activity.WEBSITE_URL);
            activity.withdrawLauncher.launch(withdrawIntent);
            return true; // URL override - native UI opens, WebView stays on withdrawl.php
        }

        if (url.contains("add_fund_screenshot_upload.php")) {
            // A missing or non-numeric amount leaves 0. For example, amount=500 gives 500, while
            // amount=5.5 throws NumberFormatException, which is caught, so 0 is passed.
            int fundAmount = 0;
            try {
                Uri uri = Uri.parse(url);
                String amountStr = uri.getQueryParameter("amount");
                if (amountStr != null) {
                    fundAmount = Integer.parseInt(amountStr);
                }
            } catch (Exception e) {
                // Ignore parsing errors
            }
            Intent screenshotIntent = new Intent(activity, UploadScreenshotActivity.class);
            screenshotIntent.putExtra("extra_amount", fundAmount);
            screenshotIntent.putExtra("extra_site_url", activity.WEBSITE_URL);
            activity.uploadScreenshotLauncher.launch(screenshotIntent);
            return true; // URL override
        }

        // ✅ Add Fund amount page redirect - opens AddFundActivity
        if (url.contains("add_fund.php") && !url.contains("add_fund_download_qr") && !url.contains("add_fund_screenshot") && !url.contains("add_fund_enter_utr")) {
            int selectedAmount = 0;
            try {
                Uri uri = Uri.parse(url);
                String amountStr = uri.getQueryParameter("amount");
                if (amountStr != null) {
                    selectedAmount = Integer.parseInt(amountStr);
                }
            } catch (Exception e) {}

            Intent intent = new Intent(activity, AddFundActivity.class);
            intent.putExtra("extra_site_url", activity.WEBSITE_URL);
            // Unlike the other payment screens, the amount extra is only added when it is
            // positive, so AddFundActivity can tell when no amount was given.
            if (selectedAmount > 0) {
                intent.putExtra("extra_amount", selectedAmount);
            }
            activity.addFundLauncher.launch(intent);
            return true; // URL override - native UI opens, WebView stays on add_fund.php
        }

        // ✅ Download QR page - opens DownloadQrActivity
        if (url.contains("add_fund_download_qr.php")) {
            int fundAmount = 0;
            try {
                Uri uri = Uri.parse(url);
                String amountStr = uri.getQueryParameter("amount");
                if (amountStr != null) {
                    fundAmount = Integer.parseInt(amountStr);
                }
            } catch (Exception e) {}
            Intent qrIntent = new Intent(activity, DownloadQrActivity.class);
            qrIntent.putExtra("extra_amount", fundAmount);
            qrIntent.putExtra("extra_site_url", activity.WEBSITE_URL);
            // The QR screen, and the UTR screen below, are launched through addFundLauncher, so
            // their results arrive through the same launcher as AddFundActivity's.
            activity.addFundLauncher.launch(qrIntent);
            return true;
        }

        // ✅ Enter UTR page - opens EnterUtrActivity
        if (url.contains("add_fund_enter_utr.php")) {
            int fundAmount = 0;
            try {
                Uri uri = Uri.parse(url);
                String amountStr = uri.getQueryParameter("amount");
                if (amountStr != null) {
                    fundAmount = Integer.parseInt(amountStr);
                }
            } catch (Exception e) {}
            Intent utrIntent = new Intent(activity, EnterUtrActivity.class);
            utrIntent.putExtra("extra_amount", fundAmount);
            utrIntent.putExtra("extra_site_url", activity.WEBSITE_URL);
            activity.addFundLauncher.launch(utrIntent);
            return true;
        }

        // ✅ index.php redirect catch - resync cookies for both URLs (natural count)
        if (url.contains("index.php") && !activity.isAppReopenLoading && activity.sessionManager.isLoggedIn()) {
            long currentTime = System.currentTimeMillis();

            if (activity.autoResyncFirstTime == 0 || (currentTime - activity.autoResyncFirstTime) > 60000) {
                activity.autoResyncFirstTime = currentTime;
                activity.autoResyncAttemptCount = 1;
            } else {
                activity.autoResyncAttemptCount++;
            }

            if (activity.autoResyncAttemptCount > 3) {
                // Reset counter and let the WebView load the URL
                activity.autoResyncAttemptCount = 0;
                activity.autoResyncFirstTime = 0;
                return false;
            }

            // Resync to both URLs
            if (activity.WEBSITE_URL != null && !activity.WEBSITE_URL.isEmpty()) {
                activity.resyncCookiesToNewDomain(activity.WEBSITE_URL);
            }
            if (activity.WEBSITE_URL_2 != null && !activity.WEBSITE_URL_2.isEmpty() && !activity.WEBSITE_URL_2.equalsIgnoreCase("NA")) {
                activity.resyncCookiesToNewDomain(activity.WEBSITE_URL_2);
            }
            // ResyncTask mode 1 runs after 300 ms, and returning true cancels this index.php
            // navigation.
            new Handler(Looper.getMainLooper()).postDelayed(new ResyncTask(this, 1), 300);
            return true;
        }

        // ✅ Custom scheme and external app URLs (tel:, whatsapp://, etc.)

        // WhatsApp
        if (url.startsWith("https://wa.me/") ||
                url.startsWith("https://api.whatsapp.com/") ||
                url.startsWith("whatsapp://")) {
            activity.openInExternalApp(url);
            return true;
        }

        // Telegram
        if (url.startsWith("https://t.me/") ||
                url.startsWith("tg://") ||
                url.startsWith("telegram://")) {
            activity.openInExternalApp(url);
            return true;
        }

        // Phone call
        if (url.startsWith("tel:")) {
            activity.openInExternalApp(url);
            return true;
        }

        // SMS
        if (url.startsWith("sms:")) {
            activity.openInExternalApp(url);
            return true;
        }

        // Email
        if (url.startsWith("mailto:")) {
            activity.openInExternalApp(url);
            return true;
        }

        // Social media
        if (url.startsWith("https://facebook.com/") ||
                url.startsWith("https://www.facebook.com/") ||
                url.startsWith("https://twitter.com/") ||
                url.startsWith("https://www.twitter.com/") ||
                url.startsWith("https://instagram.com/") ||
                url.startsWith("https://www.instagram.com/") ||
                url.startsWith("https://youtube.com/") ||
                url.startsWith("https://www.youtube.com/") ||
                url.startsWith("fb://") ||
                url.startsWith("instagram://")) {
            activity.openInExternalApp(url);
            return true;
        }

        // Maps
        if (url.startsWith("geo:") ||
                url.startsWith("https://maps.google.com/") ||
                url.startsWith("https://www.google.com/maps/")) {
            activity.openInExternalApp(url);
            return true;
        }

        // Load in WebView
        view.loadUrl(url);
        return true;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load, with no way for the user to continue to the
        // page.
        handler.cancel();
    }
}
