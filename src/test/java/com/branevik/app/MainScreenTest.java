/*
 * Robolectric tests of MainActivity, the screen that hosts the site in a WebView, run against a
 * StubServer. The test stands in for the browser, and it moves the paused main looper's clock
 * forward to fire timeouts, delayed polls and countdowns. setUp puts the device online, registers
 * a member with a saved session, and caches SITE_ONE as base_url, so a plain launch starts logged
 * in on the first site's game board. Tests that depend on background fetches poll with waitFor.
 * The rest assert right after idling the looper.
 */
package com.branevik.app;

import static com.branevik.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import unnamed.JsInterfaceBridge;
import unnamed.SessionManager;

/** The main screen's jobs; the test plays the WebView's browser part (callbacks, script answers). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final String ONE = StubServer.SITE_ONE, TWO = StubServer.SITE_TWO;
    StubServer server;
    Application app;
    SessionManager session;
    JSONObject member;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // The network must read as online before any launch checks connectivity.
        online(true);
        member = server.addMember("Ravi", "9876543210", "pass1234");
        session = new SessionManager(app);
        session.saveSession(member.getString("member_id"), "Ravi", "9876543210", member.getString("auth_token"));
        // commit() writes synchronously, so the address is stored before the activity reads it.
        app.getSharedPreferences("AppConfigPrefs", 0).edit().putString("base_url", ONE).commit();
    }

    /**
     * Replaces the active network's capabilities. Online means Wi-Fi with the internet and
     * validated capabilities and 20000 kbps downstream. Offline installs an empty capability set.
     */
    void online(boolean on) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        if (on) {
            shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(nc).setLinkDownstreamBandwidthKbps(20000);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    ActivityController<MainActivity> ctl;

    /**
     * setup() takes the activity through create, start, resume and visible. ctl is kept so tests
     * can later deliver newIntent or cycle the lifecycle.
     */
    MainActivity launch(Intent intent) {
        ctl = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return ctl.get();
    }

    /**
     * Advances the paused main looper's clock and runs every task that falls due in that span.
     * This is how the tests fire timeouts and delayed polls.
     */
    static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /**
     * Returns the URL of the last loadUrl the shadow recorded, which is not necessarily the page
     * reported as finished.
     */
    static String loaded(MainActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    static WebViewClient client(MainActivity activity) {
        return shadowOf(activity.webView).getWebViewClient();
    }

    /** The browser reports the page loaded. */
    static void pageLoaded(MainActivity activity, String url) {
        client(activity).onPageStarted(activity.webView, url, null);
        client(activity).onPageFinished(activity.webView, url);
    }

    /** The browser answers the last evaluateJavascript. */
    static void answer(MainActivity activity, String value) {
        // Delivers the value to the callback of the most recent evaluateJavascript, then runs
        // whatever that posted. The value must be JSON-quoted as a browser returns it, for example
        // "\"FOUND\"".
        shadowOf(activity.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
        ShadowLooper.idleMainLooper();
    }

    /** game_board finished and its kog_app_ok poll (2 s later) finds the marker. */
    static void boardOk(MainActivity activity, String url) {
        pageLoaded(activity, url);
        idle(2);
        // Guards that the script being answered is the marker check and not some other scan.
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("kog_app_ok"));
        answer(activity, "\"FOUND\"");
    }

    /**
     * Depth-first search for the first TextView whose text contains the given text. Returns null
     * if there is none.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Searches only the latest dialog, which must still be showing.
     */
    static View dialogView(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * A minimal main-frame GET request with no headers, for passing to the HTTP error callback.
     */
    static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Counts config requests in the server log by their /v3/api.php path.
     */
    long configFetches() {
        return server.log.stream().filter(l -> l.contains("/v3/api.php")).count();
    }

    @Test
    public void loadsCachedSiteAndShowsItWhenPageReportsOk() {
        // A stale failure time for the first address is planted so the test can check that a
        // successful board load removes it.
        app.getSharedPreferences("UrlFailureTracking", 0).edit().putLong("url1_last_failed_time", 5).commit();
        MainActivity activity = launch(null);
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        assertEquals(ONE + "/game_board.php", loaded(activity));
        assertEquals("WebApp-Android/1.0", shadowOf(activity.webView).getLastAdditionalHttpHeaders().get("User-Agent"));
        // The WebView stays hidden behind the loading layout until the board reports its marker.
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.getSettings().getMixedContentMode());

        boardOk(activity, ONE + "/game_board.php");
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        assertFalse(app.getSharedPreferences("UrlFailureTracking", 0).contains("url1_last_failed_time"));
        // last_working_url records index 1, meaning the first address.
        assertEquals(1, app.getSharedPreferences("UrlFailureTracking", 0).getInt("last_working_url", 0));
    }

    @Test
    public void failsOverToSecondUrlOnTimeoutAndOnFailedPageScan() {
        // Caching a second address gives failover somewhere to go.
        app.getSharedPreferences("AppConfigPrefs", 0).edit().putString("base_url_2", TWO).commit();
        MainActivity activity = launch(null);
        // Cookies are wiped so the next check proves the app sets the member cookie for the second
        // site itself.
        CookieManager.getInstance().removeAllCookies(null);
        // Twenty seconds with no page finish fire the reopen timeout, and loading moves to TWO.
        idle(20); // reopen timeout
        assertEquals(TWO + "/game_board.php", loaded(activity));
        assertTrue(CookieManager.getInstance().getCookie(TWO + "/game_board.php").contains("member_id7="));

        boardOk(activity, TWO + "/game_board.php");
        // The Delhi board is opened on TWO, so the page scan below runs against a page of the
        // current address.
        activity.findViewById(R.id.navDelhi).performClick();
        pageLoaded(activity, TWO + "/delhi_game_board.php");
        idle(5); // page scan
        // A SERVER_ERROR scan result counts as a failure of TWO, so loading goes back to ONE's
        // board.
        answer(activity, "\"SERVER_ERROR:502 bad gateway\"");
        assertEquals(ONE + "/game_board.php", loaded(activity));
    }

    @Test
    public void withoutSecondUrlErrorShowsPopupAndRefreshNowRefetchesConfig() throws Exception {
        MainActivity activity = launch(null);
        // With no second address there is nothing to fail over to. A 503 on the main frame shows
        // the popup and hides the loading layout instead.
        client(activity).onReceivedHttpError(activity.webView, mainFrame(ONE + "/game_board.php"),
                new WebResourceResponse("text/html", "UTF-8", 503, "Service Unavailable", null, null));
        ShadowLooper.idleMainLooper();
        View refresh = find(activity.findViewById(android.R.id.content), "\ud83d\udd04 REFRESH NOW");
        assertNotNull(refresh);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());

        // offerBase2 makes the stub config return a second address, so the refetch can be seen
        // adopting it.
        server.offerBase2 = true;
        long before = configFetches();
        refresh.performClick();
        // The config fetch is asynchronous, so the test polls until the new address reaches the
        // activity.
        waitFor(() -> TWO.equals(activity.WEBSITE_URL_2));
        assertEquals(before + 1, configFetches());
        // The popup is gone and the reopen load of ONE has started again, as the loading layout
        // and the last URL show.
        assertNull(find(activity.findViewById(android.R.id.content), "\ud83d\udd04 REFRESH NOW"));
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        assertEquals(ONE + "/game_board.php", loaded(activity));
    }

    @Test
    public void withoutSiteAddressRetriesEndInOneClosePopup() {
        // Clearing AppConfigPrefs removes every cached address, so the activity has no site to
        // load.
        app.getSharedPreferences("AppConfigPrefs", 0).edit().clear().commit();
        online(false);
        MainActivity activity = launch(null);
        activity.findViewById(R.id.retryButton).performClick();
        idle(60);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The popups are counted among the content view's direct children. After a retry and a
        // minute of timers, exactly one may be attached.
        int popups = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (find(content.getChildAt(i), "\ud83d\udd04 REFRESH NOW") != null) popups++;
        }
        assertEquals(1, popups);
    }

    @Test
    public void noNetworkShowsRetryAndSwipeReloadsBoard() throws Exception {
        MainActivity activity = launch(null);
        online(false);
        // A host-lookup failure while offline shows the retry layout and hides both the WebView
        // and the loading layout.
        client(activity).onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", ONE + "/game_board.php");
        assertEquals(View.VISIBLE, activity.noInternetLayout.getVisibility());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());

        online(true);
        // Loading about:blank first means the next check proves that the retry itself reloaded the
        // board.
        activity.webView.loadUrl("about:blank");
        activity.findViewById(R.id.retryButton).performClick();
        assertEquals(ONE + "/game_board.php", loaded(activity));
        boardOk(activity, ONE + "/game_board.php");
        assertEquals(View.GONE, activity.noInternetLayout.getVisibility());

        // Pulling to refresh from the wallet page reloads the game board, not the wallet.
        activity.findViewById(R.id.navWallet).performClick();
        pull(activity);
        assertEquals(ONE + "/game_board.php", loaded(activity));
    }

    /** The user pulls the page down and lets go; the view system then ends the spinner's settle animation. */
    static void pull(MainActivity activity) throws Exception {
        // Sends a down event, moves in 50 px steps down to 1500 px, then an up event. That
        // distance is enough for the layout to report refreshing, which the assert checks.
        ViewGroup srl = activity.swipeRefreshLayout;
        float x = srl.getWidth() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        srl.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 50; y <= 1500; y += 50) {
            srl.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        srl.onTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, 1500, 0));
        assertTrue(activity.swipeRefreshLayout.isRefreshing());
        // onAnimationEnd is protected on View, so it is called by reflection. The spinner is
        // whichever of the first two children is not the WebView.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(srl.getChildAt(srl.getChildAt(0) == activity.webView ? 1 : 0));
    }

    @Test
    public void withoutSessionOnlyAPageAllowedWithoutLoginOpens() {
        session.clearSession();
        // Built with create() alone and no session, the activity starts LoginActivity and
        // finishes.
        MainActivity gated = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(gated).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gated.isFinishing());

        // allow_without_login together with load_url opens that page without a session.
        MainActivity help = launch(new Intent(app, MainActivity.class).putExtra("allow_without_login", true)
                .putExtra("load_url", ONE + "/help.php"));
        assertEquals(ONE + "/help.php", loaded(help));
        assertFalse(help.isFinishing());
    }

    @Test
    public void siteLoginCookiesBecomeTheSessionAndLostSessionIsResynced() {
        session.clearSession();
        MainActivity activity = launch(new Intent(app, MainActivity.class).putExtra("allow_without_login", true)
                .putExtra("load_url", ONE + "/index.php"));
        pageLoaded(activity, ONE + "/index.php");
        // a logged-out member's own visit to index.php opens it
        assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, ONE + "/index.php"));
        idle(1);
        assertEquals(ONE + "/index.php", loaded(activity));
        // the site's own login form sets the member cookies, then opens the board
        CookieManager.getInstance().setCookie(ONE, "member_id7=" + member.optString("member_id") + "; path=/");
        CookieManager.getInstance().setCookie(ONE, "member_mobile7=9876543210; path=/");
        pageLoaded(activity, ONE + "/game_board.php");
        assertEquals(member.optString("member_id"), session.getMemberId());

        // the site forgot the member: index.php comes back, three times within the minute
        CookieManager.getInstance().removeAllCookies(null);
        // Each of three index.php landings within the minute is sent on to game_board.php, and the
        // member cookie is written back.
        for (int i = 0; i < 3; i++) {
            activity.webView.loadUrl(ONE + "/index.php");
            pageLoaded(activity, ONE + "/index.php");
            idle(1);
            assertEquals(ONE + "/game_board.php", loaded(activity));
        }
        assertTrue(CookieManager.getInstance().getCookie(ONE).contains("member_id7=" + member.optString("member_id")));
        // A fourth landing, with the WebView hidden, stays on index.php, and the WebView is made
        // visible again.
        activity.webView.loadUrl(ONE + "/index.php");
        activity.webView.setVisibility(View.GONE);
        pageLoaded(activity, ONE + "/index.php");
        idle(1);
        assertEquals(ONE + "/index.php", loaded(activity));
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void pageScriptRefreshAndDownloadsGoThroughTheApp() {
        MainActivity activity = launch(null);
        // Loading about:blank first means the game board URL below can only come from the bridge
        // call.
        activity.webView.loadUrl("about:blank");
        ((JsInterfaceBridge) shadowOf(activity.webView).getJavascriptInterface("AndroidInterface")).refreshToGameBoard();
        // The bridge call's effects are checked only after the main looper has run what it posted.
        ShadowLooper.idleMainLooper();
        assertEquals(ONE + "/game_board.php", loaded(activity));
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());

        // The download is handed to DownloadManager with the member's cookie and the app's user
        // agent. Its title is the Content-Disposition filename.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(ONE + "/files/chart.pdf", "WebApp-Android/1.0",
                "attachment; filename=\"chart.pdf\"", "application/pdf", 100);
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(ONE + "/files/chart.pdf", shadowOf(request).getUri().toString());
        assertEquals("chart.pdf", shadowOf(request).getTitle().toString());
        Map<String, String> headers = new HashMap<>();
        for (Pair<String, String> header : shadowOf(request).getRequestHeaders()) {
            headers.put(header.first, header.second);
        }
        assertTrue(headers.get("Cookie").contains("member_id7=" + member.optString("member_id")));
        assertEquals("WebApp-Android/1.0", headers.get("User-Agent"));
    }

    @Test
    public void unauthorizedPageLogsTheMemberOut() {
        MainActivity activity = launch(null);
        boardOk(activity, ONE + "/game_board.php");
        // A 401 on any main-frame page clears the session and sends the member to LoginActivity.
        client(activity).onReceivedHttpError(activity.webView, mainFrame(ONE + "/wallet.php"),
                new WebResourceResponse("text/html", "UTF-8", 401, "Unauthorized", null, null));
        assertFalse(session.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bottomNavLoadsPagesAndMoreEntriesComeBackToMain() {
        MainActivity activity = launch(null);
        boardOk(activity, ONE + "/game_board.php");
        String[][] nav = {{"navDelhi", "/delhi_game_board.php"}, {"navMumbai", "/mumbai_game_board.php"},
                {"navWallet", "/wallet.php"}, {"navHome", "/game_board.php"}};
        for (String[] n : nav) {
            // Each nav id is looked up by name, so a renamed view id fails this lookup.
            activity.findViewById(activity.getResources().getIdentifier(n[0], "id", activity.getPackageName())).performClick();
            assertEquals(ONE + n[1], loaded(activity));
        }
        activity.findViewById(R.id.navMore).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(ONE, more.getStringExtra("extra_site_url"));

        // Each More entry starts MainActivity. The test hands that intent to the live activity
        // with newIntent, then checks either the page loaded or, for the two refresh entries, the
        // dialog text.
        MoreActivity moreScreen = TestSupport.start(MoreActivity.class, more);
        String[][] pages = {{"btnDelhiBetting", "/delhi_betting_history_load_more.php"},
                {"btnMumbaiBetting", "/mumbai_betting_history_load_more.php"}, {"btnWinningHistory", "/winning_history.php"},
                {"btnCommissionHistory", "/commission_history.php"}, {"btnDelhiResult", "/delhi_result_history_list.php"},
                {"btnMumbaiResult", "/mumbai_result_history_list.php"}, {"navWallet", "/wallet.php"},
                {"btnRefreshApp", "Refresh App"}, {"btnResetUrl", "Full Refresh"}};
        for (String[] p : pages) {
            moreScreen.findViewById(moreScreen.getResources().getIdentifier(p[0], "id", moreScreen.getPackageName())).performClick();
            Intent back = shadowOf(moreScreen).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
            ctl.newIntent(back);
            ShadowLooper.idleMainLooper();
            if (p[1].startsWith("/")) assertEquals(ONE + p[1], loaded(activity));
            else assertNotNull(dialogView(p[1]));
        }
        moreScreen.findViewById(R.id.btnAddFund).performClick();
        assertEquals(AddFundActivity.class.getName(), shadowOf(moreScreen).getNextStartedActivity().getComponent().getClassName());
        moreScreen.findViewById(R.id.btnWithdraw).performClick();
        assertEquals(WithdrawActivity.class.getName(), shadowOf(moreScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawDetailButtonsOpenTheirPagesInMain() {
        MainActivity activity = launch(null);
        boardOk(activity, ONE + "/game_board.php");
        String[][] buttons = {{"btnBankingDetails", "/bank_details.php"}, {"btnUpiDetails", "/upi_details.php"}};
        for (String[] button : buttons) {
            // A new WithdrawActivity is started for each button, because a click finishes it.
            WithdrawActivity withdraw = TestSupport.start(WithdrawActivity.class,
                    new Intent().putExtra("extra_site_url", ONE));
            withdraw.findViewById(withdraw.getResources().getIdentifier(button[0], "id", withdraw.getPackageName())).performClick();
            assertTrue(withdraw.isFinishing());
            // The intent the withdraw screen started is delivered to the running MainActivity,
            // which then loads the detail page.
            ctl.newIntent(shadowOf(withdraw).getNextStartedActivity());
            assertEquals(ONE + button[1], loaded(activity));
        }
    }

    @Test
    public void refreshAppCountdownRefetchesAndResetUrlClearsCache() throws Exception {
        MainActivity activity = launch(null);
        boardOk(activity, ONE + "/game_board.php");
        server.offerBase2 = true;
        activity.findViewById(R.id.navWallet).performClick();
        // The refresh action asks for confirmation first, then shows a countdown dialog that
        // starts at 15.
        ctl.newIntent(new Intent(activity, MainActivity.class).putExtra("more_action", "refresh"));
        dialogView("REFRESH करो").performClick();
        assertNotNull(dialogView("15"));
        // After 14 s the countdown is still showing. The fetch count is taken before the fifteenth
        // second, so it covers only the fetch that follows the close.
        idle(14);
        assertNotNull(dialogView("seconds"));
        long before = configFetches();
        idle(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> (ONE + "/game_board.php").equals(loaded(activity)));
        assertEquals(before + 1, configFetches());
        assertEquals(TWO, activity.WEBSITE_URL_2);

        activity.findViewById(R.id.navWallet).performClick();
        // A full refresh removes base_url and clears the WebView cache within 120 s. One more
        // second later it refetches the config and stores ONE again.
        ctl.newIntent(new Intent(activity, MainActivity.class).putExtra("more_action", "full_refresh"));
        dialogView("FULL REFRESH करो").performClick();
        idle(120);
        assertNull(app.getSharedPreferences("AppConfigPrefs", 0).getString("base_url", null));
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        idle(1);
        waitFor(() -> (ONE + "/game_board.php").equals(loaded(activity)));
        assertEquals(before + 2, configFetches());
        assertEquals(ONE, app.getSharedPreferences("AppConfigPrefs", 0).getString("base_url", null));

        // with the config service down, the saved addresses stay for the next start
        server.configUp = false;
        ctl.newIntent(new Intent(activity, MainActivity.class).putExtra("more_action", "refresh"));
        dialogView("REFRESH करो").performClick();
        idle(15);
        // String.valueOf turns a null toast text into "null", so contains() cannot throw while the
        // test waits for the first toast.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Using existing URLs"));
        assertEquals(ONE, app.getSharedPreferences("AppConfigPrefs", 0).getString("base_url", null));
        assertEquals(TWO, app.getSharedPreferences("AppConfigPrefs", 0).getString("base_url_2", null));
    }

    @Test
    public void jsDialogsAnswerThePageAndFileChooserReturnsPickedImage() {
        MainActivity activity = launch(null);
        WebView wv = activity.webView;
        String[] got = new String[1];
        // The receiver stores the prompt's text for a prompt result and "ok" for any other result.
        JsResult.ResultReceiver receiver = r -> got[0] = r instanceof JsPromptResult ? ((JsPromptResult) r).getStringResult() : "ok";
        shadowOf(wv).getWebChromeClient().onJsAlert(wv, ONE, "Balance low", new JsResult(receiver));
        assertNotNull(dialogView("Balance low"));
        dialogView("Continue").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("ok", got[0]);

        got[0] = null;
        JsResult confirm = new JsResult(receiver);
        shadowOf(wv).getWebChromeClient().onJsConfirm(wv, ONE, "Place bet?", confirm);
        assertNotNull(dialogView("Place bet?"));
        dialogView("Cancel").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(confirm).wasCancelled());
        // Cancel must cancel the confirm result, leaving got[0] unset.
        assertNull(got[0]);

        shadowOf(wv).getWebChromeClient().onJsPrompt(wv, ONE, "UTR?", "", new JsPromptResult(receiver));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.promptInput)).setText("123456789012");
        // The typed text reaches the page through the prompt result.
        ShadowDialog.getLatestDialog().findViewById(R.id.promptOkButton).performClick();
        assertEquals("123456789012", got[0]);

        Uri[][] picked = new Uri[2][];
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, (ValueCallback<Uri[]>) u -> picked[0] = u, null);
        // The picker starts for a result as an ACTION_CHOOSER intent. Returning RESULT_OK with a
        // data Uri hands that Uri to the page's callback.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked[0][0]);

        // picked[0] is made non-null first, so a null after the cancel proves the callback ran
        // with null.
        picked[0] = new Uri[0];
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, (ValueCallback<Uri[]>) u -> picked[0] = u, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);
    }

    @Test
    public void linksOpenOutsideNativeScreensOrLogOut() {
        MainActivity activity = launch(null);
        WebViewClient client = client(activity);
        for (String u : new String[]{"https://wa.me/919876543210", "https://t.me/branevik", "tel:+919876543210",
                "mailto:help@site-one.example"}) {
            // Each of these links is taken over by the app and opened through an ACTION_VIEW
            // intent carrying the same URL.
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, u));
            Intent out = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(u, out.getDataString());
        }
        // Each path starts its native screen for a result, passing the site address and the amount
        // from the query string. A value of -1 means the amount extra is absent. RESULT_OK then
        // brings the WebView to wallet.php.
        Object[][] screens = {{"/add_fund.php?amount=200", AddFundActivity.class, 200},
                {"/add_fund_download_qr.php?amount=300", DownloadQrActivity.class, 300},
                {"/add_fund_enter_utr.php?amount=400", EnterUtrActivity.class, 400},
                {"/add_fund_screenshot_upload.php?amount=500", UploadScreenshotActivity.class, 500},
                {"/withdrawl.php", WithdrawActivity.class, -1}};
        for (Object[] sc : screens) {
            // The board is loaded first, so every case starts from the same page.
            activity.webView.loadUrl(ONE + "/game_board.php");
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, ONE + sc[0]));
            Intent i = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(((Class<?>) sc[1]).getName(), i.getComponent().getClassName());
            assertEquals(ONE, i.getStringExtra("extra_site_url"));
            assertEquals(sc[2], i.getIntExtra("extra_amount", -1));
            shadowOf(activity).receiveResult(i, Activity.RESULT_OK, null);
            assertEquals(ONE + "/wallet.php", loaded(activity));
        }
        // logout.php clears the session and the site cookies, then goes to LoginActivity.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, ONE + "/logout.php"));
        assertFalse(session.isLoggedIn());
        assertNull(CookieManager.getInstance().getCookie(ONE));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offerIntentShowsOfferDialog() {
        // The offer extras open a dialog showing the message with its HTML tags removed.
        MainActivity activity = launch(new Intent(app, MainActivity.class).putExtra("show_offer", true)
                .putExtra("offer_text", "<b>50% bonus</b> today").putExtra("offer_image", ONE + "/images/offer.png"));
        idle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("50% bonus today", ((TextView) dialog.findViewById(R.id.offerMessage)).getText().toString());
        // wide enough for the message to read on a few lines, not a few letters a line
        float density = app.getResources().getDisplayMetrics().density;
        assertTrue(dialog.getWindow().getDecorView().getWidth() >= 280 * density);
        dialog.findViewById(R.id.okButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void returnFromBackgroundChecksDeviceAndLastLoginPostsOncePerDay() throws Exception {
        // Today's date in the default locale, in the yyyy-MM-dd form compared against the session
        // and the server.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        MainActivity activity = launch(null);
        waitFor(() -> today.equals(session.getLastLoginDate()));
        assertEquals(today, member.getString("last_login"));
        // A second launch on the same day must not post update_last_login again, so the log holds
        // one call.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, server.log.stream().filter(l -> l.contains("update_last_login")).count());

        member.put("auth_token", "token-from-server");
        // Going to the background and coming back runs the device check, which copies the server's
        // auth_token into the session.
        ctl.pause().stop().restart().start().resume();
        waitFor(() -> "token-from-server".equals(session.getAuthToken()));

        // A different last_uuid on the server makes the same check log the member out and finish
        // with a toast.
        member.put("last_uuid", "another-device");
        ctl.pause().stop().restart().start().resume();
        waitFor(activity::isFinishing);
        assertEquals("Aapka account kisi aur device par login hua hai.", ShadowToast.getTextOfLatestToast());
        assertFalse(session.isLoggedIn());

        session.saveSession(member.getString("member_id"), "Ravi", "9876543210", "t");
        // A blocked UUID makes the check show the access-denied toast and go to LoginActivity.
        server.blockedUuids.add(session.getUuid());
        MainActivity second = launch(null);
        ctl.pause().stop().restart().start().resume();
        waitFor(second::isFinishing);
        assertEquals("Access denied. Please contact admin.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesToParentBoardAndAsksBeforeExit() {
        MainActivity activity = launch(null);
        // A play page maps back to its board: the Delhi jodi page goes to the Delhi board, and the
        // Mumbai single-panna page goes to the Mumbai board.
        activity.webView.loadUrl(ONE + "/delhi_game_play_jodi.php");
        activity.onBackPressed();
        assertEquals(ONE + "/delhi_game_board.php", loaded(activity));
        activity.webView.loadUrl(ONE + "/mumbai_game_single_panna.php");
        activity.onBackPressed();
        assertEquals(ONE + "/mumbai_game_board.php", loaded(activity));

        activity.webView.loadUrl(ONE + "/game_board.php");
        // On the main board, back opens an exit dialog instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(find(exit.getWindow().getDecorView(), "Do you want to exit the app?"));
        // The exit dialog may be either AlertDialog class, so the positive button is taken from
        // whichever it is. Only that button finishes the activity.
        View yes = exit instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) exit).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) exit).getButton(DialogInterface.BUTTON_POSITIVE);
        yes.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
