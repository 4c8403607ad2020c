/*
 * Hosts the app's main screen: a WebView that shows a remote site whose primary and backup base
 * URLs come from ApiManager's cache or a fresh fetch. Before each load it writes the
 * SessionManager values as cookies for both domains, then loads game_board.php under the active
 * base URL. Several Handler timers watch the load: page-load timeout, reopen timeout, a 60 s
 * safety net and marker polling. On a timeout the code switches once to the other URL, records the
 * failure time in SharedPreferences, and otherwise shows a full-screen close/refresh overlay. Many
 * public static methods take the activity first and forward to private instance code so the
 * listener and runnable classes can reach it. Shared state (WEBSITE_URL, currentUrlIndex,
 * isAppReopenLoading, retryAttemptCount, isUrlSwitchingInProgress) is set and reset by the reopen,
 * switch and popup paths, so they must keep each other's flags consistent.
 */
package com.branevik.app;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.CallbackListener;
import unnamed.ClickActionListener;
import unnamed.CountdownTimerTask;
import unnamed.CustomDialogClickListener;
import unnamed.DialogActionListener;
import unnamed.DialogButtonListener;
import unnamed.DialogClickListener;
import unnamed.DialogDismissListener;
import unnamed.DismissDialogListener;
import unnamed.DualArgRunnable;
import unnamed.ExitDialogListener;
import unnamed.FileDownloadListener;
import unnamed.JsInterfaceBridge;
import unnamed.MainTaskRunnable;
import unnamed.MainWebChromeClient;
import unnamed.MainWebViewClient;
import unnamed.NetworkSpeed;
import unnamed.RefreshCountdownRunnable;
import unnamed.ReopenTimeoutRunnable;
import unnamed.SessionManager;
import unnamed.TouchScaleListener;
import unnamed.UiDispatchTask;

public class MainActivity extends BaseActivity {

    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    ApiManager apiManager;
    public SessionManager sessionManager;

    /**
     * Active base URL; every page path is built as normalizeBaseUrl(WEBSITE_URL) plus a file name,
     * and failover paths overwrite it with the backup URL. Empty means not configured yet.
     */
    public String WEBSITE_URL = "";
    /**
     * Backup base URL. Throughout this class an empty string, null or the text "NA" in any case
     * all mean "no backup", and each failover path checks all three.
     */
    public String WEBSITE_URL_2 = "";
    /**
     * Which cached URL (1 = primary, 2 = backup) WEBSITE_URL currently holds; recordUrlSuccess and
     * recordUrlFailure use it to choose which preference key to write.
     */
    public int currentUrlIndex = 1;
    /**
     * Set when a URL is judged failed by switchToBackupUrl and cleared by the refresh and retry
     * paths; refreshUrlFromDatabase saves and restores it with the other failover state.
     */
    boolean url1Failed = false;
    boolean url2Failed = false;
    /**
     * Epoch millis when a primary load began; 0 means no load is being timed, and
     * isUrl1LoadTimeout returns false for it.
     */
    public long url1LoadStartTime = 0;

    private String BASE_DOMAIN = "";

    /**
     * Launchers must be registered in onCreate before the activity starts; each is paired with a
     * CallbackListener built with its own integer.
     */
    private ActivityResultLauncher<Intent> fileChooserLauncher;
    public ActivityResultLauncher<Intent> uploadScreenshotLauncher;
    public ActivityResultLauncher<Intent> addFundLauncher;
    public ActivityResultLauncher<Intent> withdrawLauncher;

    /**
     * Handler for the page-load timeout and the blank-page check; both runnables are removed by
     * key before being replaced so at most one of each is pending.
     */
    public final Handler pageLoadHandler = new Handler();
    public boolean pageLoadErrorDetected = false;
    /**
     * 15 000 ms, the delay used by startPageLoadTimeout before checkPageLoadTimeout runs.
     */
    private final long PAGE_LOAD_TIMEOUT = 15000;
    public Runnable pageLoadTimeoutRunnable;
    public Runnable blankPageCheckRunnable;

    private ValueCallback<Uri[]> pendingFileChooserCallback;

    /**
     * WebView file-chooser callback; it must get exactly one answer (a Uri array or null) and then
     * be cleared, which launchGallery's failure path and onFileChooserResult both do.
     */
    public ValueCallback<Uri[]> fileUploadCallback;

    /**
     * Reset to false on every URL switch and reopen so a redirect to the game board can be tried
     * again for the new URL.
     */
    public boolean gameBoardRedirectAttempted = false;
    public boolean isReopenInProgress = false;
    private final int gameBoardErrorCount = 0;
    public int gameboardRetryCount = 0;
    /**
     * True until the first onResume, which consumes it so the startup resume does not run the
     * reopen flow.
     */
    private boolean isFirstLaunch = true;
    /**
     * handleSmartUrlSwitching allows this many switches per failure cycle; with 1, the second
     * failure in a row ends in shutdown.
     */
    private static final int MAX_RETRY_ATTEMPTS = 1;
    private static final long APP_REOPEN_TIMEOUT = 15000;
    private static final long SLOW_INTERNET_TIMEOUT = 90000;
    private static final long FAST_INTERNET_TIMEOUT = 45000;
    /**
     * Five minutes (5 × 60 × 1000 = 300 000 ms): how long a recorded failure keeps a URL marked as
     * recently failed.
     */
    private static final long URL_RECOVERY_TIME = 5 * 60 * 1000;
    public View noInternetLayout;
    public RelativeLayout loadingLayout;
    private View refreshFooter;

    /**
     * Counts calls to checkInternetAndLoad made while no URL is configured; reset to 0 once a URL
     * exists or the limit popup is shown.
     */
    private int urlCheckRetryCount = 0;
    private static final int MAX_URL_CHECK_RETRY = 3;

    /**
     * True while a reopen load is being watched; the reopen timeout check and the marker polling
     * both stop when it is false, and hideLoading clears it.
     */
    public boolean isAppReopenLoading = false;
    /**
     * Holds the single pending reopen timeout; onPause, cancelAllTimers and the popups remove it
     * by reference.
     */
    public final Handler appReopenHandler = new Handler();
    public Runnable appReopenTimeoutRunnable;
    /**
     * Set in onPause and checked in onResume, so the reopen flow only runs after the activity has
     * really been paused.
     */
    private boolean isAppInBackground = false;
    /**
     * True from onCreate until the first reopen decision; onResume treats it as a reason to run
     * the reopen check.
     */
    private boolean isFreshAppStart = true;

    /**
     * Counts switches attempted in the current failure cycle; handleSmartUrlSwitching increments
     * it and successful loads or manual retries reset it to 0.
     */
    public int retryAttemptCount = 0;
    /**
     * Keys in the URL_PREFS file: last working URL index, per-URL failure timestamps, a cycle
     * counter and a both-failed flag that onResume reads.
     */
    private static final String KEY_LAST_WORKING_URL = "last_working_url";
    private static final String KEY_URL1_LAST_FAILED = "url1_last_failed_time";
    private static final String KEY_URL2_LAST_FAILED = "url2_last_failed_time";
    private static final String KEY_RETRY_CYCLE_COUNT = "retry_cycle_count";
    private static final String KEY_BOTH_URLS_FAILED = "both_urls_failed";
    /**
     * True from the start of a URL switch until the load is confirmed or the close popup appears;
     * while set, handleSmartUrlSwitching reports success without starting another switch.
     */
    public boolean isUrlSwitchingInProgress = false;
    private static final String URL_PREFS = "UrlFailureTracking";
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * 0 lets startReopenBackupUrl try the backup URL once per reopen; it becomes 1 after that
     * attempt and is reset by performReopenInternetCheck and the retry button.
     */
    private int reopenRetryCount = 0;
    /**
     * Overlay added to the window decor view by showRefreshUrlPopup; kept so it can be removed
     * later.
     */
    private View refreshUrlPopupView = null;
    public boolean isShowingPleaseWaitScreen = false;
    /**
     * True while the close/reopen overlay is attached; onResume dismisses it and restarts the
     * reopen check.
     */
    private boolean isCloseReopenPopupVisible = false;

    /**
     * Only this request code is handled in onRequestPermissionsResult; the notification request
     * uses 201 and gets no toast.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final int GALLERY_PERMISSION_REQUEST_CODE = 200;
    /**
     * Once true, no further switching or page-load timeout handling happens; it is set just before
     * the shutdown runnable is posted.
     */
    public boolean isAppClosing = false;
    /**
     * Main-looper handler for the marker polling; kogCheckRunnable holds the one pending poll so
     * it can be removed.
     */
    private final Handler kogCheckHandler = new Handler(Looper.getMainLooper());
    private Runnable kogCheckRunnable = null;

    /**
     * Resync counters that onCreate resets to 0 after an app version change.
     */
    public int autoResyncAttemptCount = 0;
    public long autoResyncFirstTime = 0;
    private static final long RESYNC_WINDOW_MS = 60 * 1000;
    private static final int MAX_RESYNC_ATTEMPTS = 3;

    private final boolean isInRetryMode = false;
    /**
     * Handler for the 60 s safety runnable; hideLoading and the popups remove it so it only fires
     * while loading is still showing.
     */
    public final Handler globalSafetyHandler = new Handler();
    public Runnable globalSafetyRunnable = null;

    /**
     * On API 33 and above notifications need a runtime grant; below that nothing is requested.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, 201);
            }
        }
    }

    /**
     * Topic subscription needs Google Play Services, so devices where it is missing or out of date
     * return early; any exception is swallowed so startup continues.
     */
    private void subscribeToAppTopic() {
        try {
            // Skip Firebase on devices without Google Play Services
            int gmsStatus = GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(this);
            if (gmsStatus != ConnectionResult.SUCCESS) {
                return;
            }
            // The completion result goes to a CallbackListener, which can hand it to
            // onTopicSubscribed.
            FirebaseMessaging.getInstance().subscribeToTopic("app_7").addOnCompleteListener(new CallbackListener(this, 0));
        } catch (Exception e) {
        }
    }

    /**
     * On a failed subscription that carries an exception, a MainTaskRunnable is posted on the main
     * looper 5000 ms later; success and exception-less failures do nothing.
     */
    public static void onTopicSubscribed(MainActivity activity, Task<?> task) {
        if (!task.isSuccessful()) {
            Exception exception = task.getException();
            if (exception != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new MainTaskRunnable(activity, 21), 5000);
            }
        }
    }

    public static void subscribeAppTopic(MainActivity activity) {
        activity.subscribeToAppTopic();
    }

    /**
     * True only when every permission in the set for this API level is granted; on API 33+ that is
     * notifications, microphone and media images, below it microphone and external storage.
     */
    private boolean hasRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                            == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                            == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Requests the same API-dependent set that hasRequiredPermissions checks, under
     * PERMISSION_REQUEST_CODE so the result handler reports on it.
     */
    private void requestRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] permissions = {
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
            };
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        } else {
            String[] permissions = {
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Opens a single-image picker limited to JPEG and PNG types through fileChooserLauncher.
     */
    public final void launchGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/jpg", "image/png"});
            Intent chooser = Intent.createChooser(intent, "Image Select Karein");
            fileChooserLauncher.launch(chooser);
        } catch (Exception e) {
            // If the chooser cannot start, the pending WebView callback is answered with null so
            // the page's file input can be used again.
            if (fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(null);
                fileUploadCallback = null;
            }
            Toast.makeText(this, "Gallery nahi khul saka", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the page's JavaScript alert() with a custom layout; the dialog cannot be cancelled
     * by back or outside taps, so Continue or a dismiss is the only way out.
     */
    public final void showCustomAlert(String message, JsResult result) {
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.custom_alert_dialog, null);
        TextView tvMessage = customView.findViewById(R.id.alertMessage);
        tvMessage.setText(message);
        Button btnContinue = customView.findViewById(R.id.alertContinueButton);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Both the button and the dismiss listener confirm the JsResult, so the script waiting on
        // alert() always resumes.
        btnContinue.setOnClickListener(new CustomDialogClickListener(result, dialog, 2));
        dialog.setOnDismissListener(new DialogDismissListener(result, 1));
        dialog.show();
    }

    /**
     * Static target for the Continue button: confirms the result, then closes the dialog.
     */
    public static void confirmAlertClick(JsResult result, AlertDialog dialog, View v) {
        result.confirm();
        dialog.dismiss();
    }

    public static void confirmAlertDismiss(JsResult result, DialogInterface d) {
        result.confirm();
    }

    /**
     * Custom confirm() dialog: OK resolves true, Cancel resolves false, and any other dismissal
     * also resolves false through the dismiss listener.
     */
    public final void showCustomConfirm(String message, JsResult result) {
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.custom_confirm_dialog, null);
        TextView tvMessage = customView.findViewById(R.id.confirmMessage);
        tvMessage.setText(message);
        Button btnOk = customView.findViewById(R.id.confirmOkButton);
        Button btnCancel = customView.findViewById(R.id.confirmCancelButton);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        btnOk.setOnClickListener(new CustomDialogClickListener(result, dialog, 0));
        btnCancel.setOnClickListener(new CustomDialogClickListener(result, dialog, 1));
        dialog.setOnDismissListener(new DialogDismissListener(result, 0));
        dialog.show();
    }

    public static void confirmConfirmClick(JsResult result, AlertDialog dialog, View v) {
        result.confirm();
        dialog.dismiss();
    }

    /**
     * Static target for Cancel: the page's confirm() returns false.
     */
    public static void cancelConfirmClick(JsResult result, AlertDialog dialog, View v) {
        result.cancel();
        dialog.dismiss();
    }

    public static void cancelConfirmDismiss(JsResult result, DialogInterface d) {
        result.cancel();
    }

    /**
     * Custom prompt() dialog; the input is prefilled only for a non-empty default, and OK returns
     * the typed text while Cancel or dismissal returns null to the page.
     */
    public final void showCustomPrompt(String message, String defaultValue, JsPromptResult result) {
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.custom_prompt_dialog, null);
        TextView tvMessage = customView.findViewById(R.id.promptMessage);
        EditText etInput = customView.findViewById(R.id.promptInput);
        tvMessage.setText(message);
        if (defaultValue != null && !defaultValue.isEmpty()) {
            etInput.setText(defaultValue);
        }
        Button btnOk = customView.findViewById(R.id.promptOkButton);
        Button btnCancel = customView.findViewById(R.id.promptCancelButton);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        btnOk.setOnClickListener(new DialogClickListener(result, etInput, dialog, 2));
        btnCancel.setOnClickListener(new ClickActionListener(result, dialog, 0));
        dialog.setOnDismissListener(new DialogDismissListener(result, 2));
        dialog.show();
    }

    /**
     * Sends the text exactly as typed, without trimming, back to the page's prompt() call.
     */
    public static void confirmPromptClick(JsPromptResult result, EditText etInput, AlertDialog dialog, View v) {
        result.confirm(etInput.getText().toString());
        dialog.dismiss();
    }

    public static void cancelPromptClick(JsPromptResult result, AlertDialog dialog, View v) {
        result.cancel();
        dialog.dismiss();
    }

    public static void onPromptDismiss(JsPromptResult result, DialogInterface d) {
        result.cancel();
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW; when no app can, startActivity throws and
     * a toast is shown instead.
     */
    public final void openInExternalApp(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Required app installed nahi hai", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pull-to-refresh always reloads game_board.php under the active base URL rather than the
     * current page.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (isInternetAvailable()) {
                String url = normalizeBaseUrl(WEBSITE_URL) + "/game_board.php";
                if (webView != null && !isFinishing()) {
                    loadUrlSecure(url);
                }
            } else {
                // Offline: stop the spinner at once and show the no-internet view, since no load
                // will follow to end it.
                swipeRefreshLayout.setRefreshing(false);
                webView.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
                Toast.makeText(this,
                        "\u0907\u0902\u091f\u0930\u0928\u0947\u091f \u0915\u0928\u0947\u0915\u094d\u0936\u0928 \u0928\u0939\u0940\u0902 \u0939\u0948",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Configures the single WebView: JavaScript and DOM storage on, no HTTP cache, fixed 100% text
     * zoom so the system font size does not change page layout, and no mixed HTTP content on HTTPS
     * pages.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setTextZoom(100);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Exposes a JsInterfaceBridge to page scripts as window.AndroidInterface; the inline error
        // page in showGameBoardErrorPage calls refreshToGameBoard and closeApp on it.
        webView.addJavascriptInterface(new JsInterfaceBridge(this), "AndroidInterface");
        webView.setWebViewClient(new MainWebViewClient(this));
        webView.setWebChromeClient(new MainWebChromeClient(this));
        webView.setDownloadListener(new FileDownloadListener(this));
    }

    /**
     * Hands a WebView download to DownloadManager, copying the WebView's cookies and user agent
     * for that URL so the download request carries the same session.
     */
    public final void downloadFile(String url, String userAgent, String contentDisposition, String mimetype) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            String cookies = CookieManager.getInstance().getCookie(url);
            request.addRequestHeader("Cookie", cookies);
            request.addRequestHeader("User-Agent", userAgent);
            // Derives the file name from the URL, the Content-Disposition header and the MIME
            // type, and uses it for the notification title and the Downloads file.
            String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(filename);
            request.setDescription("File download ho rahi hai...");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            Toast.makeText(this, "Download shuru ho gayi: " + filename, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "Download mein error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bottom menu sheet; each button gets a DialogActionListener holding this activity, the dialog
     * and a distinct integer.
     */
    private void showMoreDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_more, null);
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            float density = getResources().getDisplayMetrics().density;
            // Lifts the sheet 160 dp above the bottom edge; at density 2.0 that is 320 px, at 3.0
            // it is 480 px.
            params.y = (int) (160 * density);
            dialog.getWindow().setAttributes(params);

            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            dialog.getWindow().setDimAmount(0.5f);
            dialog.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        view.findViewById(R.id.btnCloseMore).setOnClickListener(new DismissDialogListener(dialog, 0));

        view.findViewById(R.id.btnDelhiBetting).setOnClickListener(new DialogActionListener(this, dialog, 1));
        view.findViewById(R.id.btnMumbaiBetting).setOnClickListener(new DialogActionListener(this, dialog, 2));
        view.findViewById(R.id.btnWinningHistory).setOnClickListener(new DialogActionListener(this, dialog, 3));
        view.findViewById(R.id.btnCommissionHistory).setOnClickListener(new DialogActionListener(this, dialog, 4));
        view.findViewById(R.id.btnDelhiResult).setOnClickListener(new DialogActionListener(this, dialog, 5));
        view.findViewById(R.id.btnMumbaiResult).setOnClickListener(new DialogActionListener(this, dialog, 6));

        view.findViewById(R.id.btnRefreshApp).setOnClickListener(new DialogActionListener(this, dialog, 7));
        view.findViewById(R.id.btnAddFund).setOnClickListener(new DialogActionListener(this, dialog, 8));
        view.findViewById(R.id.btnWithdraw).setOnClickListener(new DialogActionListener(this, dialog, 9));
        view.findViewById(R.id.btnResetUrl).setOnClickListener(new DialogActionListener(this, dialog, 0));

        dialog.show();
    }

    public static void dismissDialogClick(Dialog dialog, View v) { dialog.dismiss(); }

    /**
     * Each history opener closes the menu first, then loads its page only when a base URL exists,
     * so an unconfigured app just closes the menu.
     */
    public static void openDelhiBettingHistory(MainActivity activity, Dialog dialog, View v) { dialog.dismiss(); if (!TextUtils.isEmpty(activity.WEBSITE_URL)) activity.loadUrlSecure(activity.normalizeBaseUrl(activity.WEBSITE_URL) + "/delhi_betting_history_load_more.php"); }
    public static void openMumbaiBettingHistory(MainActivity activity, Dialog dialog, View v) { dialog.dismiss(); if (!TextUtils.isEmpty(activity.WEBSITE_URL)) activity.loadUrlSecure(activity.normalizeBaseUrl(activity.WEBSITE_URL) + "/mumbai_betting_history_load_more.php"); }
    public static void openWinningHistory(MainActivity activity, Dialog dialog, View v) { dialog.dismiss(); if (!TextUtils.isEmpty(activity.WEBSITE_URL)) activity.loadUrlSecure(activity.normalizeBaseUrl(activity.WEBSITE_URL) + "/winning_history.php"); }
    public static void openCommissionHistory(MainActivity activity, Dialog dialog, View v) { dialog.dismiss(); if (!TextUtils.isEmpty(activity.WEBSITE_URL)) activity.loadUrlSecure(activity.normalizeBaseUrl(activity.WEBSITE_URL) + "/commission_history.php"); }
    public static void openDelhiResultHistory(MainActivity activity, Dialog dialog, View v) { dialog.dismiss(); if (!TextUtils.isEmpty(activity.WEBSITE_URL)) activity.loadUrlSecure(activity.normalizeBaseUrl(activity.WEBSITE_URL) + "/delhi_result_history_list.php"); }
    public static void openMumbaiResultHistory(MainActivity activity, Dialog dialog, View v) { dialog.dismiss(); if (!TextUtils.isEmpty(activity.WEBSITE_URL)) activity.loadUrlSecure(activity.normalizeBaseUrl(activity.WEBSITE_URL) + "/mumbai_result_history_list.php"); }

    public static void openStylishRefreshFromMore(MainActivity activity, Dialog dialog, View v) { dialog.dismiss(); activity.showStylishRefreshDialog(); }
    /**
     * Opens the add-fund screen with the active base URL as "extra_site_url"; its result returns
     * through addFundLauncher.
     */
    public static void openAddFundFromMore(MainActivity activity, Dialog dialog, View v) { dialog.dismiss(); Intent intent = new Intent(activity, AddFundActivity.class); intent.putExtra("extra_site_url", activity.WEBSITE_URL); activity.addFundLauncher.launch(intent); }
    public static void openWithdrawFromMore(MainActivity activity, Dialog dialog, View v) { dialog.dismiss(); Intent intent = new Intent(activity, WithdrawActivity.class); intent.putExtra("extra_site_url", activity.WEBSITE_URL); activity.withdrawLauncher.launch(intent); }
    public static void openFullRefreshFromMore(MainActivity activity, Dialog dialog, View v) { dialog.dismiss(); activity.showStylishFullRefreshDialog(); }

    public static void showMainMenu(MainActivity activity) {
        activity.showMoreDialog();
    }

    /**
     * Profile sheet filled from the stored session; name and mobile each fall back to an empty
     * string when the session is missing or unreadable.
     */
    private void showProfileDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_profile, null);
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            float density = getResources().getDisplayMetrics().density;
            // 62 dp above the bottom edge, the same offset the close/reopen overlay keeps free at
            // the bottom.
            params.y = (int) (62 * density);
            dialog.getWindow().setAttributes(params);

            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView tvName = view.findViewById(R.id.tvProfileName);
        TextView tvMobile = view.findViewById(R.id.tvProfileMobile);
        TextView tvReferCode = view.findViewById(R.id.tvReferCode);
        EditText etPassword = view.findViewById(R.id.etProfilePassword);
        TextView btnShowPassword = view.findViewById(R.id.btnShowPassword);
        Button btnUpdate = view.findViewById(R.id.btnUpdateProfile);
        View btnRefreshApp = view.findViewById(R.id.btnRefreshApp);
        View btnResetUrl = view.findViewById(R.id.btnResetUrl);
        TextView tvResetCountdown = view.findViewById(R.id.tvResetCountdown);

        String memberName;
        try {
            JSONObject session = sessionManager.readSession();
            memberName = session != null ? session.optString("member_name", "") : "";
        } catch (Exception e) {
            memberName = "";
        }
        tvName.setText(memberName);
        String memberMobile = "";
        try {
            JSONObject session = sessionManager.readSession();
            if (session != null) {
                memberMobile = session.optString("member_mobile", "");
            }
        } catch (Exception ignored) {}
        tvMobile.setText(memberMobile);
        // The refer-code field shows the member id.
        tvReferCode.setText(sessionManager.getMemberId());

        view.findViewById(R.id.btnCloseProfile).setOnClickListener(new DismissDialogListener(dialog, 1));

        // One-element array so the toggle listener can flip the shared visibility state across
        // clicks.
        boolean[] isPasswordVisible = {false};
        btnShowPassword.setOnClickListener(new DialogClickListener(isPasswordVisible, etPassword, btnShowPassword, 0));

        btnUpdate.setOnClickListener(new DialogClickListener(this, etPassword, dialog, 1));

        btnRefreshApp.setOnClickListener(new DialogActionListener(this, dialog, 10));

        btnResetUrl.setOnClickListener(new DialogActionListener(this, dialog, 11));

        dialog.show();
    }

    public static void dismissProfileDialog(Dialog dialog, View v) { dialog.dismiss(); }

    /**
     * Flips between visible and masked password input and swaps the button glyph.
     */
    public static void onToggleClick(boolean[] isPasswordVisible, EditText etPassword, TextView btnShowPassword, View v) {
        isPasswordVisible[0] = !isPasswordVisible[0];
        if (isPasswordVisible[0]) {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            btnShowPassword.setText("\ud83d\ude48");
        } else {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            btnShowPassword.setText("\ud83d\udc41");
        }
        // Changing the input type moves the cursor, so it is put back at the end of the text.
        etPassword.setSelection(etPassword.getText().length());
    }

    public static void onPasswordUpdateClick(MainActivity activity, EditText etPassword, Dialog dialog, View v) {
        activity.onPasswordUpdateClick(etPassword, dialog, v);
    }

    /**
     * Accepts a trimmed length from 4 to 20 inclusive: "abc" (3) and a 21-character entry each
     * show a toast and keep the dialog open.
     */
    private void onPasswordUpdateClick(EditText etPassword, Dialog dialog, View v) {
        String newPassword = etPassword.getText().toString().trim();
        if (newPassword.length() < 4) {
            Toast.makeText(this,
                    "Password \u0915\u092e \u0938\u0947 \u0915\u092e 4 characters \u0915\u093e \u0939\u094b\u0928\u093e \u091a\u093e\u0939\u093f\u090f",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (newPassword.length() > 20) {
            Toast.makeText(this,
                    "Password 20 characters \u0938\u0947 \u091c\u093c\u094d\u092f\u093e\u0926\u093e \u0928\u0939\u0940\u0902 \u0939\u094b \u0938\u0915\u0924\u093e",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Valid input closes the dialog and opens profile_update.php when a base URL exists.
        dialog.dismiss();
        if (!TextUtils.isEmpty(WEBSITE_URL)) {
            loadUrlSecure(normalizeBaseUrl(WEBSITE_URL) + "/profile_update.php");
        }
    }

    /**
     * Closes the profile sheet and starts the 15 s refresh countdown.
     */
    public static void startRefreshAppFromProfile(MainActivity activity, Dialog dialog, View v) {
        dialog.dismiss();
        activity.startRefreshAppCountdown();
    }

    /**
     * Asks for confirmation before the 120 s reset countdown; only the positive button closes the
     * profile sheet and starts it, Cancel leaves the sheet open.
     */
    public static void showResetUrlConfirm(MainActivity activity, Dialog dialog, View v) {
        new AlertDialog.Builder(activity)
                .setTitle("\u26a1 Reset URL")
                .setMessage("\u092f\u0939 \u092c\u091f\u0928 \u0938\u093f\u0930\u094d\u092b \u0924\u092c use \u0915\u0930\u0947\u0902 \u091c\u092c app \u092a\u0942\u0930\u0940 \u0924\u0930\u0939 \u092c\u0902\u0926 \u0939\u094b \u0914\u0930 \u0926\u094b\u092c\u093e\u0930\u093e \u0916\u0941\u0932\u0928\u0947 \u092a\u0930 \u092d\u0940 \u0915\u093e\u092e \u0928 \u0915\u0930\u0947\u0964\n\nClick \u0915\u0930\u0928\u0947 \u092a\u0930 120 seconds \u0915\u093e timer \u091a\u0932\u0947\u0917\u093e, \u092b\u093f\u0930 URL reset \u0939\u094b\u0917\u093e\u0964\n\n\u0915\u094d\u092f\u093e \u0906\u092a sure \u0939\u0948\u0902?")
                .setPositiveButton("\u0939\u093e\u0901, Reset \u0915\u0930\u094b", (di, which) -> {
                    dialog.dismiss();
                    activity.startResetUrlCountdown();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Decides the first page at startup: a deep link from the "load_url" extra, the cached base
     * URL, or a fresh URL fetch when nothing is cached.
     */
    private void loadInitialUrl() {
        Intent intent = getIntent();
        String initialUrl = (intent != null) ? intent.getStringExtra("load_url") : null;
        if (intent != null && initialUrl != null) {
            // The extra is removed once read so a later getIntent() does not replay the same deep
            // link.
            intent.removeExtra("load_url");
        }

        // With cached URLs, failover state is reset to "primary, nothing failed" before any load.
        if (apiManager.hasCachedUrl()) {
            WEBSITE_URL = apiManager.getCachedBaseUrl();
            WEBSITE_URL_2 = apiManager.getCachedBaseUrl2();
            currentUrlIndex = 1;
            WEBSITE_URL = apiManager.getCachedBaseUrl();
            url1Failed = false;
            url2Failed = false;
            url1LoadStartTime = 0;
            retryAttemptCount = 0;
            extractBaseDomain(WEBSITE_URL);

            // Session cookies are written for both domains so either URL can be loaded later
            // already logged in.
            resyncCookiesToNewDomain(WEBSITE_URL);
            if (WEBSITE_URL_2 != null && !WEBSITE_URL_2.isEmpty()) {
                resyncCookiesToNewDomain(WEBSITE_URL_2);
            }

            // A deep link outside the site's domains never loads in the WebView: http(s) links
            // open externally and anything else is dropped.
            if (!TextUtils.isEmpty(initialUrl) && !isSiteUrl(initialUrl)) {
                if (URLUtil.isNetworkUrl(initialUrl)) {
                    openInExternalApp(initialUrl);
                }
                initialUrl = null;
            }

            if (!TextUtils.isEmpty(initialUrl)) {
                if (isInternetAvailable()) {
                    webView.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);
                    loadUrlSecure(initialUrl);
                } else {
                    webView.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
                return;
            }

            // With no deep link, the cached URL goes through the normal reopen check, which loads
            // game_board.php and starts the timeouts.
            if (isInternetAvailable()) {
                checkInternetAndLoad();
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);
                addRefreshButtonToLoading("No Internet - Cached URL Available");
                // Offline with a cached URL: the loading screen stays up and a MainTaskRunnable is
                // posted 30 000 ms later.
                new Handler().postDelayed(new MainTaskRunnable(this, 1), 30000);
            }
        } else {
            if (isInternetAvailable()) {
                Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();
                // Nothing cached: the URL must be fetched, with isFirstTime true, before anything
                // can load; offline here just shows the no-internet view.
                fetchLatestUrlFromDatabase(true);
            } else {
                webView.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
                Toast.makeText(this,
                        "\u26a0\ufe0f \u092a\u0939\u0932\u0940 \u092c\u093e\u0930 \u0907\u0902\u091f\u0930\u0928\u0947\u091f \u0915\u0928\u0947\u0915\u094d\u0936\u0928 \u091c\u093c\u0930\u0942\u0930\u0940 \u0939\u0948",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void runStartupStep(MainActivity activity) {
        activity.runStartupStep();
    }

    /**
     * Hides the loader, then either starts the normal load check or shows the no-internet view.
     */
    private void runStartupStep() {
        hideLoading();
        if (isInternetAvailable()) {
            checkInternetAndLoad();
        } else {
            webView.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }

    final void extractBaseDomain(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            if (host != null) {
                // Remove www. prefix
                BASE_DOMAIN = host.startsWith("www.") ? host.substring(4) : host;
            }
        } catch (Exception e) {
            // Silent fail
        }
    }

    /**
     * True only for http or https URLs whose host belongs to one of the two base URLs' domains.
     */
    private boolean isSiteUrl(String url) {
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || host == null
                    || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            for (String base : new String[]{WEBSITE_URL, WEBSITE_URL_2}) {
                String domain = extractDomainForCookie(base).toLowerCase(Locale.ROOT);
                // With a base domain ".h", host "h" matches through the substring without the dot
                // and "sub.h" through endsWith, while "xh" fails because the dot is part of the
                // suffix; length > 1 skips bases that gave an empty domain.
                if (domain.length() > 1 && (host.equals(domain.substring(1)) || host.endsWith(domain))) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private String extractDomainForCookie(String url) {
        try {
            String host = new URI(url).getHost();
            if (host != null && !host.isEmpty()) {
                return "." + (host.startsWith("www.") ? host.substring(4) : host);
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Fetches the base URL with a MainUrlRefreshListener that gets this activity and the
     * first-time flag.
     */
    public final void fetchLatestUrlFromDatabase(boolean isFirstTime) {
        apiManager.fetchBaseUrl(new MainUrlRefreshListener(this, isFirstTime));
    }

    /**
     * Variant whose listener also carries success and error callbacks; refreshUrlFromDatabase uses
     * it to commit or roll back its state.
     */
    private void fetchLatestUrlFromDatabase(boolean isFirstTime, Runnable onSuccess, Runnable onError) {
        apiManager.fetchBaseUrl(new MainUrlFetchListener(this, isFirstTime, onSuccess, onError));
    }

    /**
     * With a real URL configured, the retry counter resets and the reopen check loads the page;
     * the fixed literal compared here counts as unconfigured.
     */
    private void checkInternetAndLoad() {
        if (!TextUtils.isEmpty(WEBSITE_URL) && !WEBSITE_URL.equals("https://example.com")) {
            urlCheckRetryCount = 0;
            performReopenInternetCheck();
        } else {
            // Without a URL, calls 1 to 3 each schedule retries; the fourth call sees the count at
            // 3, shows the close popup and resets to 0.
            if (urlCheckRetryCount >= MAX_URL_CHECK_RETRY) {
                hideLoading();
                showCloseReopenPopup("App Not Configured - URL unavailable after 3 attempts");
                urlCheckRetryCount = 0;
            } else {
                urlCheckRetryCount++;
                loadingLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);
                addRefreshButtonToLoading("URL Loading Retry " + urlCheckRetryCount);
                // Each retry posts two runnables: one 3000 ms later and one 15 000 ms later.
                new Handler().postDelayed(new MainTaskRunnable(this, 15), 3000);
                new Handler().postDelayed(new MainTaskRunnable(this, 6), 15000);
            }
        }
    }


    public static void runSecondaryCheck(MainActivity activity) {
        activity.runSecondaryCheck();
    }

    /**
     * Re-enters checkInternetAndLoad, clearing the retry count first when a URL has arrived.
     */
    private void runSecondaryCheck() {
        if (!TextUtils.isEmpty(WEBSITE_URL) && !WEBSITE_URL.equals("https://example.com")) {
            urlCheckRetryCount = 0;
            checkInternetAndLoad();
        } else {
            checkInternetAndLoad();
        }
    }

    public static void showClosePopupIfUrlMissing(MainActivity activity) {
        activity.showClosePopupIfUrlMissing();
    }

    /**
     * Runs after a wait; shows the close popup only if the URL is still missing and the activity
     * is alive, so a URL that arrived meanwhile is left alone.
     */
    private void showClosePopupIfUrlMissing() {
        if ((TextUtils.isEmpty(WEBSITE_URL) || WEBSITE_URL.equals("https://example.com"))
                && !isFinishing() && !isDestroyed()) {
            hideLoading();
            showCloseReopenPopup("URL Loading Failed - 15s");
        }
    }

    /**
     * Skips the device check when logged out or when member id or uuid is missing, and runs the
     * network call on a new thread so the main thread is not blocked.
     */
    private void checkDeviceStatusInBackground() {
        if (!sessionManager.isLoggedIn()) return;
        String memberId = sessionManager.getMemberId();
        String uuid = sessionManager.getUuid();
        if (memberId == null || memberId.isEmpty() || uuid == null || uuid.isEmpty()) {
            return;
        }
        new Thread(new DualArgRunnable(this, memberId, uuid, 0)).start();
    }

    public static void checkDeviceStatusOnServer(MainActivity activity, String memberId, String uuid) {
        activity.checkDeviceStatusOnServer(memberId, uuid);
    }

    /**
     * POSTs {"uuid","member_id"} as JSON to the cached base URL plus /api/check_device_status.php
     * with 8 s connect and read timeouts, then acts on the "status" field.
     */
    private void checkDeviceStatusOnServer(String memberId, String uuid) {
        try {
            String baseUrl = apiManager.getCachedBaseUrl();
            // No cached URL means there is nothing to ask, so the check is skipped.
            if (baseUrl == null || baseUrl.isEmpty()) {
                return;
            }
            HttpURLConnection connection =
                    (HttpURLConnection) new URL(baseUrl.concat("/api/check_device_status.php")).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            JSONObject body = new JSONObject();
            body.put("uuid", uuid);
            body.put("member_id", memberId);
            OutputStream os = connection.getOutputStream();
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            os.close();
            // Reads the whole body line by line into one string before parsing it as JSON.
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                response.append(line);
            }
            br.close();
            connection.disconnect();
            JSONObject json = new JSONObject(response.toString());
            String status = json.optString("status");
            // "allowed": a non-empty token that differs from the stored one is written into the
            // session file, then a UI runnable is posted; the same token changes nothing.
            if ("allowed".equals(status)) {
                String newToken = json.optString("auth_token", "");
                String currentToken = sessionManager.getAuthToken();
                if (!newToken.isEmpty() && !newToken.equals(currentToken)) {
                    // Store the refreshed token in the session file
                    try {
                        JSONObject session = sessionManager.readSession();
                        if (session != null) {
                            session.put("auth_token", newToken);
                            // The session JSON is rewritten in full with the new auth_token; a
                            // missing or unreadable session skips the write.
                            FileOutputStream stream = new FileOutputStream(sessionManager.sessionFile);
                            stream.write(session.toString().getBytes());
                            stream.close();
                        }
                    } catch (Exception ignored) {}
                    safeRunOnUiThread(new MainTaskRunnable(this, 4));
                }
                return;
            }
            // Any status other than "allowed", "device_changed" or "blocked" is ignored.
            if (!"device_changed".equals(status) && !"blocked".equals(status)) {
                return;
            }
            String message = "device_changed".equals(status)
                    ? "Aapka account kisi aur device par login hua hai."
                    : "Access denied. Please contact admin.";
            // The reply is read on a background thread, so the message is shown through
            // runOnUiThread; network and JSON errors end silently.
            runOnUiThread(new UiDispatchTask(this, 7, message));
        } catch (Exception e) {
        }
    }

    public static void resyncDomainsOnMainThread(MainActivity activity) {
        activity.resyncDomainsOnMainThread();
    }

    /**
     * Rewrites session cookies for the primary and any real backup domain, then flushes so they
     * reach persistent storage.
     */
    private void resyncDomainsOnMainThread() {
        if (WEBSITE_URL != null && !WEBSITE_URL.isEmpty()) {
            resyncCookiesToNewDomain(WEBSITE_URL);
        }
        if (WEBSITE_URL_2 != null && !WEBSITE_URL_2.isEmpty() && !WEBSITE_URL_2.equalsIgnoreCase("NA")) {
            resyncCookiesToNewDomain(WEBSITE_URL_2);
        }
        CookieManager.getInstance().flush();
    }

    public static void logoutWithMessage(MainActivity activity, String message) {
        activity.logoutWithMessage(message);
    }

    /**
     * Clears the stored session, all cookies and WebView cache and history, then opens
     * LoginActivity in a cleared task so back cannot return here.
     */
    private void logoutWithMessage(String message) {
        sessionManager.clearSession();
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public static void refreshDeviceRegistration(MainActivity activity) {
        activity.checkDeviceStatusInBackground();
    }

    /**
     * Adopts a login the web page made: reads session values from the cookies for the URL and
     * saves them, only when not already logged in.
     */
    public final void extractAndSaveSessionFromCookies(String url) {
        try {
            if (sessionManager.isLoggedIn()) {
                return;
            }
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null && !cookies.isEmpty()) {
                String memberId = parseCookieValue(cookies, "member_id7");
                String memberName = parseCookieValue(cookies, "member_name7");
                String memberMobile = parseCookieValue(cookies, "member_mobile7");
                String authToken = parseCookieValue(cookies, "auth_token7");
                // Saving needs both member id and mobile; a missing name or token is stored as "".
                if (!TextUtils.isEmpty(memberId) && !TextUtils.isEmpty(memberMobile)) {
                    sessionManager.saveSession(memberId, memberName == null ? "" : memberName, memberMobile,
                            authToken == null ? "" : authToken);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Returns the value of the first cookie exactly named "name"; for "a=1; member_id7=42" and
     * "member_id7" it gives "42", and "member_id70=5" does not match because the '=' is part of
     * the prefix.
     */
    private String parseCookieValue(String cookies, String name) {
        for (String part : cookies.split(";")) {
            String trimmed = part.trim();
            if (trimmed.startsWith(name + "=")) {
                return trimmed.substring(name.length() + 1).trim();
            }
        }
        return null;
    }

    /**
     * Builds a fresh header map on every call for loadUrlSecure.
     */
    private Map<String, String> getSecurityHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-App-Token", "YOUR_APP_TOKEN");
        headers.put("User-Agent", "WebApp-Android/1.0");
        return headers;
    }

    /**
     * Loads only while the WebView exists and the activity is alive; the extra headers go with
     * this top-level request only, not with the page's sub-resources.
     */
    public final void loadUrlSecure(String url) {
        if (webView != null && !isFinishing() && !isDestroyed()) {
            try {
                webView.loadUrl(url, getSecurityHeaders());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Skips the runnable once the activity is finishing or destroyed, so late timers and
     * background threads cannot touch dead views.
     */
    public final void safeRunOnUiThread(Runnable runnable) {
        if (!isFinishing() && !isDestroyed()) {
            try {
                runOnUiThread(runnable);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same teardown as logoutWithMessage, followed by a fixed success toast.
     */
    public final void handleLogout() {
        sessionManager.clearSession();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        webView.clearCache(true);
        webView.clearHistory();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        Toast.makeText(this, "Logged out successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Requires Wi-Fi, cellular or Ethernet transport plus both the INTERNET and VALIDATED
     * capabilities, so a network behind an unanswered captive portal counts as offline.
     */
    public final boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        Network network = cm.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        if (capabilities == null) return false;
        boolean hasTransport = (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        );
        boolean hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean hasValidated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        return hasTransport && hasInternet && hasValidated;
    }

    /**
     * Classifies the link as SLOW or MEDIUM_FAST; startReopenTimeoutCycle uses the result to
     * choose the reopen timeout.
     */
    private NetworkSpeed checkInternetSpeed() {
        if (!isInternetAvailable()) {
            return NetworkSpeed.NO_INTERNET;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return NetworkSpeed.MEDIUM_FAST;
            Network network = cm.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities != null) {
                    int downstream = capabilities.getLinkDownstreamBandwidthKbps();
                    // Converts kilobits to kilobytes: 600 kbps gives 75 KB/s, which is SLOW, while
                    // 1600 kbps gives 200 KB/s, MEDIUM_FAST.
                    int speedKBps = downstream / 8;
                    if (speedKBps < 100) {
                        return NetworkSpeed.SLOW;
                    }
                    return NetworkSpeed.MEDIUM_FAST;
                }
            }
            // Fallback when no capabilities are available: Wi-Fi is fast, 2G-class mobile subtypes
            // are slow and everything else is fast.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                int type = networkInfo.getType();
                int subType = networkInfo.getSubtype();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return NetworkSpeed.MEDIUM_FAST;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return NetworkSpeed.SLOW;
                        default:
                            return NetworkSpeed.MEDIUM_FAST;
                    }
                }
            }
        } catch (Exception e) {
        }
        return NetworkSpeed.MEDIUM_FAST;
    }

    /**
     * Frees WebView memory in steps: moderate or low pressure only asks the WebView to free
     * memory, critical also clears its in-memory cache and form data.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
                if (webView != null) {
                    try {
                        webView.freeMemory();
                    } catch (Exception e) {
                        System.gc();
                    }
                }
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                if (webView != null) {
                    webView.clearCache(false);
                    webView.clearFormData();
                    try {
                        webView.freeMemory();
                    } catch (Exception e) {
                        System.gc();
                    }
                    System.gc();
                }
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                if (webView != null) {
                    webView.freeMemory();
                }
                break;
        }
    }

    /**
     * Same cleanup as the critical trim level.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (webView != null) {
            try {
                webView.freeMemory();
            } catch (Exception e) {
                System.gc();
            }
            webView.clearFormData();
            System.gc();
        }
    }

    // Keeps the screen on while the device charges
    public static void checkChargingState(MainActivity activity) {
        // The flag is cleared when not charging, so the screen-on state stays correct only if this
        // runs again after the charging state changes.
        BatteryManager battery = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        if (battery != null && battery.isCharging()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Only hides the refresh footer.
     */
    final void addRefreshButtonToLoading(String message) {
        hideFooter();
    }

    /**
     * Marks a URL as good: remembers its index, clears the both-failed flag and cycle count, and
     * removes only that URL's failure timestamp.
     */
    public final void recordUrlSuccess(int urlIndex) {
        SharedPreferences prefs = getSharedPreferences(URL_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAST_WORKING_URL, urlIndex);
        editor.putBoolean(KEY_BOTH_URLS_FAILED, false);
        editor.putInt(KEY_RETRY_CYCLE_COUNT, 0);
        if (urlIndex == 1) {
            editor.remove(KEY_URL1_LAST_FAILED);
        } else {
            editor.remove(KEY_URL2_LAST_FAILED);
        }
        editor.apply();
    }

    /**
     * Stamps the current time as the URL's last failure; hasUrlRecentlyFailed reads it.
     */
    public final void recordUrlFailure(int urlIndex) {
        SharedPreferences prefs = getSharedPreferences(URL_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long currentTime = System.currentTimeMillis();
        if (urlIndex == 1) {
            editor.putLong(KEY_URL1_LAST_FAILED, currentTime);
        } else {
            editor.putLong(KEY_URL2_LAST_FAILED, currentTime);
        }
        editor.apply();
    }

    /**
     * A failure 4 minutes ago gives 240 000 < 300 000, so true; after 6 minutes it is false; a
     * missing timestamp (0) is never recent.
     */
    private boolean hasUrlRecentlyFailed(int urlIndex) {
        SharedPreferences prefs = getSharedPreferences(URL_PREFS, MODE_PRIVATE);
        String key = (urlIndex == 1) ? KEY_URL1_LAST_FAILED : KEY_URL2_LAST_FAILED;
        long lastFailTime = prefs.getLong(key, 0);
        if (lastFailTime == 0) return false;
        long timeSinceFailed = System.currentTimeMillis() - lastFailTime;
        return timeSinceFailed < URL_RECOVERY_TIME;
    }

    /**
     * Picks the start URL: the one not recently failed when exactly one failed, otherwise the last
     * working index, which defaults to 1.
     */
    private int getSmartStartingUrl() {
        SharedPreferences prefs = getSharedPreferences(URL_PREFS, MODE_PRIVATE);
        boolean url1RecentlyFailed = hasUrlRecentlyFailed(1);
        boolean url2RecentlyFailed = hasUrlRecentlyFailed(2);
        int lastWorking = prefs.getInt(KEY_LAST_WORKING_URL, 1);
        if (url1RecentlyFailed && url2RecentlyFailed) {
            return lastWorking;
        }
        if (url1RecentlyFailed && !url2RecentlyFailed) {
            return 2;
        }
        if (url2RecentlyFailed && !url1RecentlyFailed) {
            return 1;
        }
        return lastWorking;
    }

    /**
     * Returns true when a switch starts or is already running, false when closing, when there is
     * no backup (close popup shown) or when retries are used up.
     */
    public final boolean handleSmartUrlSwitching(String reason) {
        if (isAppClosing) {
            return false;
        }
        if (isUrlSwitchingInProgress) {
            return true;
        }
        if (WEBSITE_URL_2 == null || WEBSITE_URL_2.isEmpty() || WEBSITE_URL_2.equalsIgnoreCase("NA")) {
            showCloseReopenPopup(reason);
            return false;
        }
        // Count 0 becomes 1 ≤ 1, so the first failure switches; a second failure in the same cycle
        // makes it 2, marks both URLs failed and starts shutdown.
        retryAttemptCount++;
        if (retryAttemptCount <= MAX_RETRY_ATTEMPTS) {
            int targetIndex = (currentUrlIndex == 1) ? 2 : 1;
            return performUrlSwitch(targetIndex, reason);
        }
        recordBothUrlsFailure();
        isAppClosing = true;
        safeRunOnUiThread(new MainTaskRunnable(this, 19));
        return false;
    }

    /**
     * Cancels every timer, blanks the page and clears history, then posts a MainTaskRunnable 300
     * ms later.
     */
    public static void blankWebViewAndShutdown(MainActivity activity) {
        activity.blankWebViewAndShutdown();
    }

    private void blankWebViewAndShutdown() {
        cancelAllTimers();
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.clearHistory();
        }
        new Handler().postDelayed(new MainTaskRunnable(this, 12), 300);
    }

    /**
     * Finishes the activity and ends the whole process.
     */
    public static void shutdownApp(MainActivity activity) {
        activity.finish();
        System.exit(0);
    }

    /**
     * Increments the cycle counter and sets the both-failed flag that onResume checks to force a
     * reopen.
     */
    private void recordBothUrlsFailure() {
        SharedPreferences prefs = getSharedPreferences(URL_PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int currentCount = prefs.getInt(KEY_RETRY_CYCLE_COUNT, 0);
        editor.putInt(KEY_RETRY_CYCLE_COUNT, currentCount + 1);
        editor.putBoolean(KEY_BOTH_URLS_FAILED, true);
        editor.apply();
    }

    /**
     * Switches to the cached URL for the given index, not to the WEBSITE_URL_2 field; a missing
     * cached URL leads to the close popup instead.
     */
    private boolean performUrlSwitch(int targetUrlIndex, String reason) {
        String targetUrl = (targetUrlIndex == 1) ? apiManager.getCachedBaseUrl() : apiManager.getCachedBaseUrl2();
        if (targetUrl == null || targetUrl.isEmpty()) {
            showResetUrlOrPleaseWait(reason);
            return false;
        }
        currentUrlIndex = targetUrlIndex;
        WEBSITE_URL = targetUrl;
        extractBaseDomain(targetUrl);
        // Set before loading so overlapping failure reports return early from
        // handleSmartUrlSwitching instead of starting a second switch.
        isUrlSwitchingInProgress = true;
        if (blankPageCheckRunnable != null) {
            pageLoadHandler.removeCallbacks(blankPageCheckRunnable);
        }
        pageLoadErrorDetected = false;
        gameBoardRedirectAttempted = false;
        // Cookies for the target and any real backup domain are written and flushed before the
        // load so its first request carries the session.
        resyncCookiesToNewDomain(targetUrl);
        String backupUrl = (targetUrlIndex == 1) ? apiManager.getCachedBaseUrl2() : apiManager.getCachedBaseUrl();
        if (backupUrl != null && !backupUrl.isEmpty() && !backupUrl.equalsIgnoreCase("NA")) {
            resyncCookiesToNewDomain(backupUrl);
        }
        CookieManager.getInstance().flush();
        // The load runs through safeRunOnUiThread, so it can also be started from a background
        // thread.
        safeRunOnUiThread(() -> {
            showLoadingScreenWithButton("Smart URL Switch to URL" + targetUrlIndex);
            webView.clearHistory();
            loadUrlSecure(normalizeBaseUrl(targetUrl) + "/game_board.php");
        });
        return true;
    }

    private ViewGroup closeReopenPopupContainer = null;

    /**
     * From URL 1 with a real backup: marks URL 1 failed, makes the backup active and loads its
     * game board, returning true.
     */
    private boolean switchToBackupUrl() {
        if (currentUrlIndex == 1 && WEBSITE_URL_2 != null &&
                !WEBSITE_URL_2.isEmpty() && !WEBSITE_URL_2.equalsIgnoreCase("NA")) {

            String url2 = WEBSITE_URL_2;
            url1Failed = true;
            currentUrlIndex = 2;
            WEBSITE_URL = url2;
            extractBaseDomain(url2);

            resyncCookiesToNewDomain(WEBSITE_URL_2);
            pageLoadErrorDetected = false;
            webView.clearHistory();

            loadUrlSecure(normalizeBaseUrl(WEBSITE_URL) + "/game_board.php");
            return true;

        }

        // Otherwise nothing loads; URL 2 is marked failed when active, or both are marked failed
        // when no backup exists, and false tells the caller to stop.
        if (currentUrlIndex == 2) {
            url2Failed = true;
        } else if (WEBSITE_URL_2 == null || WEBSITE_URL_2.isEmpty() || WEBSITE_URL_2.equalsIgnoreCase("NA")) {
            url1Failed = true;
            url2Failed = true;
        }
        return false;
    }

    /**
     * Writes the session into cookies for one site so its pages see the login; it does nothing
     * without both member id and mobile.
     */
    public final void resyncCookiesToNewDomain(String newWebsiteUrl) {
        try {
            String memberId = sessionManager.getMemberId();
            String memberName;
            try {
                JSONObject session = sessionManager.readSession();
                memberName = session != null ? session.optString("member_name", "") : "";
            } catch (Exception e) {
                memberName = "";
            }
            String memberMobile = "";
            try {
                JSONObject session = sessionManager.readSession();
                if (session != null) {
                    memberMobile = session.optString("member_mobile", "");
                }
            } catch (Exception ignored) {}
            String authToken = sessionManager.getAuthToken();
            if (TextUtils.isEmpty(memberId) || TextUtils.isEmpty(memberMobile)) return;

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String domain = extractDomainForCookie(newWebsiteUrl);
            // max-age 315 360 000 s equals 3650 days (10 × 365 × 86 400), so these cookies
            // effectively never expire.
            String sharedAttrs = "; path=/; domain=" + domain + "; max-age=315360000";

            // First set: domain cookies keyed by the dotted domain, visible to the base host and
            // its subdomains.
            cookieManager.setCookie(domain, "member_id7=" + memberId + sharedAttrs);
            cookieManager.setCookie(domain, "member_name7=" + memberName + sharedAttrs);
            cookieManager.setCookie(domain, "member_mobile7=" + memberMobile + sharedAttrs);
            cookieManager.setCookie(domain, "auth_token7=" + authToken + sharedAttrs);
            cookieManager.setCookie(domain, "native_footer=1" + sharedAttrs);

            String fullUrl = newWebsiteUrl;
            // Second set: the same values as host-only cookies for the exact URL.
            cookieManager.setCookie(fullUrl, "member_id7=" + memberId + "; path=/; max-age=315360000");
            cookieManager.setCookie(fullUrl, "member_name7=" + memberName + "; path=/; max-age=315360000");
            cookieManager.setCookie(fullUrl, "member_mobile7=" + memberMobile + "; path=/; max-age=315360000");
            cookieManager.setCookie(fullUrl, "auth_token7=" + authToken + "; path=/; max-age=315360000");
            cookieManager.setCookie(fullUrl, "native_footer=1; path=/; max-age=315360000");

            // Flushing persists the cookies before the load that usually follows.
            cookieManager.flush();

        } catch (Exception e) {
            // Silent fail
        }
    }

    /**
     * True once more than 30 000 ms have passed since url1LoadStartTime was set.
     */
    private boolean isUrl1LoadTimeout() {
        if (url1LoadStartTime == 0) return false;
        return (System.currentTimeMillis() - url1LoadStartTime) > 30000;
    }

    /**
     * Wires the optional bottom bar: four tabs load site pages under the active base URL, and More
     * opens MoreActivity with that URL as an extra.
     */
    private void setupBottomNavBar() {
        View bottomNavBar = findViewById(R.id.bottomNavBar);
        if (bottomNavBar == null) return;

        bottomNavBar.findViewById(R.id.navHome).setOnClickListener(v -> { if (!TextUtils.isEmpty(WEBSITE_URL)) loadUrlSecure(normalizeBaseUrl(WEBSITE_URL) + "/game_board.php"); });
        bottomNavBar.findViewById(R.id.navDelhi).setOnClickListener(v -> { if (!TextUtils.isEmpty(WEBSITE_URL)) loadUrlSecure(normalizeBaseUrl(WEBSITE_URL) + "/delhi_game_board.php"); });
        bottomNavBar.findViewById(R.id.navMumbai).setOnClickListener(v -> { if (!TextUtils.isEmpty(WEBSITE_URL)) loadUrlSecure(normalizeBaseUrl(WEBSITE_URL) + "/mumbai_game_board.php"); });
        bottomNavBar.findViewById(R.id.navWallet).setOnClickListener(v -> { if (!TextUtils.isEmpty(WEBSITE_URL)) loadUrlSecure(normalizeBaseUrl(WEBSITE_URL) + "/wallet.php"); });
        bottomNavBar.findViewById(R.id.navMore).setOnClickListener(v -> {
            Intent intent = new Intent(this, MoreActivity.class);
            intent.putExtra("extra_site_url", WEBSITE_URL);
            startActivity(intent);
        });
    }

    /**
     * Startup order matters: the login check comes before setContentView, views are verified
     * before use, result launchers are registered, and setupWebView runs before loadInitialUrl so
     * loads have the clients and bridge attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);

        try {
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusBarColor));
            new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
        } catch (Exception e) {
        }

        isFreshAppStart = true;
        // Clears the both-failed flag at each create so a previous run's failure does not force a
        // reopen on the first resume.
        getSharedPreferences(URL_PREFS, MODE_PRIVATE).edit().putBoolean(KEY_BOTH_URLS_FAILED, false).apply();

        // After an app upgrade, clear old cookies and web storage
        try {
            // After an app upgrade (a stored version code that differs from the current one),
            // cookies and web storage are wiped and a resync flag is saved; a fresh install (-1)
            // skips the wipe.
            SharedPreferences verPrefs = getSharedPreferences("app_version_prefs", MODE_PRIVATE);
            int lastVersionCode = verPrefs.getInt("last_version_code", -1);
            int currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (lastVersionCode != -1 && lastVersionCode != currentVersionCode) {
                CookieManager cm = CookieManager.getInstance();
                cm.removeAllCookies(null);
                cm.flush();
                WebStorage.getInstance().deleteAllData();
                getSharedPreferences("app_version_prefs", MODE_PRIVATE).edit()
                        .putBoolean("needs_cookie_resync", true).apply();
                autoResyncAttemptCount = 0;
                autoResyncFirstTime = 0;
            }
            verPrefs.edit().putInt("last_version_code", currentVersionCode).apply();
        } catch (Exception ignored) {}

        sessionManager = new SessionManager(this);
        Intent intent = getIntent();
        // An intent with "allow_without_login" may show this screen without a saved session.
        boolean allowWithoutLogin = intent != null && intent.getBooleanExtra("allow_without_login", false);

        // Logged out: go to LoginActivity in a cleared task and stop before any layout is
        // inflated.
        if (!sessionManager.isLoggedIn() && !allowWithoutLogin) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        try {
            webView = findViewById(R.id.webView);
            swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
            noInternetLayout = findViewById(R.id.noInternetLayout);
            loadingLayout = findViewById(R.id.loadingLayout);
            refreshFooter = findViewById(R.id.refreshFooter);
            if (refreshFooter != null) {
                Button btnRefreshNow = refreshFooter.findViewById(R.id.btnRefreshNow);
                if (btnRefreshNow != null) {
                    // Disabled first to stop double taps; the reopen timeout is cancelled, the
                    // current URL marked failed, and the button is re-enabled only when no switch
                    // started.
                    btnRefreshNow.setOnClickListener(v -> {
                        v.setEnabled(false);
                        if (appReopenTimeoutRunnable != null) {
                            appReopenHandler.removeCallbacks(appReopenTimeoutRunnable);
                        }
                        recordUrlFailure(currentUrlIndex);
                        if (!handleSmartUrlSwitching("Footer REFRESH NOW")) {
                            v.setEnabled(true);
                        }
                    });
                }
            }
            // Without these four views nothing can be shown, so the activity finishes with a
            // toast.
            if (webView == null || swipeRefreshLayout == null || noInternetLayout == null || loadingLayout == null) {
                Toast.makeText(this, "Error loading app. Please reinstall.", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        apiManager = new ApiManager(this);
        fileChooserLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackListener(this, 1)::onSuccess);

        uploadScreenshotLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackListener(this, 2)::onSuccess);

        addFundLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackListener(this, 3)::onSuccess);

        withdrawLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackListener(this, 4)::onSuccess);

        Button retryButton = noInternetLayout.findViewById(R.id.retryButton);
        // The retry button repeats the full URL check and load.
        retryButton.setOnClickListener(v -> checkInternetAndLoad());
        setupSwipeRefresh();
        setupBottomNavBar();
        if (!hasRequiredPermissions()) {
            requestRequiredPermissions();
        }

        checkWebViewVersion();

        try {
            // Raises the UI thread's priority; failures are ignored.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        } catch (Exception e) {
        }

        setupWebView();
        requestNotificationPermission();
        subscribeToAppTopic();
        loadInitialUrl();

        updateLastLoginIfNeeded();

        checkForOfferIntent();
    }

    public static void onFileChooserResult(MainActivity activity, ActivityResult result) {
        activity.onFileChooserResult(result);
    }

    /**
     * Turns the picker result into the array the WebView expects: the single data URI if present,
     * otherwise every clip-data item; a cancelled pick sends null.
     */
    private void onFileChooserResult(ActivityResult result) {
        if (fileUploadCallback == null) {
            return;
        }
        Uri[] results = null;
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                } else if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    results = new Uri[count];
                    for (int i = 0; i < count; i++) {
                        results[i] = data.getClipData().getItemAt(i).getUri();
                    }
                }
            }
        }
        // The callback is answered once and cleared so it cannot be answered again later.
        fileUploadCallback.onReceiveValue(results);
        fileUploadCallback = null;
    }

    /**
     * A successful screenshot upload reloads wallet.php; these result handlers call loadUrl
     * directly, without the extra headers.
     */
    public static void onUploadScreenshotResult(MainActivity activity, ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && !TextUtils.isEmpty(activity.WEBSITE_URL)) {
            activity.webView.loadUrl(activity.normalizeBaseUrl(activity.WEBSITE_URL) + "/wallet.php");
        }
    }

    public static void onAddFundResult(MainActivity activity, ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && !TextUtils.isEmpty(activity.WEBSITE_URL)) {
            activity.webView.loadUrl(activity.normalizeBaseUrl(activity.WEBSITE_URL) + "/wallet.php");
        }
    }

    public static void onWithdrawResult(MainActivity activity, ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && !TextUtils.isEmpty(activity.WEBSITE_URL)) {
            activity.webView.loadUrl(activity.normalizeBaseUrl(activity.WEBSITE_URL) + "/wallet.php");
        }
    }

    /**
     * The new intent is stored with setIntent so later getIntent() calls see it; only the
     * "more_action" extra is acted on.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String moreAction = intent.getStringExtra("more_action");

        if (moreAction == null) return;

        // "url:" is four characters, so the rest is the target: site URLs load in the WebView,
        // other http(s) URLs open externally, anything else is ignored.
        if (moreAction.startsWith("url:")) {
            String targetUrl = moreAction.substring(4);
            if (!TextUtils.isEmpty(targetUrl)) {
                if (isSiteUrl(targetUrl)) {
                    loadUrlSecure(targetUrl);
                } else if (URLUtil.isNetworkUrl(targetUrl)) {
                    openInExternalApp(targetUrl);
                }
            }
        } else if (moreAction.equals("refresh")) {
            showStylishRefreshDialog();
        } else if (moreAction.equals("full_refresh")) {
            showStylishFullRefreshDialog();
        }
    }

    /**
     * Shows an offer one second after launch when the intent asks for it, then removes the extras
     * so it is not shown again.
     */
    private void checkForOfferIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("show_offer", false)) {
            String offerText = intent.getStringExtra("offer_text");
            String offerImage = intent.getStringExtra("offer_image");

            webView.postDelayed(new DualArgRunnable(this, offerText, offerImage, 1), 1000);

            intent.removeExtra("show_offer");
            intent.removeExtra("offer_text");
            intent.removeExtra("offer_image");
        }
    }

    public static void showOfferDialog(MainActivity activity, String offerText, String offerImage) {
        // A missing offer text falls back to a fixed default message.
        OfferDialog.show(activity, "\ud83c\udf89 Special Offer!",
                offerText == null ? "Check out our latest offer!" : offerText, offerImage);
    }

    /**
     * Reports the first launch of each day: compares today's yyyy-MM-dd with the stored date and
     * skips when they match.
     */
    private void updateLastLoginIfNeeded() {
        if (!sessionManager.isLoggedIn()) {
            return;
        }
        try {
            String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            if (todayDate.equals(sessionManager.getLastLoginDate())) {
                return;
            }
        } catch (Exception ignored) {}
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String memberId = sessionManager.getMemberId();
        String uuid = sessionManager.getUuid();
        // The POST runs on a new thread, and the date is saved only on HTTP 200, so a failed
        // report is retried on a later launch.
        new Thread(() -> {
            try {
                String baseUrl = apiManager.getCachedBaseUrl();
                if (baseUrl == null || baseUrl.isEmpty()) {
                    return;
                }
                HttpURLConnection connection =
                        (HttpURLConnection) new URL(baseUrl.concat("/api/update_last_login.php")).openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                JSONObject body = new JSONObject();
                body.put("member_id", memberId);
                body.put("uuid", uuid);
                body.put("last_login", today);
                OutputStream os = connection.getOutputStream();
                os.write(body.toString().getBytes());
                os.flush();
                os.close();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    sessionManager.saveLastLoginDate(today);
                }
                connection.disconnect();
            } catch (Exception e) {
            }
        }).start();
    }

    /**
     * 15 s countdown with a green accent; when it ends, a MainTaskRunnable runs.
     */
    private void startRefreshAppCountdown() {
        showDiceCountdown(
                15,
                "\ud83d\udd04 Refreshing App",
                "App refresh \u0939\u094b \u0930\u0939\u093e \u0939\u0948...",
                0xFF27AE60,
                new MainTaskRunnable(this, 7)
        );
    }

    /**
     * Shows a toast, then refetches the URLs with rollback on failure.
     */
    public static void runScheduledRefresh(MainActivity activity) {
        Toast.makeText(activity, "\u2705 App Refresh \u0939\u094b \u0930\u0939\u093e \u0939\u0948...", Toast.LENGTH_LONG).show();
        activity.refreshUrlFromDatabase();
    }

    /**
     * Full-refresh confirmation built in code; OK gets DialogActionListener 13 and Cancel only
     * dismisses.
     */
    private void showStylishFullRefreshDialog() {
        android.app.Dialog dialog = new android.app.Dialog(this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        int primaryColor = 0xFFC62828;  // deep red
        int softRed = 0xFFFFEBEE;
        int redBorderColor = 0xFFEF9A9A;

        // ── Root Container ──
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, 0, 0, 0);

        // ── Top Accent Bar — red ──
        View accentBar = new View(this);
        accentBar.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (4 * getResources().getDisplayMetrics().density)
        ));
        android.graphics.drawable.GradientDrawable accentGrad = new android.graphics.drawable.GradientDrawable(
                android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFFC62828, 0xFFD84315, 0xFFBF360C}
        );
        accentBar.setBackground(accentGrad);
        root.addView(accentBar);

        // ── Content Area ──
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int contentPad = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(contentPad, (int)(20 * getResources().getDisplayMetrics().density), contentPad, contentPad);

        // ── Header Row ──
        LinearLayout headerRow = new LinearLayout(this);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(android.view.Gravity.CENTER_VERTICAL);

        TextView icon = new TextView(this);
        icon.setText("\u26a1");
        icon.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 28);
        headerRow.addView(icon);

        TextView title = new TextView(this);
        title.setText("  Full Refresh");
        title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(null, android.graphics.Typeface.BOLD);
        title.setTextColor(primaryColor);
        headerRow.addView(title);

        content.addView(headerRow);

        // ── Divider ──
        View divider = new View(this);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (1 * getResources().getDisplayMetrics().density)
        );
        dividerParams.topMargin = (int) (14 * getResources().getDisplayMetrics().density);
        dividerParams.bottomMargin = (int) (14 * getResources().getDisplayMetrics().density);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(0xFFE0E0E0);
        content.addView(divider);

        // ── Warning Box — red ──
        LinearLayout warningBox = new LinearLayout(this);
        warningBox.setOrientation(LinearLayout.HORIZONTAL);
        warningBox.setGravity(android.view.Gravity.CENTER_VERTICAL);
        int warnPad = (int) (12 * getResources().getDisplayMetrics().density);
        warningBox.setPadding(warnPad, warnPad, warnPad, warnPad);

        android.graphics.drawable.GradientDrawable warnBg = new android.graphics.drawable.GradientDrawable();
        warnBg.setColor(softRed);
        warnBg.setCornerRadius((int) (12 * getResources().getDisplayMetrics().density));
        warnBg.setStroke(
                (int) (1 * getResources().getDisplayMetrics().density),
                redBorderColor
        );
        warningBox.setBackground(warnBg);

        TextView warnIcon = new TextView(this);
        warnIcon.setText("\ud83d\udea8");
        warnIcon.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 22);
        LinearLayout.LayoutParams warnIconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        warnIconParams.rightMargin = (int) (10 * getResources().getDisplayMetrics().density);
        warnIcon.setLayoutParams(warnIconParams);
        warningBox.addView(warnIcon);

        TextView warnText = new TextView(this);
        warnText.setText("\u0910\u092a \u092c\u093f\u0932\u094d\u0915\u0941\u0932 \u0915\u093e\u092e \u0928\u0939\u0940\u0902 \u0915\u0930 \u0930\u0939\u093e \u0939\u094b \u0924\u092d\u0940 \u0907\u0938 \u092c\u091f\u0928 \u0915\u094b \u0926\u092c\u093e\u090f\u0902\u0964");
        warnText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 13);
        warnText.setTextColor(primaryColor);
        warnText.setTypeface(null, android.graphics.Typeface.BOLD);
        warnText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        warningBox.addView(warnText);

        content.addView(warningBox);

        // ── Message ──
        TextView message = new TextView(this);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        msgParams.topMargin = (int) (16 * getResources().getDisplayMetrics().density);
        message.setLayoutParams(msgParams);
        message.setText("\u0907\u0938 \u092c\u091f\u0928 \u0938\u0947 Full Refresh \u0915\u0930\u0928\u0947 \u092a\u0930 2 \u092e\u093f\u0928\u091f \u0915\u093e \u0938\u092e\u092f \u0932\u0917\u0947\u0917\u093e\u0964");
        message.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 15);
        message.setTextColor(0xFF333333);
        message.setLineSpacing(0, 1.3f);
        content.addView(message);

        // ── Sub Question ──
        TextView question = new TextView(this);
        LinearLayout.LayoutParams qParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        qParams.topMargin = (int) (14 * getResources().getDisplayMetrics().density);
        question.setLayoutParams(qParams);
        question.setText("\u0915\u094d\u092f\u093e \u0906\u092a Full Refresh \u0915\u0930\u0928\u093e \u091a\u093e\u0939\u0924\u0947 \u0939\u0948\u0902?");
        question.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 14);
        question.setTextColor(0xFF666666);
        content.addView(question);

        // ── Buttons Row ──
        LinearLayout buttonsRow = new LinearLayout(this);
        buttonsRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonsRow.setGravity(android.view.Gravity.END);
        LinearLayout.LayoutParams btnRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        btnRowParams.topMargin = (int) (20 * getResources().getDisplayMetrics().density);
        buttonsRow.setLayoutParams(btnRowParams);

        // Cancel Button
        TextView cancelBtn = new TextView(this);
        cancelBtn.setText("CANCEL");
        cancelBtn.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 14);
        cancelBtn.setTextColor(0xFF888888);
        cancelBtn.setTypeface(null, android.graphics.Typeface.BOLD);
        int cancelPadH = (int) (16 * getResources().getDisplayMetrics().density);
        int cancelPadV = (int) (10 * getResources().getDisplayMetrics().density);
        cancelBtn.setPadding(cancelPadH, cancelPadV, cancelPadH, cancelPadV);
        cancelBtn.setOnClickListener(new DismissDialogListener(dialog, 3));
        buttonsRow.addView(cancelBtn);

        // OK Button — red
        TextView okBtn = new TextView(this);
        okBtn.setText("\u0939\u093e\u0901, FULL REFRESH \u0915\u0930\u094b");
        okBtn.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 14);
        okBtn.setTextColor(0xFFFFFFFF);
        okBtn.setTypeface(null, android.graphics.Typeface.BOLD);
        int okPadH = cancelPadH + 4;
        int okPadV = cancelPadV;
        okBtn.setPadding(okPadH, okPadV, okPadH, okPadV);
        android.graphics.drawable.GradientDrawable okBg = new android.graphics.drawable.GradientDrawable();
        okBg.setColor(primaryColor);
        okBg.setCornerRadius((int) (8 * getResources().getDisplayMetrics().density));
        okBtn.setBackground(okBg);
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        okParams.leftMargin = (int) (12 * getResources().getDisplayMetrics().density);
        okBtn.setLayoutParams(okParams);

        okBtn.setOnClickListener(new DialogActionListener(this, dialog, 13));

        buttonsRow.addView(okBtn);
        content.addView(buttonsRow);

        root.addView(content);

        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            android.graphics.drawable.GradientDrawable cardBg = new android.graphics.drawable.GradientDrawable();
            cardBg.setColor(0xFFFFFFFF);
            cardBg.setCornerRadius((int)(16 * getResources().getDisplayMetrics().density));
            root.setBackground(cardBg);
            // Clipping to the rounded background keeps the accent bar inside the 16 dp corners.
            root.setClipToOutline(true);
            root.setOutlineProvider(android.view.ViewOutlineProvider.BACKGROUND);
            // Dialog width is 88% of the screen: 1080 px gives 950 px after the cast truncates
            // 950.4.
            int screenWidth = (int)(getResources().getDisplayMetrics().widthPixels * 0.88);
            dialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void dismissFullRefreshDialog(Dialog dialog, View v) { dialog.dismiss(); }

    /**
     * Closes the dialog and starts the 120 s reset countdown.
     */
    public static void startResetFromFullRefresh(MainActivity activity, Dialog dialog, View v) {
        dialog.dismiss();
        activity.startResetUrlCountdown();
    }

    /**
     * Refresh confirmation built like the full-refresh one, with a blue-green accent; OK gets
     * DialogActionListener 12.
     */
    private void showStylishRefreshDialog() {
        android.app.Dialog dialog = new android.app.Dialog(this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        int softAmber = 0xFFFFF3E0;
        int amberBorderColor = 0xFFFFCC80;

        // ── Root Container ──
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, 0, 0, 0);

        // ── Top Accent Bar ──
        View accentBar = new View(this);
        accentBar.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (4 * getResources().getDisplayMetrics().density)
        ));
        android.graphics.drawable.GradientDrawable accentGrad = new android.graphics.drawable.GradientDrawable(
                android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFF1565C0, 0xFF00897B, 0xFF2E7D32}
        );
        accentBar.setBackground(accentGrad);
        root.addView(accentBar);

        // ── Content Area ──
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int contentPad = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(contentPad, (int)(20 * getResources().getDisplayMetrics().density), contentPad, contentPad);

        // ── Header Row ──
        LinearLayout headerRow = new LinearLayout(this);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(android.view.Gravity.CENTER_VERTICAL);

        TextView icon = new TextView(this);
        icon.setText("\ud83d\udd04");
        icon.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 28);
        headerRow.addView(icon);

        TextView title = new TextView(this);
        title.setText("  Refresh App");
        title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(null, android.graphics.Typeface.BOLD);
        title.setTextColor(0xFF1A1A2E);
        headerRow.addView(title);

        content.addView(headerRow);

        // ── Divider ──
        View divider = new View(this);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (1 * getResources().getDisplayMetrics().density)
        );
        dividerParams.topMargin = (int) (14 * getResources().getDisplayMetrics().density);
        dividerParams.bottomMargin = (int) (14 * getResources().getDisplayMetrics().density);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(0xFFE0E0E0);
        content.addView(divider);

        // ── Warning Box — amber ──
        LinearLayout warningBox = new LinearLayout(this);
        warningBox.setOrientation(LinearLayout.HORIZONTAL);
        warningBox.setGravity(android.view.Gravity.CENTER_VERTICAL);
        int warnPad = (int) (12 * getResources().getDisplayMetrics().density);
        warningBox.setPadding(warnPad, warnPad, warnPad, warnPad);

        android.graphics.drawable.GradientDrawable warnBg = new android.graphics.drawable.GradientDrawable();
        warnBg.setColor(softAmber);
        warnBg.setCornerRadius((int) (12 * getResources().getDisplayMetrics().density));
        warnBg.setStroke(
                (int) (1 * getResources().getDisplayMetrics().density),
                amberBorderColor
        );
        warningBox.setBackground(warnBg);

        TextView warnIcon = new TextView(this);
        warnIcon.setText("\u26a0\ufe0f");
        warnIcon.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 22);
        LinearLayout.LayoutParams warnIconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        warnIconParams.rightMargin = (int) (10 * getResources().getDisplayMetrics().density);
        warnIcon.setLayoutParams(warnIconParams);
        warningBox.addView(warnIcon);

        TextView warnText = new TextView(this);
        warnText.setText("\u0910\u092a \u0927\u0940\u092e\u093e \u091a\u0932 \u0930\u0939\u093e \u0939\u094b \u092f\u093e \u0920\u0940\u0915 \u0938\u0947 \u0915\u093e\u092e \u0928 \u0915\u0930 \u0930\u0939\u093e \u0939\u094b \u0924\u092d\u0940 \u0907\u0938 \u092c\u091f\u0928 \u0915\u094b \u0926\u092c\u093e\u090f\u0902\u0964");
        warnText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 13);
        warnText.setTextColor(0xFFBF360C);
        warnText.setTypeface(null, android.graphics.Typeface.BOLD);
        warnText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        warningBox.addView(warnText);

        content.addView(warningBox);

        // ── Message ──
        TextView message = new TextView(this);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        msgParams.topMargin = (int) (16 * getResources().getDisplayMetrics().density);
        message.setLayoutParams(msgParams);
        message.setText("\u0907\u0938 \u092c\u091f\u0928 \u0938\u0947 App Refresh \u0915\u0930\u0928\u0947 \u092a\u0930 15 \u0938\u0947\u0915\u0902\u0921 \u0932\u0917\u0947\u0917\u093e\u0964");
        message.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 15);
        message.setTextColor(0xFF333333);
        message.setLineSpacing(0, 1.3f);
        content.addView(message);

        // ── Sub Question ──
        TextView question = new TextView(this);
        LinearLayout.LayoutParams qParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        qParams.topMargin = (int) (14 * getResources().getDisplayMetrics().density);
        question.setLayoutParams(qParams);
        question.setText("\u0915\u094d\u092f\u093e \u0906\u092a Refresh \u0915\u0930\u0928\u093e \u091a\u093e\u0939\u0924\u0947 \u0939\u0948\u0902?");
        question.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 14);
        question.setTextColor(0xFF666666);
        content.addView(question);

        // ── Buttons Row ──
        LinearLayout buttonsRow = new LinearLayout(this);
        buttonsRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonsRow.setGravity(android.view.Gravity.END);
        LinearLayout.LayoutParams btnRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        btnRowParams.topMargin = (int) (20 * getResources().getDisplayMetrics().density);
        buttonsRow.setLayoutParams(btnRowParams);

        // Cancel Button
        TextView cancelBtn = new TextView(this);
        cancelBtn.setText("CANCEL");
        cancelBtn.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 14);
        cancelBtn.setTextColor(0xFF888888);
        cancelBtn.setTypeface(null, android.graphics.Typeface.BOLD);
        int cancelPadH = (int) (16 * getResources().getDisplayMetrics().density);
        int cancelPadV = (int) (10 * getResources().getDisplayMetrics().density);
        cancelBtn.setPadding(cancelPadH, cancelPadV, cancelPadH, cancelPadV);
        cancelBtn.setOnClickListener(new DismissDialogListener(dialog, 2));
        buttonsRow.addView(cancelBtn);

        // OK Button
        TextView okBtn = new TextView(this);
        okBtn.setText("\u0939\u093e\u0901, REFRESH \u0915\u0930\u094b");
        okBtn.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 14);
        okBtn.setTextColor(0xFFFFFFFF);
        okBtn.setTypeface(null, android.graphics.Typeface.BOLD);
        int okPadH = cancelPadH + 4;
        int okPadV = cancelPadV;
        okBtn.setPadding(okPadH, okPadV, okPadH, okPadV);
        android.graphics.drawable.GradientDrawable okBg = new android.graphics.drawable.GradientDrawable();
        okBg.setColor(0xFF2E7D32);
        okBg.setCornerRadius((int) (8 * getResources().getDisplayMetrics().density));
        okBtn.setBackground(okBg);
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        okParams.leftMargin = (int) (12 * getResources().getDisplayMetrics().density);
        okBtn.setLayoutParams(okParams);

        okBtn.setOnClickListener(new DialogActionListener(this, dialog, 12));

        buttonsRow.addView(okBtn);
        content.addView(buttonsRow);

        root.addView(content);

        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            android.graphics.drawable.GradientDrawable cardBg = new android.graphics.drawable.GradientDrawable();
            cardBg.setColor(0xFFFFFFFF);
            cardBg.setCornerRadius((int)(16 * getResources().getDisplayMetrics().density));
            root.setBackground(cardBg);
            root.setClipToOutline(true);
            root.setOutlineProvider(android.view.ViewOutlineProvider.BACKGROUND);
            int screenWidth = (int)(getResources().getDisplayMetrics().widthPixels * 0.88);
            dialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void dismissRefreshDialog(Dialog dialog, View v) { dialog.dismiss(); }

    /**
     * Closes the dialog and starts the 15 s refresh countdown.
     */
    public static void startRefreshAppFromDialog(MainActivity activity, Dialog dialog, View v) {
        dialog.dismiss();
        activity.startRefreshAppCountdown();
    }

    /**
     * Two-minute countdown (120 s) with a red accent before its MainTaskRunnable runs.
     */
    private void startResetUrlCountdown() {
        showDiceCountdown(
                120,
                "\u26a1 Refreshing App",
                "URL reset \u0939\u094b \u0930\u0939\u093e \u0939\u0948...",
                0xFFC62828,
                new MainTaskRunnable(this, 17)
        );
    }

    public static void resetSession(MainActivity activity) {
        activity.resetSession();
    }

    /**
     * Clears the cached URLs, WebView cache and history and the URL fields, then posts a
     * MainTaskRunnable 1000 ms later on the main looper.
     */
    private void resetSession() {
        apiManager.clearCache();
        webView.clearCache(true);
        webView.clearHistory();
        WEBSITE_URL = "";
        WEBSITE_URL_2 = "";
        currentUrlIndex = 1;
        url1Failed = false;
        url2Failed = false;
        Toast.makeText(this, "\u2705 URL Reset \u0939\u094b \u0930\u0939\u093e \u0939\u0948...", Toast.LENGTH_LONG).show();
        new Handler(Looper.getMainLooper()).postDelayed(new MainTaskRunnable(this, 18), 1000);
    }

    /**
     * Fetches the URLs again with isFirstTime true.
     */
    public static void loadStoredUrl(MainActivity activity) {
        activity.fetchLatestUrlFromDatabase(true);
    }

    /**
     * One timer field shared by both countdowns, so starting one cancels any countdown already
     * running.
     */
    private CountDownTimer resetUrlTimer = null;

    /**
     * Full-screen, non-cancellable countdown with spinning dice; onFinished runs only if the timer
     * completes, because Cancel stops it first.
     */
    private void showDiceCountdown(int seconds, String title, String subtitle, int accentColor, Runnable onFinished) {
        android.app.Dialog dialog = new android.app.Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(android.view.Gravity.CENTER);
        root.setBackgroundColor(0xF2101020);
        root.setPadding(60, 100, 60, 100);

        TextView tvTitle = new TextView(this);
        tvTitle.setText(title);
        tvTitle.setTextColor(0xFFFFFFFF);
        tvTitle.setTextSize(22);
        tvTitle.setTypeface(null, android.graphics.Typeface.BOLD);
        tvTitle.setGravity(android.view.Gravity.CENTER);
        root.addView(tvTitle);

        LinearLayout diceRow = new LinearLayout(this);
        diceRow.setOrientation(LinearLayout.HORIZONTAL);
        diceRow.setGravity(android.view.Gravity.CENTER);
        LinearLayout.LayoutParams diceRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        diceRowParams.topMargin = 60;
        diceRowParams.bottomMargin = 60;

        TextView dice1 = new TextView(this);
        dice1.setText("\ud83c\udfb2");
        dice1.setTextSize(72);
        dice1.setGravity(android.view.Gravity.CENTER);
        LinearLayout.LayoutParams dice1Params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dice1Params.rightMargin = 40;
        diceRow.addView(dice1, dice1Params);

        TextView dice2 = new TextView(this);
        dice2.setText("\ud83c\udfb2");
        dice2.setTextSize(72);
        dice2.setGravity(android.view.Gravity.CENTER);
        diceRow.addView(dice2);
        root.addView(diceRow, diceRowParams);

        TextView tvSubtitle = new TextView(this);
        tvSubtitle.setText(subtitle);
        tvSubtitle.setTextColor(0xFFCCCCCC);
        tvSubtitle.setTextSize(15);
        tvSubtitle.setGravity(android.view.Gravity.CENTER);
        root.addView(tvSubtitle);

        TextView tvCount = new TextView(this);
        tvCount.setText(String.valueOf(seconds));
        tvCount.setTextColor(accentColor);
        tvCount.setTextSize(64);
        tvCount.setTypeface(null, android.graphics.Typeface.BOLD);
        tvCount.setGravity(android.view.Gravity.CENTER);
        LinearLayout.LayoutParams tvCountParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvCountParams.topMargin = 30;
        tvCountParams.bottomMargin = 10;
        root.addView(tvCount, tvCountParams);

        TextView tvSecLabel = new TextView(this);
        tvSecLabel.setText("seconds");
        tvSecLabel.setTextColor(0xFF888888);
        tvSecLabel.setTextSize(14);
        tvSecLabel.setGravity(android.view.Gravity.CENTER);
        root.addView(tvSecLabel);

        Button btnCancel = new Button(this);
        btnCancel.setText("Cancel");
        btnCancel.setTextColor(0xFFFFFFFF);
        btnCancel.setTextSize(15);
        btnCancel.setBackgroundColor(0xFF333355);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = 60;
        cancelParams.width = 300;
        root.addView(btnCancel, cancelParams);

        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Non-cancellable, so back cannot close the dialog while the timer keeps running.
            dialog.setCancelable(false);
        }
        dialog.show();

        // Dice 1 — clockwise
        ObjectAnimator rot1 = ObjectAnimator.ofFloat(dice1, "rotation", 0f, 360f);
        rot1.setDuration(700);
        rot1.setRepeatCount(ObjectAnimator.INFINITE);
        rot1.setInterpolator(new android.view.animation.LinearInterpolator());

        // Dice 2 — anticlockwise
        ObjectAnimator rot2 = ObjectAnimator.ofFloat(dice2, "rotation", 360f, 0f);
        rot2.setDuration(900);
        rot2.setRepeatCount(ObjectAnimator.INFINITE);
        rot2.setInterpolator(new android.view.animation.LinearInterpolator());

        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(dice1, "scaleX", 0.85f, 1.15f);
        scaleX1.setDuration(500);
        scaleX1.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX1.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(dice2, "scaleX", 1.15f, 0.85f);
        scaleX2.setDuration(500);
        scaleX2.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX2.setRepeatMode(ObjectAnimator.REVERSE);

        rot1.start();
        rot2.start();
        scaleX1.start();
        scaleX2.start();

        if (resetUrlTimer != null) resetUrlTimer.cancel();

        // seconds * 1000L is done in long arithmetic; 120 gives 120 000 ms.
        resetUrlTimer = new CountdownTimerTask(seconds * 1000L, tvCount, rot1, rot2, scaleX1, scaleX2, dialog,
                onFinished).start();

        // Cancel stops the timer without running the action
        btnCancel.setOnClickListener(v -> {
            if (resetUrlTimer != null) {
                resetUrlTimer.cancel();
                resetUrlTimer = null;
            }
            rot1.cancel();
            rot2.cancel();
            scaleX1.cancel();
            scaleX2.cancel();
            dialog.dismiss();
            Toast.makeText(this, "Cancel \u0915\u093f\u092f\u093e \u0917\u092f\u093e", Toast.LENGTH_SHORT).show();
        });
    }

    // Polls the loaded page for the kog_app_ok marker element, up to five checks
    public final void startKogAppOkPolling(WebView wv, int attempt) {
        if (kogCheckRunnable != null) {
            kogCheckHandler.removeCallbacks(kogCheckRunnable);
        }

        // Each poll runs 2 s after scheduling and only while a reopen load is being watched; if
        // that flag was cleared, the chain ends.
        kogCheckRunnable = () -> {
            if (!isFinishing() && !isDestroyed() && isAppReopenLoading && !isAppClosing) {
                int nextAttempt = attempt + 1;
                // Starting at attempt 0, checks run at about 2, 4, 6, 8 and 10 s; the fifth
                // NOT_FOUND has nextAttempt 5 and stops polling.
                wv.evaluateJavascript(
                        "document.getElementById('kog_app_ok') !== null ? 'FOUND' : 'NOT_FOUND'",
                        result -> {
                            // evaluateJavascript returns a JSON-encoded value, so the string
                            // arrives with its quotes.
                            if ("\"FOUND\"".equals(result)) {
                                // Marker found: the reopen timeout is cancelled, the load is
                                // recorded as working for the current index and the retry state is
                                // reset.
                                kogCheckHandler.removeCallbacks(kogCheckRunnable);
                                if (appReopenTimeoutRunnable != null) {
                                    appReopenHandler.removeCallbacks(appReopenTimeoutRunnable);
                                }
                                isAppReopenLoading = false;
                                isReopenInProgress = false;
                                recordUrlSuccess(currentUrlIndex);
                                retryAttemptCount = 0;
                                isUrlSwitchingInProgress = false;
                                safeRunOnUiThread(new MainTaskRunnable(this, 14));
                            } else if (nextAttempt >= 5) {
                                kogCheckHandler.removeCallbacks(kogCheckRunnable);
                                safeRunOnUiThread(new MainTaskRunnable(this, 8));
                            } else {
                                startKogAppOkPolling(wv, nextAttempt);
                            }
                        });
            }
        };

        kogCheckHandler.postDelayed(kogCheckRunnable, 2000);
    }

    public static void updateUiAndHideFooter(MainActivity activity) {
        activity.updateUiAndHideFooter();
    }

    /**
     * Shows the loaded page, removes loading, footer and refresh overlay, and clears history so
     * back cannot reach earlier error or blank pages.
     */
    private void updateUiAndHideFooter() {
        webView.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
        hideLoading();
        hideFooter();
        dismissRefreshUrlPopupIfShowing();
        webView.clearHistory();
    }

    public static void showPageValidationFailed(MainActivity activity) {
        activity.showPageValidationFailed();
    }

    /**
     * Stops the page and reposts the pending reopen timeout to run at once instead of waiting out
     * its delay.
     */
    private void showPageValidationFailed() {
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        showLoadingScreenWithButton("Page validation failed");
        if (appReopenTimeoutRunnable != null) {
            appReopenHandler.removeCallbacks(appReopenTimeoutRunnable);
            appReopenHandler.post(appReopenTimeoutRunnable);
        }
    }

    /**
     * Cancels the reopen and page-load timeouts, clears the loading flags, then starts the URL
     * refresh sequence.
     */
    private void showPleaseWaitMessage(String message) {
        if (isShowingPleaseWaitScreen) return;
        isShowingPleaseWaitScreen = true;

        if (appReopenTimeoutRunnable != null)
            appReopenHandler.removeCallbacks(appReopenTimeoutRunnable);
        if (pageLoadTimeoutRunnable != null)
            pageLoadHandler.removeCallbacks(pageLoadTimeoutRunnable);
        isAppReopenLoading = false;
        isShowingPleaseWaitScreen = false;
        pageLoadErrorDetected = false;
        startUrlRefreshSequence(new Handler(Looper.getMainLooper()));
    }

    /**
     * Hides everything and refetches the URLs; 5000 ms later it loads if a base URL exists, or
     * shows the loader with a failure toast.
     */
    private void startUrlRefreshSequence(Handler handler) {
        isShowingPleaseWaitScreen = false;

        hideLoading();
        webView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);

        refreshUrlFromDatabase();

        handler.postDelayed(() -> {
            if (!TextUtils.isEmpty(WEBSITE_URL)) {
                checkInternetAndLoad();
            } else {
                Toast.makeText(this, "URL refresh failed. Please check internet.", Toast.LENGTH_LONG).show();
                showLoadingScreenWithButton("URL Refresh Failed");
            }
        }, 5000);
    }

    /**
     * Refetches the URLs after clearing the cache; every field and cached value is saved first so
     * a failed fetch can put them back.
     */
    private void refreshUrlFromDatabase() {
        // Offline returns before clearing the cache, so existing URLs are never lost without a
        // chance to fetch new ones.
        if (!isInternetAvailable()) {
            Toast.makeText(this,
                    "\u0907\u0902\u091f\u0930\u0928\u0947\u091f \u0915\u0928\u0947\u0915\u094d\u0936\u0928 \u0928\u0939\u0940\u0902 \u0939\u0948",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String oldUrl1 = WEBSITE_URL;
        String oldUrl2 = WEBSITE_URL_2;
        int oldUrlIndex = currentUrlIndex;
        boolean oldUrl1Failed = url1Failed;
        boolean oldUrl2Failed = url2Failed;
        long oldUrl1LoadStartTime = url1LoadStartTime;
        boolean oldPageLoadErrorDetected = pageLoadErrorDetected;
        int oldRetryAttemptCount = retryAttemptCount;
        String cachedUrl1 = apiManager.getCachedBaseUrl();
        String cachedUrl2 = apiManager.getCachedBaseUrl2();
        String cachedWhatsApp = apiManager.getCachedWhatsApp();
        String cachedWpStatus = apiManager.getCachedWhatsAppStatus();

        apiManager.clearCache();

        // Success: failover state returns to "primary, nothing failed" and the stored failure data
        // is cleared.
        fetchLatestUrlFromDatabase(true, () -> {
            currentUrlIndex = 1;
            url1Failed = false;
            url2Failed = false;
            url1LoadStartTime = 0;
            pageLoadErrorDetected = false;
            retryAttemptCount = 0;
            SharedPreferences.Editor editor = getSharedPreferences(URL_PREFS, MODE_PRIVATE).edit();
            editor.remove(KEY_URL1_LAST_FAILED);
            editor.remove(KEY_URL2_LAST_FAILED);
            editor.putBoolean(KEY_BOTH_URLS_FAILED, false);
            editor.putInt(KEY_RETRY_CYCLE_COUNT, 0);
            editor.apply();
        }, () -> {
            WEBSITE_URL = oldUrl1;
            WEBSITE_URL_2 = oldUrl2;
            currentUrlIndex = oldUrlIndex;
            url1Failed = oldUrl1Failed;
            url2Failed = oldUrl2Failed;
            url1LoadStartTime = oldUrl1LoadStartTime;
            pageLoadErrorDetected = oldPageLoadErrorDetected;
            retryAttemptCount = oldRetryAttemptCount;
            apiManager.saveBaseUrl(cachedUrl1);
            apiManager.saveBaseUrl2(cachedUrl2);
            apiManager.saveWhatsAppData(cachedWhatsApp, cachedWpStatus);

            Toast.makeText(this, "\u26a0\ufe0f URL fetch failed - Using existing URLs\nApp will continue working normally", Toast.LENGTH_LONG).show();

            if (TextUtils.isEmpty(WEBSITE_URL)) {
                Toast.makeText(this, "\u274c No URLs available - App needs internet to fetch URLs", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reloads the current page, or game_board.php when the page is empty or about:blank, under a
     * fresh 15 s timeout.
     */
    private void reloadPageWithTimeout() {
        showLoadingScreenWithButton("Page Reload with Timeout");
        noInternetLayout.setVisibility(View.GONE);
        String url = webView.getUrl();
        String target = url == null || url.isEmpty() || url.equals("about:blank")
                ? normalizeBaseUrl(WEBSITE_URL) + "/game_board.php" : url;
        startPageLoadTimeout();
        loadUrlSecure(target);
    }

    private void removeSwitchUrlButton() {
    }

    /**
     * Removes the page-load and reopen timeouts so they cannot fire in the background; pauseTimers
     * pauses JavaScript timers for all WebViews in the process.
     */
    @Override
    public void onPause() {
        super.onPause();
        isAppInBackground = true;

        if (pageLoadTimeoutRunnable != null) pageLoadHandler.removeCallbacks(pageLoadTimeoutRunnable);
        if (appReopenTimeoutRunnable != null) appReopenHandler.removeCallbacks(appReopenTimeoutRunnable);

        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    /**
     * Resumes the WebView, then decides whether a return from the background needs a full reload.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }

        // Only a return from the background runs the reopen flow
        if (isFirstLaunch || !isAppInBackground) {
            isFirstLaunch = false;
            isAppInBackground = false;
            isFreshAppStart = false;
            return;
        }
        isAppInBackground = false;

        checkDeviceStatusInBackground();

        // A reload is needed when the WebView has no real page or is still behind the loading or
        // no-internet view.
        boolean needsRefresh =
                webView == null ||
                        webView.getUrl() == null ||
                        webView.getUrl().isEmpty() ||
                        webView.getUrl().equals("about:blank") ||
                        (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) ||
                        (noInternetLayout != null && noInternetLayout.getVisibility() == View.VISIBLE);

        boolean bothUrlsFailed = getSharedPreferences(URL_PREFS, MODE_PRIVATE)
                .getBoolean(KEY_BOTH_URLS_FAILED, false);

        // An open close/reopen popup is removed and the whole reopen check repeated.
        if (isCloseReopenPopupVisible) {
            dismissCloseReopenPopup();
            isFreshAppStart = false;
            cancelAllTimers();
            performReopenInternetCheck();

        } else if (needsRefresh || isFreshAppStart || bothUrlsFailed) {
            isFreshAppStart = false;
            cancelAllTimers();
            performReopenInternetCheck();

        } else {
            if (webView != null && webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
                hideLoading();
                noInternetLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the page-load, reopen, safety and marker-poll callbacks; the countdown dialog timer
     * is separate and not affected.
     */
    public final void cancelAllTimers() {
        if (pageLoadTimeoutRunnable != null) {
            pageLoadHandler.removeCallbacks(pageLoadTimeoutRunnable);
        }
        if (appReopenTimeoutRunnable != null) {
            appReopenHandler.removeCallbacks(appReopenTimeoutRunnable);
        }
        if (globalSafetyRunnable != null) {
            globalSafetyHandler.removeCallbacks(globalSafetyRunnable);
        }
        if (kogCheckRunnable != null) {
            kogCheckHandler.removeCallbacks(kogCheckRunnable);
        }
    }

    /**
     * Detaches the close/reopen overlay if attached and forgets it; it is safe to call when none
     * is showing.
     */
    private void dismissCloseReopenPopup() {
        isCloseReopenPopupVisible = false;
        if (closeReopenPopupContainer != null) {
            try {
                if (closeReopenPopupContainer.getParent() != null) {
                    ((ViewGroup) closeReopenPopupContainer.getParent())
                            .removeView(closeReopenPopupContainer);
                }
            } catch (Exception e) {
            }
            closeReopenPopupContainer = null;
        }
    }

    /**
     * Removes the refresh overlay from the decor view; the field is cleared in finally even when
     * removal throws.
     */
    public final void dismissRefreshUrlPopupIfShowing() {
        if (refreshUrlPopupView != null) {
            try {
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                if (refreshUrlPopupView.getParent() != null) {
                    decorView.removeView(refreshUrlPopupView);
                }
            } catch (Exception e) {
            } finally {
                refreshUrlPopupView = null;
            }
        }
    }

    /**
     * Main load path: checks connectivity, picks the cached primary URL (or the current one),
     * resets failover state, rewrites cookies, loads game_board.php and starts the reopen timeout.
     */
    public final void performReopenInternetCheck() {
        if (isFinishing() || isDestroyed()) return;

        // All earlier timers are cancelled so an old timeout cannot fire against this new load.
        isReopenInProgress = true;
        cancelAllTimers();

        if (!isInternetAvailable()) {
            isReopenInProgress = false;
            isAppReopenLoading = false;
            webView.setVisibility(View.GONE);
            hideLoading();
            noInternetLayout.setVisibility(View.VISIBLE);
            return;
        }

        isAppReopenLoading = true;
        showLoadingScreenWithButton("App Reopen...");

        // The cached primary wins over the current field, so a reopen always starts from URL 1.
        String workingUrl = apiManager.getCachedBaseUrl();
        if (workingUrl == null || workingUrl.isEmpty()) {
            workingUrl = WEBSITE_URL;
        }

        if (workingUrl == null || workingUrl.isEmpty()) {
            isReopenInProgress = false;
            isAppReopenLoading = false;
            hideLoading();
            showCloseReopenPopup("No URL Available");
            return;
        }

        reopenRetryCount = 0;
        retryAttemptCount = 0;
        isUrlSwitchingInProgress = false;
        pageLoadErrorDetected = false;
        gameBoardRedirectAttempted = false;
        webView.clearHistory();

        String secondaryUrl = apiManager.getCachedBaseUrl2();
        currentUrlIndex = 1;
        WEBSITE_URL = workingUrl;
        // The backup field keeps its old value when nothing is cached for it.
        WEBSITE_URL_2 = (secondaryUrl != null && !secondaryUrl.isEmpty())
                ? secondaryUrl : WEBSITE_URL_2;
        extractBaseDomain(workingUrl);

        if (sessionManager.isLoggedIn()) {
            // When logged in, all cookies are wiped and rebuilt for the working domain, which
            // removes stale cookies left by other domains.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
            resyncCookiesToNewDomain(workingUrl);
        }

        if (WEBSITE_URL_2 != null && !WEBSITE_URL_2.isEmpty() && !WEBSITE_URL_2.equalsIgnoreCase("NA")) {
            resyncCookiesToNewDomain(WEBSITE_URL_2);
        }
        CookieManager.getInstance().flush();

        loadUrlSecure(normalizeBaseUrl(workingUrl) + "/game_board.php");
        startReopenTimeoutCycle();
    }

    // On timeout, tries the backup URL once before showing the close/reopen popup
    private void startReopenTimeoutCycle() {
        if (appReopenTimeoutRunnable != null) {
            appReopenHandler.removeCallbacks(appReopenTimeoutRunnable);
        }

        NetworkSpeed currentSpeed = checkInternetSpeed();
        long timeout = (currentSpeed == NetworkSpeed.SLOW) ? 30000 : 20000;

        appReopenTimeoutRunnable = new ReopenTimeoutRunnable(this, timeout, 0);

        appReopenHandler.postDelayed(appReopenTimeoutRunnable, timeout);
    }

    /**
     * Acts only while a reopen load is still being watched and the activity is alive; it then
     * posts a ReopenTimeoutRunnable to the UI thread.
     */
    public static void checkReopenTimeout(MainActivity activity, long timeout) {
        if (activity.isAppReopenLoading && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.safeRunOnUiThread(new ReopenTimeoutRunnable(activity, timeout, 1));
        }
    }

    public static void startReopenBackupUrl(MainActivity activity, long timeout) {
        activity.startReopenBackupUrl(timeout);
    }

    /**
     * First timeout with a real backup: switch to the cached backup, rewrite cookies for both
     * domains, load its game board and repost the same timeout.
     */
    private void startReopenBackupUrl(long timeout) {
        if (WEBSITE_URL_2 != null && !WEBSITE_URL_2.isEmpty() && !WEBSITE_URL_2.equalsIgnoreCase("NA")
                && reopenRetryCount == 0) {
            reopenRetryCount = 1;
            String backupUrl = apiManager.getCachedBaseUrl2();
            if (backupUrl != null && !backupUrl.isEmpty()) {
                currentUrlIndex = 2;
                WEBSITE_URL = backupUrl;
                extractBaseDomain(backupUrl);
                resyncCookiesToNewDomain(backupUrl);
                String primaryUrl = apiManager.getCachedBaseUrl();
                if (primaryUrl != null && !primaryUrl.isEmpty()) {
                    resyncCookiesToNewDomain(primaryUrl);
                }
                CookieManager.getInstance().flush();
                showLoadingScreenWithButton("Reopen: Trying URL2");
                webView.clearHistory();
                loadUrlSecure(normalizeBaseUrl(backupUrl) + "/game_board.php");
                appReopenHandler.postDelayed(appReopenTimeoutRunnable, timeout);
            } else {
                isReopenInProgress = false;
                isAppReopenLoading = false;
                hideLoading();
                showCloseReopenPopup("Reopen: No backup URL");
            }
        } else {
            isReopenInProgress = false;
            isAppReopenLoading = false;
            hideLoading();
            showCloseReopenPopup("Reopen: Both URLs Failed");
        }
    }

    /**
     * Drops all handler callbacks so nothing fires after destruction, then stops, blanks and
     * destroys the WebView; super.onDestroy sits in finally so it runs even if teardown throws.
     */
    @Override
    public void onDestroy() {
        try {
            if (pageLoadTimeoutRunnable != null) {
                pageLoadHandler.removeCallbacks(pageLoadTimeoutRunnable);
                pageLoadTimeoutRunnable = null;
            }
            if (appReopenTimeoutRunnable != null) {
                appReopenHandler.removeCallbacks(appReopenTimeoutRunnable);
                appReopenTimeoutRunnable = null;
            }
            pageLoadHandler.removeCallbacksAndMessages(null);
            appReopenHandler.removeCallbacksAndMessages(null);
            if (webView != null) {
                try {
                    webView.stopLoading();
                    webView.clearHistory();
                    webView.clearCache(true);
                    webView.loadUrl("about:blank");
                    webView.onPause();
                    webView.removeAllViews();
                    webView.destroyDrawingCache();
                    webView.pauseTimers();
                    webView.destroy();
                } catch (Exception e) {
                }
                webView = null;
            }
            apiManager = null;
            sessionManager = null;
        } catch (Exception e) {
        } finally {
            super.onDestroy();
        }
    }

    /**
     * Back on a game sub-page goes to its parent board and the wallet returns to the main board,
     * instead of stepping through WebView history.
     */
    @Override
    public void onBackPressed() {
        // Game sub-pages go back to their parent board
        String currentUrl = webView.getUrl();
        String normalizedBase = normalizeBaseUrl(WEBSITE_URL);

        if (currentUrl != null && (
                currentUrl.contains("delhi_game_play_jodi.php") ||
                        currentUrl.contains("delhi_game_play_haruf.php") ||
                        currentUrl.contains("delhi_game_crossing.php") ||
                        currentUrl.contains("delhi_game_copy_paste.php"))) {
            loadUrlSecure(normalizedBase + "/delhi_game_board.php");
            return;
        }
        if (currentUrl != null && (
                currentUrl.contains("mumbai_games.php") ||
                        currentUrl.contains("mumbai_game_single_digit.php") ||
                        currentUrl.contains("mumbai_game_jodi_digit.php") ||
                        currentUrl.contains("mumbai_game_single_panna.php") ||
                        currentUrl.contains("mumbai_game_double_panna.php") ||
                        currentUrl.contains("mumbai_game_triple_panna.php") ||
                        currentUrl.contains("mumbai_game_sp_motor.php") ||
                        currentUrl.contains("mumbai_game_dp_motor.php") ||
                        currentUrl.contains("mumbai_game_sp_dp_tp_motor.php") ||
                        currentUrl.contains("mumbai_game_half_sangam.php") ||
                        currentUrl.contains("mumbai_game_full_sangam.php"))) {
            loadUrlSecure(normalizedBase + "/mumbai_game_board.php");
            return;
        }
        if (currentUrl != null && currentUrl.contains("wallet.php")) {
            loadUrlSecure(normalizedBase + "/game_board.php");
            return;
        }

        // The leading slash keeps delhi_game_board.php and mumbai_game_board.php out of this
        // check; only the main board asks before exiting.
        if (currentUrl != null && currentUrl.contains("/game_board.php")) {
            // Exit confirmation on the main board
            ExitDialogListener exitListener = new ExitDialogListener(this);
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exit App / \u0910\u092a \u0938\u0947 \u092c\u093e\u0939\u0930 \u0928\u093f\u0915\u0932\u0947\u0902")
                    .setMessage("Do you want to exit the app?\n\u0915\u094d\u092f\u093e \u0906\u092a \u0910\u092a \u0938\u0947 \u092c\u093e\u0939\u0930 \u0928\u093f\u0915\u0932\u0928\u093e \u091a\u093e\u0939\u0924\u0947 \u0939\u0948\u0902?")
                    .setPositiveButton("Yes / \u0939\u093e\u0901", exitListener)
                    .setNegativeButton("No / \u0928\u0939\u0940\u0902", null)
                    .create().show();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both hide and show go through safeRunOnUiThread, so they can be called from any thread.
     */
    public final void hideFooter() {
        safeRunOnUiThread(new MainTaskRunnable(this, 3));
    }

    /**
     * Hides the refresh footer when the layout has one.
     */
    public static void hideLoadFailureLayout(MainActivity activity) {
        if (activity.refreshFooter != null) {
            activity.refreshFooter.setVisibility(View.GONE);
        }
    }

    private void showFooter() {
        safeRunOnUiThread(new MainTaskRunnable(this, 13));
    }

    // Clicks the footer's REFRESH NOW (the switch to the other URL) while it is shown and armed
    public static void runAutoClickStage2(MainActivity activity) {
        View btnRefreshNow = activity.refreshFooter == null ? null : activity.refreshFooter.findViewById(R.id.btnRefreshNow);
        if (btnRefreshNow != null && btnRefreshNow.isEnabled() && activity.refreshFooter.getVisibility() == View.VISIBLE) {
            btnRefreshNow.performClick();
        }
    }

    public static void showRefreshLayout(MainActivity activity) {
        activity.showRefreshLayout();
    }

    /**
     * Shows the footer and re-enables REFRESH NOW, which its click handler had disabled.
     */
    private void showRefreshLayout() {
        if (refreshFooter != null) {
            refreshFooter.setVisibility(View.VISIBLE);
            Button btnRefreshNow = refreshFooter.findViewById(R.id.btnRefreshNow);
            if (btnRefreshNow != null) {
                btnRefreshNow.setEnabled(true);
            }
        }
    }

    /**
     * Hiding the loader also ends the reopen watch and removes the safety net, so marker polling
     * and reopen checks stop.
     */
    public final void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        isAppReopenLoading = false;
        isShowingPleaseWaitScreen = false;
        if (globalSafetyRunnable != null) {
            globalSafetyHandler.removeCallbacks(globalSafetyRunnable);
        }
    }

    /**
     * Counts grants for the combined request: none gives a warning, some gives a partial-ready
     * toast, all gives a full-ready toast; an empty result counts as none.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            int grantedCount = 0;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    grantedCount++;
                }
            }
            if (grantedCount == 0) {
                Toast.makeText(this, "\u26a0\ufe0f Permissions zaroori hain. Upload/Download kaam nahi karega.", Toast.LENGTH_LONG).show();
            } else if (grantedCount < grantResults.length) {
                Toast.makeText(this, "\u2713 App tayar hai! Kuch features limited ho sakte hain.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "\u2713 Sab permissions granted! App ready hai.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Press feedback shared by the popup buttons
    public static boolean onButtonTouchScale(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setScaleX(0.95f);
            view.setScaleY(0.95f);
            view.setTranslationZ(5f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setTranslationZ(10f);
        }
        return false;
    }

    public static boolean onCloseButtonTouch(View view, MotionEvent event) {
        return onButtonTouchScale(view, event);
    }

    public static boolean onButtonPressScale(View view, MotionEvent event) {
        return onButtonTouchScale(view, event);
    }

    /**
     * Full-screen failure overlay: stops every timer and loading flag, hides the other views, then
     * builds the overlay on the UI thread.
     */
    private void showCloseReopenPopup(String reason) {
        if (isFinishing() || isDestroyed()) return;

        // Clearing the switch flag lets a later failure start a new switch.
        isUrlSwitchingInProgress = false;
        if (appReopenTimeoutRunnable != null) appReopenHandler.removeCallbacks(appReopenTimeoutRunnable);
        if (pageLoadTimeoutRunnable != null) pageLoadHandler.removeCallbacks(pageLoadTimeoutRunnable);
        if (globalSafetyRunnable != null) globalSafetyHandler.removeCallbacks(globalSafetyRunnable);
        isAppReopenLoading = false;
        isShowingPleaseWaitScreen = false;
        pageLoadErrorDetected = false;

        hideLoading();
        hideFooter();
        webView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);

        safeRunOnUiThread(() -> {
            RelativeLayout container = new RelativeLayout(this);
            container.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.setBackgroundColor(Color.parseColor("#f5f5f0"));

            TextView bgDice = new TextView(this);
            bgDice.setText("\ud83c\udfb2  \ud83c\udfb2");
            bgDice.setTextSize(60);
            bgDice.setAlpha(0.12f);
            RelativeLayout.LayoutParams bgDiceParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bgDiceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            bgDice.setLayoutParams(bgDiceParams);
            container.addView(bgDice);
            Animation spin = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spin.setDuration(2000);
            spin.setRepeatCount(Animation.INFINITE);
            bgDice.startAnimation(spin);

            LinearLayout content = new LinearLayout(this);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            content.setLayoutParams(contentParams);

            ImageView logo = new ImageView(this);
            logo.setImageResource(R.mipmap.ic_launcher);
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(180, 180);
            logoParams.bottomMargin = 30;
            logo.setLayoutParams(logoParams);
            logo.setElevation(20);
            content.addView(logo);

            TextView title = new TextView(this);
            title.setText("Slow Internet  Or Service Restart");
            title.setTextColor(Color.parseColor("#cc2200"));
            title.setTextSize(20);
            title.setGravity(Gravity.CENTER);
            title.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.bottomMargin = 10;
            title.setLayoutParams(titleParams);
            content.addView(title);
            Animation blink = new AlphaAnimation(0.3f, 1f);
            blink.setDuration(800);
            blink.setRepeatCount(Animation.INFINITE);
            blink.setRepeatMode(Animation.REVERSE);
            title.startAnimation(blink);

            TextView subtitle = new TextView(this);
            subtitle.setText("Please Try After Some Time");
            subtitle.setTextColor(Color.parseColor("#555555"));
            subtitle.setTextSize(14);
            subtitle.setGravity(Gravity.CENTER);
            subtitle.setTypeface(null, Typeface.NORMAL);
            subtitle.setPadding(40, 0, 40, 0);
            LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subtitleParams.topMargin = 10;
            subtitleParams.bottomMargin = 8;
            subtitle.setLayoutParams(subtitleParams);
            content.addView(subtitle);

            TextView message = new TextView(this);
            message.setText("\u0928\u0947\u091f\u0935\u0930\u094d\u0915 \u092f\u093e \u0905\u0927\u093f\u0915 \u091f\u094d\u0930\u0948\u092b\u093f\u0915 \u0915\u0947 \u0915\u093e\u0930\u0923 \u0907\u0938 \u0938\u092e\u0938\u094d\u092f\u093e \u0915\u093e \u0938\u093e\u092e\u0928\u093e \u0915\u0930\u0928\u093e \u092a\u0921\u093c \u0930\u0939\u093e \u0939\u0948 \u0964\n\u0907\u0938\u0915\u0947 \u0932\u093f\u090f \u0939\u092e\u0947\u0902 \u0916\u0947\u0926 \u0939\u0948 \u0964\n\n\u0939\u092e \u0907\u0938\u0947 \u091c\u0932\u094d\u0926 \u0920\u0940\u0915 \u0915\u0930\u0928\u0947 \u0915\u0940 \u0915\u094b\u0936\u093f\u0936 \u0915\u0930 \u0930\u0939\u0947 \u0939\u0948 \u0964\n\n\u0915\u0943\u092a\u092f\u093e Refresh \u092c\u091f\u0928 \u092a\u0930 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0947\u0902 \u0905\u0917\u0930 \u092b\u093f\u0930 \u092d\u0940 \u0910\u092a \u0928 \u091a\u0932\u0947 \u0924\u094b 15 \u092e\u093f\u0928\u091f \u092c\u093e\u0926 \u092b\u093f\u0930 \u0938\u0947 Try \u0915\u0930\u0947 \u0964\n\n\u0939\u092e \u0906\u092a\u0915\u0947 \u0927\u0948\u0930\u094d\u092f \u0915\u0940 \u0938\u0930\u093e\u0939\u0928\u093e \u0915\u0930\u0924\u0947 \u0939\u0948 \u0964\n\n\u0927\u0928\u094d\u092f\u0935\u093e\u0926 !");
            message.setTextColor(Color.parseColor("#444444"));
            message.setTextSize(13);
            message.setGravity(Gravity.CENTER);
            message.setTypeface(null, Typeface.NORMAL);
            message.setPadding(40, 0, 40, 0);
            LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            messageParams.topMargin = 6;
            messageParams.bottomMargin = 16;
            message.setLayoutParams(messageParams);
            content.addView(message);

            LinearLayout buttonRow = new LinearLayout(this);
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            buttonRow.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonRowParams.leftMargin = 30;
            buttonRowParams.rightMargin = 30;
            buttonRowParams.bottomMargin = 20;
            buttonRow.setLayoutParams(buttonRowParams);

            Button closeButton = new Button(this);
            closeButton.setText("\ud83d\udd34 APP  Close");
            closeButton.setTextColor(Color.WHITE);
            closeButton.setTextSize(16);
            closeButton.setTypeface(null, Typeface.BOLD);
            closeButton.setPadding(20, 40, 20, 40);
            closeButton.setElevation(15);
            closeButton.setTranslationZ(10);
            LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            closeParams.rightMargin = 12;
            closeButton.setLayoutParams(closeParams);
            GradientDrawable closeBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.parseColor("#e53935"), Color.parseColor("#b71c1c")});
            closeBg.setCornerRadius(50);
            closeButton.setBackground(closeBg);
            closeButton.setOnTouchListener(new TouchScaleListener(1));
            // Close finishes the activity and ends the process.
            closeButton.setOnClickListener(v -> {
                isCloseReopenPopupVisible = false;
                finish();
                System.exit(0);
            });
            buttonRow.addView(closeButton);

            Button refreshButton = new Button(this);
            refreshButton.setText("\ud83d\udd04 REFRESH NOW");
            refreshButton.setTextColor(Color.WHITE);
            refreshButton.setTextSize(16);
            refreshButton.setTypeface(null, Typeface.BOLD);
            refreshButton.setPadding(20, 40, 20, 40);
            refreshButton.setElevation(15);
            refreshButton.setTranslationZ(10);
            refreshButton.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            GradientDrawable refreshBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.parseColor("#667eea"), Color.parseColor("#764ba2")});
            refreshBg.setCornerRadius(50);
            refreshButton.setBackground(refreshBg);
            refreshButton.setOnTouchListener(new TouchScaleListener(0));
            // REFRESH NOW is handled by a ClickActionListener that holds this activity and the
            // button.
            refreshButton.setOnClickListener(new ClickActionListener(this, refreshButton, 1));
            buttonRow.addView(refreshButton);
            content.addView(buttonRow);
            container.addView(content);

            ViewGroup rootView = findViewById(android.R.id.content);
            // The overlay leaves 62 dp free at the bottom (186 px at density 3.0), keeping the
            // bottom bar usable.
            int bottomMargin = (int) (getResources().getDisplayMetrics().density * 62);
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerParams.bottomMargin = bottomMargin;
            container.setLayoutParams(containerParams);
            // Any earlier overlay is removed before this one is added, so only one is ever
            // attached.
            dismissCloseReopenPopup();
            rootView.addView(container);
            isCloseReopenPopupVisible = true;
            closeReopenPopupContainer = container;
        });
    }

    public static void retryReopenClick(MainActivity activity, Button refreshButton, View v) {
        activity.retryReopenClick(refreshButton, v);
    }

    /**
     * Disables and dims the button, resets all retry state, then refetches the URLs through a
     * UrlFailoverListener that gets the old cached pair to fall back on.
     */
    private void retryReopenClick(Button refreshButton, View v) {
        v.setEnabled(false);
        v.setAlpha(0.6f);
        refreshButton.setText("Please wait...");
        dismissCloseReopenPopup();
        retryAttemptCount = 0;
        reopenRetryCount = 0;
        url1Failed = false;
        url2Failed = false;
        pageLoadErrorDetected = false;
        gameBoardRedirectAttempted = false;
        // Offline skips the fetch and reruns the reopen check, which shows the no-internet view.
        if (!isInternetAvailable()) {
            cancelAllTimers();
            performReopenInternetCheck();
            return;
        }
        // The old URLs are read before clearCache empties them.
        String cachedUrl1 = apiManager.getCachedBaseUrl();
        String cachedUrl2 = apiManager.getCachedBaseUrl2();
        apiManager.clearCache();
        apiManager.fetchBaseUrl(new UrlFailoverListener(this, cachedUrl1, cachedUrl2));
    }

    /**
     * Refresh overlay, shown only when online; it goes on the decor view, so unlike the close
     * popup it covers the whole window.
     */
    private void showRefreshUrlPopup(String reason) {
        if (!isInternetAvailable()) return;

        if (isFinishing() || isDestroyed()) return;
        if (appReopenTimeoutRunnable != null) appReopenHandler.removeCallbacks(appReopenTimeoutRunnable);
        if (pageLoadTimeoutRunnable != null) pageLoadHandler.removeCallbacks(pageLoadTimeoutRunnable);
        isAppReopenLoading = false;
        isShowingPleaseWaitScreen = false;
        pageLoadErrorDetected = false;
        hideLoading();
        hideFooter();
        webView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);

        if (globalSafetyRunnable != null) {
            globalSafetyHandler.removeCallbacks(globalSafetyRunnable);
        }

        safeRunOnUiThread(() -> {
            RelativeLayout container = new RelativeLayout(this);
            container.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.setBackgroundColor(Color.parseColor("#f5f5f0"));

            TextView bgDice = new TextView(this);
            bgDice.setText("\ud83c\udfb2  \ud83c\udfb2");
            bgDice.setTextSize(60);
            bgDice.setAlpha(0.2f);
            RelativeLayout.LayoutParams bgDiceParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bgDiceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            bgDice.setLayoutParams(bgDiceParams);
            container.addView(bgDice);
            Animation spin = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spin.setDuration(2000);
            spin.setRepeatCount(Animation.INFINITE);
            bgDice.startAnimation(spin);

            LinearLayout content = new LinearLayout(this);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            content.setLayoutParams(contentParams);

            ImageView logo = new ImageView(this);
            logo.setImageResource(R.mipmap.ic_launcher);
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(180, 180);
            logoParams.bottomMargin = 30;
            logo.setLayoutParams(logoParams);
            logo.setElevation(20);
            content.addView(logo);

            TextView title = new TextView(this);
            title.setText("Trying to Connect...");
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(16);
            title.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.bottomMargin = 50;
            title.setLayoutParams(titleParams);
            content.addView(title);
            Animation blink = new AlphaAnimation(0.3f, 1f);
            blink.setDuration(800);
            blink.setRepeatCount(Animation.INFINITE);
            blink.setRepeatMode(Animation.REVERSE);
            title.startAnimation(blink);

            TextView info = new TextView(this);
            info.setText("REFRESH APP URL \u0926\u093f\u0916\u093e\u0908 \u0926\u0947 \u0930\u0939\u093e \u0939\u0948 \u0924\u094b \u092f\u0939 \u0915\u094b\u0908 \u0938\u092e\u0938\u094d\u092f\u093e \u0928\u0939\u0940\u0902 \u0939\u0948\u0964\n\nREFRESH APP URL \u092a\u0930 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0928\u0947 \u0938\u0947 \u0910\u092a \u091a\u0932 \u091c\u093e\u090f\u0917\u093e\u0964\n\n\u092f\u0939 \u0910\u092a \u0915\u094b Refresh \u0915\u0930\u0928\u0947 \u0914\u0930 \u0924\u093e\u091c\u093c\u093e \u0905\u092a\u0921\u0947\u091f \u091c\u094b\u0921\u093c\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u092c\u0928\u093e\u092f\u093e \u0917\u092f\u093e \u0939\u0948\u0964");
            info.setTextColor(Color.parseColor("#555555"));
            info.setTextSize(13);
            info.setGravity(Gravity.CENTER);
            info.setTypeface(null, Typeface.NORMAL);
            info.setPadding(40, 0, 40, 0);
            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            infoParams.bottomMargin = 40;
            infoParams.topMargin = 20;
            info.setLayoutParams(infoParams);
            content.addView(info);

            TextView countdownText = new TextView(this);
            countdownText.setText("");
            countdownText.setTextColor(Color.parseColor("#764ba2"));
            countdownText.setTextSize(15);
            countdownText.setGravity(Gravity.CENTER);
            countdownText.setTypeface(null, Typeface.BOLD);
            countdownText.setVisibility(View.GONE);
            LinearLayout.LayoutParams countdownParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            countdownParams.bottomMargin = 15;
            countdownText.setLayoutParams(countdownParams);
            content.addView(countdownText);

            Button refreshButton = new Button(this);
            refreshButton.setText("REFRESH APP URL");
            refreshButton.setTextColor(Color.WHITE);
            refreshButton.setTextSize(20);
            refreshButton.setTypeface(null, Typeface.BOLD);
            refreshButton.setPadding(100, 45, 100, 45);
            refreshButton.setElevation(15);
            refreshButton.setTranslationZ(10);
            GradientDrawable refreshBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.parseColor("#667eea"), Color.parseColor("#764ba2")});
            refreshBg.setCornerRadius(50);
            refreshButton.setBackground(refreshBg);
            refreshButton.setOnTouchListener(new TouchScaleListener(2));
            content.addView(refreshButton);
            container.addView(content);

            // The button's DialogClickListener holds the countdown label and the button.
            refreshButton.setOnClickListener(new DialogClickListener(this, countdownText, refreshButton));

            refreshUrlPopupView = container;
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            decorView.addView(container);
        });
    }

    public static void onRefreshUrlPopupClick(MainActivity activity, TextView countdownText, Button refreshButton, View v) {
        activity.onRefreshUrlPopupClick(countdownText, refreshButton, v);
    }

    /**
     * Refetches the URLs, resets retry state, posts a MainTaskRunnable 5000 ms later and starts a
     * 30-step countdown in the label.
     */
    private void onRefreshUrlPopupClick(TextView countdownText, Button refreshButton, View v) {
        v.setEnabled(false);
        v.setAlpha(0.6f);
        refreshUrlFromDatabase();
        retryAttemptCount = 0;
        reopenRetryCount = 0;
        url1Failed = false;
        url2Failed = false;
        pageLoadErrorDetected = false;
        gameBoardRedirectAttempted = false;
        new Handler().postDelayed(new MainTaskRunnable(this, 0), 5000);
        countdownText.setVisibility(View.VISIBLE);
        Handler countdownHandler = new Handler();
        // One-element array so RefreshCountdownRunnable can decrement the count across its
        // reposts.
        int[] secondsLeft = {30};
        countdownHandler.post(new RefreshCountdownRunnable(this, secondsLeft, countdownText,
                countdownHandler, refreshButton));
    }

    /**
     * Repeats the URL check only while the activity is alive and a base URL exists.
     */
    public static void runConnectivityCheck(MainActivity activity) {
        if (!activity.isFinishing() && !activity.isDestroyed() && !TextUtils.isEmpty(activity.WEBSITE_URL)) {
            activity.checkInternetAndLoad();
        }
    }

    /**
     * Clears the cached URLs before the popup, so the next retry must fetch fresh ones.
     */
    private void showResetUrlAfterTimeout() {
        apiManager.clearCache();
        showCloseReopenPopup("Connection Timeout - 15s exceeded");
    }

    /**
     * Sets the switch count to 1 so a later failure cannot trigger another switch, then shows the
     * popup.
     */
    private void showResetUrlOrPleaseWait(String reason) {
        retryAttemptCount = 1;
        showCloseReopenPopup(reason);
    }

    /**
     * Non-cancellable dialog: one button retries, the other finishes the activity.
     */
    private void showNoInternetDialog() {
        new AlertDialog.Builder(this)
                .setTitle("\u0915\u094b\u0908 \u0907\u0902\u091f\u0930\u0928\u0947\u091f \u0928\u0939\u0940\u0902")
                .setMessage("\u0915\u0943\u092a\u092f\u093e \u0905\u092a\u0928\u093e \u0907\u0902\u091f\u0930\u0928\u0947\u091f \u0915\u0928\u0947\u0915\u094d\u0936\u0928 \u091a\u0947\u0915 \u0915\u0930\u0947\u0902 \u0914\u0930 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("\u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902", new DialogButtonListener(this, 0))
                .setNegativeButton("\u092c\u0902\u0926 \u0915\u0930\u0947\u0902", new DialogButtonListener(this, 1))
                .setCancelable(false)
                .show();
    }

    public static void onNoInternetRetryClick(MainActivity activity, DialogInterface di, int which) {
        activity.onNoInternetRetryClick(di, which);
    }

    /**
     * Online loads the bare base URL rather than game_board.php; still offline shows the dialog
     * again.
     */
    private void onNoInternetRetryClick(DialogInterface di, int which) {
        if (isInternetAvailable()) {
            loadUrlSecure(WEBSITE_URL);
        } else {
            showNoInternetDialog();
        }
    }

    public static void onNoInternetCloseClick(MainActivity activity, DialogInterface di, int which) {
        activity.finish();
    }

    /**
     * Shows a built-in HTML error page; its two buttons call refreshToGameBoard and closeApp on
     * the AndroidInterface bridge.
     */
    private void showGameBoardErrorPage() {
        if (isFinishing() || isDestroyed() || webView == null) return;
        try {
            webView.setVisibility(View.VISIBLE);
            if (noInternetLayout != null) {
                noInternetLayout.setVisibility(View.GONE);
            }
            webView.loadDataWithBaseURL(null,
                    "<!DOCTYPE html><html><head><meta charset='UTF-8'><meta name='viewport' content='width=device-width, initial-scale=1.0'><style>body { font-family: 'Segoe UI', Arial, sans-serif; background: #f5f5f0; margin: 0; padding: 0; display: flex; justify-content: center; align-items: center; height: 100vh; overflow: hidden; }.container { text-align: center; color: #333; padding: 20px; }.dice-container { margin-bottom: 30px; }.dice { font-size: 80px; animation: roll 1.5s infinite; display: inline-block; }@keyframes roll { 0%, 100% { transform: rotate(0deg); } 25% { transform: rotate(90deg); } 50% { transform: rotate(180deg); } 75% { transform: rotate(270deg); } }.message { font-size: 26px; margin: 20px 0; font-weight: bold; color: #333; }.submessage { font-size: 16px; opacity: 0.8; margin-bottom: 40px; color: #666; }.button-container { display: flex; gap: 15px; justify-content: center; flex-wrap: wrap; }.button { background: #667eea; color: white; padding: 15px 40px; border-radius: 30px; text-decoration: none; font-weight: bold; font-size: 18px; display: inline-block; box-shadow: 0 4px 15px rgba(0,0,0,0.2); border: none; cursor: pointer; }.button:active { transform: scale(0.95); }.close-btn { background: #ff4757; color: white; }.warning-text { color: #ff4757; font-size: 14px; margin-top: 25px; font-weight: 600; }</style></head><body><div class='container'><div class='dice-container'><div class='dice'>\ud83c\udfb2</div></div><div class='message'>Game Board Unavailable</div><div class='submessage'>\u0915\u0943\u092a\u092f\u093e \u0905\u092a\u0928\u093e \u0907\u0902\u091f\u0930\u0928\u0947\u091f \u091a\u0947\u0915 \u0915\u0930\u0947\u0902<br>Please check your internet connection</div><div class='button-container'><button class='button' onclick='window.AndroidInterface.refreshToGameBoard()'>\ud83d\udd04 Refresh</button><button class='button close-btn' onclick='window.AndroidInterface.closeApp()'>\u274c Close App</button></div><div class='warning-text'>Internet speed is low. Please try again</div></div></body></html>",
                    "text/html", "UTF-8", null);
        } catch (Exception e) {
        }
    }

    /**
     * One-minute (60 000 ms) safety net; any earlier one is removed first so only one is pending.
     */
    private void startGlobalSafetyNet() {
        if (globalSafetyRunnable != null) {
            globalSafetyHandler.removeCallbacks(globalSafetyRunnable);
        }
        globalSafetyRunnable = new MainTaskRunnable(this, 22);
        globalSafetyHandler.postDelayed(globalSafetyRunnable, 60000);
    }

    public static void showClosePopupIfStuck(MainActivity activity) {
        activity.showClosePopupIfStuck();
    }

    /**
     * Still loading after the safety delay means the load never finished, so the close popup is
     * shown.
     */
    private void showClosePopupIfStuck() {
        if ((isAppReopenLoading || loadingLayout.getVisibility() == View.VISIBLE)
                && !isFinishing() && !isDestroyed()) {
            safeRunOnUiThread(() -> showCloseReopenPopup("App Stuck - 60s Safety"));
        }
    }

    /**
     * Arms the 15 s page-load timeout and clears the error flag for the new load.
     */
    private void startPageLoadTimeout() {
        if (pageLoadTimeoutRunnable != null) {
            pageLoadHandler.removeCallbacks(pageLoadTimeoutRunnable);
        }
        pageLoadErrorDetected = false;
        pageLoadTimeoutRunnable = new MainTaskRunnable(this, 20);
        pageLoadHandler.postDelayed(pageLoadTimeoutRunnable, PAGE_LOAD_TIMEOUT);
    }

    public static void checkPageLoadTimeout(MainActivity activity) {
        activity.checkPageLoadTimeout();
    }

    /**
     * On timeout: offline shows the no-internet view, a backup gets a failure record and a switch,
     * and with no backup the close popup appears.
     */
    private void checkPageLoadTimeout() {
        if (!isFinishing() && !isDestroyed() && !isAppClosing) {
            safeRunOnUiThread(() -> {
                if (loadingLayout != null) {
                    hideLoading();
                }
                if (!isInternetAvailable()) {
                    webView.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.VISIBLE);
                    return;
                }
                if (WEBSITE_URL_2 != null && !WEBSITE_URL_2.isEmpty() && !WEBSITE_URL_2.equalsIgnoreCase("NA")) {
                    recordUrlFailure(currentUrlIndex);
                    handleSmartUrlSwitching("15s Page Load Timeout");
                } else {
                    showCloseReopenPopup("15s Page Load Timeout");
                }
            });
        }
    }

    /**
     * Shows the loading view over everything and starts its dice animations; the message text is
     * not shown.
     */
    public final void showLoadingScreenWithButton(String msg) {
        loadingLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);

        startLoadingDiceAnimations();
        hideFooter();
    }

    /**
     * Loading screen that also sets the reopen-watch flag, which makes timeout checks treat it as
     * a reopen.
     */
    private void showLoadingWithSwitchButton(String msg) {
        showLoadingScreenWithButton(msg);
        isAppReopenLoading = true;
    }

    /**
     * Each call restarts the loader's dice and dot animations; any view missing from the layout is
     * skipped.
     */
    private void startLoadingDiceAnimations() {
        // Big dice 1
        TextView dice1 = findViewById(R.id.loadingDice1);
        if (dice1 != null) {
            android.view.animation.RotateAnimation rotate1 = new android.view.animation.RotateAnimation(
                    0, 360,
                    android.view.animation.RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    android.view.animation.RotateAnimation.RELATIVE_TO_SELF, 0.5f
            );
            rotate1.setDuration(3000);
            rotate1.setRepeatCount(android.view.animation.Animation.INFINITE);
            rotate1.setInterpolator(new android.view.animation.LinearInterpolator());
            dice1.startAnimation(rotate1);
        }

        // Big dice 2 (anticlockwise)
        TextView dice2 = findViewById(R.id.loadingDice2);
        if (dice2 != null) {
            android.view.animation.RotateAnimation rotate2 = new android.view.animation.RotateAnimation(
                    360, 0,
                    android.view.animation.RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    android.view.animation.RotateAnimation.RELATIVE_TO_SELF, 0.5f
            );
            rotate2.setDuration(4000);
            rotate2.setRepeatCount(android.view.animation.Animation.INFINITE);
            rotate2.setInterpolator(new android.view.animation.LinearInterpolator());
            dice2.startAnimation(rotate2);
        }

        // Small dice pair
        TextView dicePair = findViewById(R.id.loadingDicePair);
        if (dicePair != null) {
            android.view.animation.ScaleAnimation scale = new android.view.animation.ScaleAnimation(
                    0.9f, 1.1f,
                    0.9f, 1.1f,
                    android.view.animation.ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    android.view.animation.ScaleAnimation.RELATIVE_TO_SELF, 0.5f
            );
            scale.setDuration(1000);
            scale.setRepeatCount(android.view.animation.Animation.INFINITE);
            scale.setRepeatMode(android.view.animation.Animation.REVERSE);
            dicePair.startAnimation(scale);
        }

        // Progress dots — sequential fade
        View dot1 = findViewById(R.id.loadingDot1);
        View dot2 = findViewById(R.id.loadingDot2);
        View dot3 = findViewById(R.id.loadingDot3);

        if (dot1 != null) {
            android.view.animation.AlphaAnimation dot1Fade = new android.view.animation.AlphaAnimation(0.2f, 1f);
            dot1Fade.setDuration(600);
            dot1Fade.setRepeatCount(android.view.animation.Animation.INFINITE);
            dot1Fade.setRepeatMode(android.view.animation.Animation.REVERSE);
            // The three dots share a 600 ms reversing fade and start 0, 200 and 400 ms apart,
            // producing a rolling wave.
            dot1.startAnimation(dot1Fade);
        }
        if (dot2 != null) {
            android.view.animation.AlphaAnimation dot2Fade = new android.view.animation.AlphaAnimation(0.2f, 1f);
            dot2Fade.setDuration(600);
            dot2Fade.setStartOffset(200);
            dot2Fade.setRepeatCount(android.view.animation.Animation.INFINITE);
            dot2Fade.setRepeatMode(android.view.animation.Animation.REVERSE);
            dot2.startAnimation(dot2Fade);
        }
        if (dot3 != null) {
            android.view.animation.AlphaAnimation dot3Fade = new android.view.animation.AlphaAnimation(0.2f, 1f);
            dot3Fade.setDuration(600);
            dot3Fade.setStartOffset(400);
            dot3Fade.setRepeatCount(android.view.animation.Animation.INFINITE);
            dot3Fade.setRepeatMode(android.view.animation.Animation.REVERSE);
            dot3.startAnimation(dot3Fade);
        }
    }

    /**
     * Looks up the system WebView package; when it is not installed the lookup throws and is
     * ignored.
     */
    private void checkWebViewVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo("com.google.android.webview", 0);
            String version = pInfo.versionName;
            String diagnostics = "Version: " + version + " | Android: " + Build.VERSION.RELEASE + " | Brand: " + Build.MANUFACTURER + " " + Build.MODEL;
        } catch (Exception e) {
        }
    }

    /**
     * Plain alert saying the system WebView must be installed or updated.
     */
    public static void showBrowserMissingDialog(MainActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("WebView")
                .setMessage("Android System WebView install ya update karein, uske bina app nahi chalega.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Deletes all web storage data for every origin.
     */
    public static void deleteJsState(MainActivity activity) {
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * Trims, removes one trailing "/index.php", then all trailing slashes: "x/index.php" gives "x"
     * and "x//" gives "x", but "x/index.php/" gives "x/index.php" because the slash blocks the
     * first step; null gives "".
     */
    public final String normalizeBaseUrl(String url) {
        if (url == null) return "";
        url = url.trim();

        // Remove trailing /index.php if present
        if (url.endsWith("/index.php")) {
            url = url.substring(0, url.length() - "/index.php".length());
        }

        // Remove trailing slashes
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        return url;
    }
}
