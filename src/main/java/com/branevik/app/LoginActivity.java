/*
 * Runs the login screen. On create, a saved session sends the user straight to MainActivity. A
 * locally stored blocked flag swaps in a full-screen notice built in code. Otherwise the form is
 * bound, and the base URL, support link and device status are set up. A valid login goes through
 * LoginTask, and handleLoginResponse turns the server reply into a stored session, WebView
 * cookies, an FCM token request and a jump to MainActivity. The base URL and support number are
 * read through ApiManager, while fetchBaseUrlSync writes its result to the "AppConfigPrefs"
 * preferences.
 */
package com.branevik.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.app.ActivityCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import unnamed.MultiAdapter;
import unnamed.SessionManager;
import unnamed.DispatchRunnable;
import unnamed.BaseActivity;
import unnamed.LoginTask;
import unnamed.DeviceStatusTask;

public class LoginActivity extends BaseActivity {

    /**
     * The preferences file and key that hold the blocked flag. isDeviceBlockedLocally,
     * saveDeviceBlocked and clearDeviceBlocked all use them, so renaming either one loses a flag
     * already stored on the device.
     */
    private static final String PREFS_DEVICE_BLOCK = "DeviceBlockPrefs";
    private static final String KEY_DEVICE_BLOCKED = "device_blocked";

    /**
     * The form views are bound only when onCreate reaches the normal login path. After the
     * logged-in or blocked early returns they stay null.
     */
    private EditText etMobile;
    public EditText etPassword;
    public MaterialButton btnLogin;
    public MaterialButton btnRegister;
    private TextView tvForgotPassword;
    public ProgressBar progressBar;
    /**
     * Created in onCreate before the logged-in check, so it is set on every path that gets past
     * super.onCreate.
     */
    public SessionManager sessionManager;


    /**
     * Null-checked in setupWhatsAppSupport because it is bound only on the normal login path.
     */
    private TextView tvWhatsappSupport;
    public ImageView ivTogglePassword;
    /**
     * Flipped on each tap of the toggle icon. It starts false, so the first tap shows the
     * password.
     */
    public boolean isPasswordVisible = false;

    // Set once the blocked screen is shown; back navigation is ignored from then on
    public boolean deviceBlockedScreenVisible = false;

    @Override
    public void onBackPressed() {
        if (deviceBlockedScreenVisible) {
            // Device is blocked: ignore back press
            return;
        }
        // Normal back behavior for non-blocked screens
        super.onBackPressed();
    }
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of checks matters. The session check runs first, so a logged-in user reaches
        // MainActivity even when the blocked flag is set. The blocked path returns before any view
        // is bound, and the server device check runs on both the blocked and the normal path.
        super.onCreate(savedInstanceState);


        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        // Status bar styling is wrapped so that any exception it throws is discarded and the
        // layout still loads.
        try {
            getWindow().setStatusBarColor(getResources().getColor(R.color.loginPrimaryColor));

            Window window = getWindow();
            new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(false);
        } catch (Exception ignored) {}
        setContentView(R.layout.activity_login);
        // Permissions are requested before the session check, so the request is made even when the
        // activity forwards to MainActivity at once.
        requestAllPermissions();
        sessionManager = new SessionManager(this);

        if (sessionManager.isLoggedIn()) {
            goToMainActivity();
            return;
        }
        // Only the locally stored flag decides this branch; the server check right after it runs
        // with the notice already showing.
        if (isDeviceBlockedLocally()) {
            showDeviceBlockedScreen();
            checkDeviceStatusOnServer();
            return;
        }
        etMobile = findViewById(R.id.etMobile);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        progressBar = findViewById(R.id.progressBar);
        btnRegister = findViewById(R.id.btnRegister);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        TextView refreshUrlButton = findViewById(R.id.refreshUrlButton);
        tvWhatsappSupport = findViewById(R.id.tvWhatsappSupport);

        ivTogglePassword = findViewById(R.id.ivTogglePassword);

        // Setup password toggle
        setupPasswordToggle();


        // Must run after the views are bound, because on a cache miss it uses progressBar and
        // btnLogin.
        fetchBaseUrlOnStartup();
        setupWhatsAppSupport();

        checkDeviceStatusOnServer();

        refreshUrlButton.setOnClickListener(v -> refreshBaseUrl());
        btnLogin.setOnClickListener(v -> attemptLogin());
        btnRegister.setOnClickListener(v -> checkDeviceBeforeRegister());
        // The forgot-password handler is a separate listener object that receives this activity.
        tvForgotPassword.setOnClickListener(new LoginFetchClickListener(this));
    }

    /**
     * Each tap switches the input type between visible-password and password text, swaps the icon
     * to match, and then moves the cursor to the end of the text.
     */
    private void setupPasswordToggle() {
        ivTogglePassword.setOnClickListener(v -> {

            isPasswordVisible = !isPasswordVisible;

            if (isPasswordVisible) {
                // show password
                etPassword.setInputType(
                        android.text.InputType.TYPE_CLASS_TEXT |
                                android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                );
                ivTogglePassword.setImageResource(R.drawable.ic_visibility_on);
            } else {
                // hide password
                etPassword.setInputType(
                        android.text.InputType.TYPE_CLASS_TEXT |
                                android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                );
                ivTogglePassword.setImageResource(R.drawable.ic_visibility_off);
            }

            // keep cursor at end
            etPassword.setSelection(etPassword.getText().length());
        });
    }

    /**
     * Fetch BASE URL on startup (check cache first)
     */
    private void fetchBaseUrlOnStartup() {
        // On a cache hit it only refreshes the support link's visibility. On a miss it shows the
        // spinner, disables login and hands the fetch to a listener built with this activity.
        // Nothing in this method re-enables the button.
        ApiManager apiManager = new ApiManager(this);

        // Check if cached
        if (apiManager.hasCachedUrl()) {
            // Check if WhatsApp support should be displayed
            setupWhatsAppSupport();

            return;
        }

        // Not cached, fetch from server
        progressBar.setVisibility(android.view.View.VISIBLE);
        btnLogin.setEnabled(false);

        apiManager.fetchBaseUrl(new LoginConnectionListener(this));
    }

    /**
     * Sync fetch for background thread
     */
    public static String fetchBaseUrlSync(android.content.Context context) {
        // Blocking GET with 10-second connect and read timeouts, so it must not run on the main
        // thread, where Android rejects network calls. The body is parsed as a JSON array, and
        // "base_url" is taken from the first element only. For example,
        // [{"base_url":"X"},{"base_url":"Y"}] stores and returns X. It returns null, and stores
        // nothing, on a non-200 status, an empty array, a missing key or any exception.
        try {
            URL url = new URL("https://config.example/v3/api.php?app_id=7");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The reader uses the platform default charset, which is UTF-8 on Android.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream())
                );
                StringBuilder response = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    // Lines are appended without separators. That is harmless for JSON, whose line
                    // breaks are only whitespace.
                    response.append(line);
                }

                reader.close();
                connection.disconnect();

                JSONArray jsonArray = new JSONArray(response.toString());

                if (jsonArray.length() > 0) {
                    JSONObject firstObject = jsonArray.getJSONObject(0);

                    if (firstObject.has("base_url")) {
                        String baseUrl = firstObject.getString("base_url");

                        android.content.SharedPreferences prefs = context.getSharedPreferences("AppConfigPrefs", MODE_PRIVATE);
                        // The timestamp is stored next to the URL. apply() writes asynchronously,
                        // so the method returns before the write reaches disk.
                        prefs.edit()
                                .putString("base_url", baseUrl)
                                .putLong("last_updated", System.currentTimeMillis())
                                .apply();

                        return baseUrl;
                    }
                }
            }

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Setup WhatsApp Support clickable button
     */
    final void setupWhatsAppSupport() {
        // The support link is shown only when ApiManager reports it active and the cached number
        // is non-empty; in every other case it is hidden. The click listener captures the number
        // read now, so a later cache change takes effect only when this method runs again.
        ApiManager apiManager = new ApiManager(this);
        String whatsappNumber = apiManager.getCachedWhatsApp();

        if (apiManager.isWhatsAppActive() && whatsappNumber != null && !whatsappNumber.isEmpty()) {

            if (tvWhatsappSupport != null) {
                tvWhatsappSupport.setVisibility(android.view.View.VISIBLE);

                tvWhatsappSupport.setOnClickListener(v -> {
                    openWhatsAppChat(whatsappNumber);
                });
            }
        } else {
            if (tvWhatsappSupport != null) {
                tvWhatsappSupport.setVisibility(android.view.View.GONE);
            }
        }
    }
    /**
     * Check whether this device is marked as blocked locally
     */
    public final boolean isDeviceBlockedLocally() {
        // Defaults to false, so a device with no stored flag counts as not blocked.
        return getSharedPreferences(PREFS_DEVICE_BLOCK, MODE_PRIVATE)
                .getBoolean(KEY_DEVICE_BLOCKED, false);
    }
    /**
     * Mark this device as blocked
     */
    public final void saveDeviceBlocked() {
        // Set to true here; clearDeviceBlocked writes false rather than removing the key. Both
        // leave isDeviceBlockedLocally reading the same key.
        getSharedPreferences(PREFS_DEVICE_BLOCK, MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_DEVICE_BLOCKED, true)
                .apply();
    }
    /**
     * Clear the local blocked flag
     */
    public final void clearDeviceBlocked() {
        getSharedPreferences(PREFS_DEVICE_BLOCK, MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_DEVICE_BLOCKED, false)
                .apply();
    }
    /**
     * Replace the content with the full-screen blocked notice
     */
    public final void showDeviceBlockedScreen() {
        // Returns early when the activity is finishing or destroyed, so no content is set on a
        // window that is going away.
        if (isFinishing() || isDestroyed()) return;

        // The fullscreen flag hides the status bar that onCreate styled.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The notice is built in code rather than inflated. setContentView at the end replaces the
        // whole login layout, which detaches any form views that were already bound.
        android.widget.FrameLayout root = new android.widget.FrameLayout(this);
        root.setBackgroundColor(Color.parseColor("#0D0D0D"));
        root.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT));

        android.widget.LinearLayout mainLayout = new android.widget.LinearLayout(this);
        mainLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        mainLayout.setGravity(android.view.Gravity.CENTER);
        // Padding, margins, the divider height and the corner radius are raw pixels, not dp, so
        // the spacing scales differently across screen densities.
        mainLayout.setPadding(60, 60, 60, 60);

        android.widget.FrameLayout.LayoutParams mainLp = new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        root.addView(mainLayout, mainLp);

        // Big red icon
        android.widget.TextView icon = new android.widget.TextView(this);
        icon.setText("\ud83d\udeab");
        icon.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 90);
        icon.setGravity(android.view.Gravity.CENTER);
        android.widget.LinearLayout.LayoutParams iconLp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        iconLp.bottomMargin = 32;
        mainLayout.addView(icon, iconLp);

        // DANGER title
        android.widget.TextView danger = new android.widget.TextView(this);
        danger.setText("DANGER");
        danger.setTextColor(Color.parseColor("#FF1744"));
        danger.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 38);
        danger.setTypeface(null, android.graphics.Typeface.BOLD);
        danger.setGravity(android.view.Gravity.CENTER);
        danger.setLetterSpacing(0.25f);
        android.widget.LinearLayout.LayoutParams dangerLp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        dangerLp.bottomMargin = 16;
        mainLayout.addView(danger, dangerLp);

        // You Are Not Allowed
        android.widget.TextView notAllowed = new android.widget.TextView(this);
        notAllowed.setText("You Are Not Allowed");
        notAllowed.setTextColor(Color.parseColor("#FFFFFF"));
        notAllowed.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 22);
        notAllowed.setTypeface(null, android.graphics.Typeface.BOLD);
        notAllowed.setGravity(android.view.Gravity.CENTER);
        android.widget.LinearLayout.LayoutParams allowedLp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        allowedLp.bottomMargin = 24;
        mainLayout.addView(notAllowed, allowedLp);

        // Divider
        android.view.View divider = new android.view.View(this);
        divider.setBackgroundColor(Color.parseColor("#FF1744"));
        android.widget.LinearLayout.LayoutParams divLp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 3);
        divLp.bottomMargin = 32;
        mainLayout.addView(divider, divLp);

        // Message
        android.widget.TextView message = new android.widget.TextView(this);
        message.setText("This device has been blocked by Admin.\nYou cannot login or register from this device.");
        message.setTextColor(Color.parseColor("#BBBBBB"));
        message.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 15);
        message.setGravity(android.view.Gravity.CENTER);
        // Adds 8 extra pixels between lines, with the line-height multiplier left at 1.
        message.setLineSpacing(8f, 1f);
        android.widget.LinearLayout.LayoutParams msgLp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        msgLp.bottomMargin = 16;
        mainLayout.addView(message, msgLp);

        // Hindi
        android.widget.TextView hindi = new android.widget.TextView(this);
        hindi.setText("\u092f\u0939 \u0921\u093f\u0935\u093e\u0907\u0938 \u092c\u094d\u0932\u0949\u0915 \u0915\u0930 \u0926\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u0948\u0964 \u0905\u0927\u093f\u0915 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0915\u0947 \u0932\u093f\u090f Admin \u0938\u0947 \u0938\u0902\u092a\u0930\u094d\u0915 \u0915\u0930\u0947\u0902\u0964");
        hindi.setTextColor(Color.parseColor("#888888"));
        hindi.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 13);
        hindi.setGravity(android.view.Gravity.CENTER);
        android.widget.LinearLayout.LayoutParams hindiLp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        hindiLp.bottomMargin = 48;
        mainLayout.addView(hindi, hindiLp);

        // WhatsApp button
        android.widget.Button btnContact = new android.widget.Button(this);
        btnContact.setText("\ud83d\udcac  Contact Admin on WhatsApp");
        btnContact.setTextColor(Color.WHITE);
        btnContact.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 15);
        btnContact.setTypeface(null, android.graphics.Typeface.BOLD);
        android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
        bg.setColor(Color.parseColor("#25D366"));
        bg.setCornerRadius(50f);
        btnContact.setBackground(bg);
        android.widget.LinearLayout.LayoutParams btnLp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLp.setMargins(32, 0, 32, 0);
        btnContact.setPadding(24, 24, 24, 24);
        mainLayout.addView(btnContact, btnLp);
        // The button reads the cached number again when tapped, rather than reusing the one
        // setupWhatsAppSupport captured.
        btnContact.setOnClickListener(view -> onContactAdminClicked(view));

        // The flag is set only after the content swap, so onBackPressed starts ignoring back
        // presses once the notice is actually on screen.
        setContentView(root);
        deviceBlockedScreenVisible = true;
    }



    /**
     * Clears ApiManager's cache before fetching. The spinner and the disabled login button mirror
     * the startup cache-miss path, but the result goes to a different listener class.
     */
    public final void refreshBaseUrl() {
        progressBar.setVisibility(android.view.View.VISIBLE);
        btnLogin.setEnabled(false);

        ApiManager apiManager = new ApiManager(this);
        apiManager.clearCache();
        apiManager.fetchBaseUrl(new LoginUrlUpdateListener(this));
    }

    /**
     * Attempt login with validation
     */
    public final void attemptLogin() {
        // Both fields are trimmed, so spaces around the password are dropped before sending. The
        // checks run in order: empty mobile, then length, then empty password. The first failure
        // sets an error on its field, focuses it and stops.
        String mobile = etMobile.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            etMobile.setError("Mobile number required");
            etMobile.requestFocus();
            return;
        }

        // Only the length of the trimmed text is checked. For example, 9876543210 passes and the
        // 9-character 987654321 fails.
        if (mobile.length() != 10) {
            etMobile.setError("Invalid mobile number");
            etMobile.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            etPassword.setError("Password required");
            etPassword.requestFocus();
            return;
        }

        performLogin(mobile, password);
    }

    /**
     * Perform login using AsyncTask
     */
    private void performLogin(String mobile, String password) {
        // Shows the spinner and disables login before the task starts; nothing in this method
        // restores them.
        progressBar.setVisibility(android.view.View.VISIBLE);
        btnLogin.setEnabled(false);

        new LoginTask(this, mobile, password).execute();
    }

    /**
     * Handle login response
     */
    public final void handleLoginResponse(String response, String mobile, String password) {
        // A reply starting with "ERROR:" is shown without its 6-character prefix: "ERROR:Timeout"
        // shows "Timeout".
        if (response.startsWith("ERROR:")) {
            Toast.makeText(this, response.substring(6), Toast.LENGTH_LONG).show();
            return;
        }

        // Any other reply is parsed as a JSON object. A case-insensitive "success" status with
        // member_data leads to the session, cookies, FCM token and navigation. "success" without
        // member_data shows a generic failure. Any other status shows the server's message, which
        // may be empty. A parse error shows the exception text.
        try {
            JSONObject jsonResponse = new JSONObject(response);
            String status = jsonResponse.optString("status", "");
            String message = jsonResponse.optString("message", "");

            if ("success".equalsIgnoreCase(status)) {
                JSONObject memberData = jsonResponse.optJSONObject("member_data");

                if (memberData != null) {
                    String memberId = memberData.optString("member_id", "");
                    String memberName = memberData.optString("member_name", "");
                    String memberMobile = memberData.optString("member_mobile", "");
                    // The auth token is read from the top-level object, not from member_data.
                    String authToken = jsonResponse.optString("auth_token", "");

                    // The session is saved before the cookies are written and before navigation,
                    // so MainActivity starts with the session already stored.
                    sessionManager.createLoginSession(memberId, memberName, memberMobile, authToken);
                    setCookiesForWebView(this, memberId, memberName, memberMobile, authToken);
                    requestFCMToken();

                    Toast.makeText(this, "Login Successful!", Toast.LENGTH_SHORT).show();
                    goToMainActivityAfterLogin(this);
                } else {
                    Toast.makeText(this, "Login failed. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, "Login failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Call API
     */
    public static String attemptApiCall(String urlString, JSONObject requestBody, String apiLabel) {
        // POSTs the JSON body as UTF-8 with 10-second timeouts and returns the response text with
        // line breaks removed. Any exception returns null, so a caller cannot tell a network
        // failure from any other error. The label argument is not read in this body.
        HttpURLConnection connection = null;

        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            OutputStream os = connection.getOutputStream();
            byte[] input = requestBody.toString().getBytes(StandardCharsets.UTF_8);
            os.write(input);
            os.close();

            int responseCode = connection.getResponseCode();

            BufferedReader reader;
            // The body is read from the error stream on any non-200 status, so a server error
            // message still comes back as text instead of null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream())
                );
            } else {
                // When the server sends no error body, getErrorStream returns null, building the
                // reader throws, and the general catch returns null.
                reader = new BufferedReader(
                        new InputStreamReader(connection.getErrorStream())
                );
            }

            StringBuilder response = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            reader.close();

            return response.toString();

        } catch (UnknownHostException | ConnectException | SocketTimeoutException e) {
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every exit, including the returns inside try and the catch blocks, so the
            // connection is always disconnected.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Extract domain from URL for cookie
     */
    private static String extractDomain(String url) {
        try {
            URL urlObj = new URL(url);
            String host = urlObj.getHost();

            if (host == null || host.isEmpty()) {
                return "";
            }

            if (host.startsWith("www.")) {
                return "." + host.substring(4);
            }

            return "." + host;

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Set cookies for WebView
     */
    public static void setCookiesForWebView(android.content.Context context, String memberId, String memberName, String memberMobile, String authToken) {
        // Does nothing when the first cached base URL is empty. For each usable base URL it writes
        // the same five cookies twice: once keyed by the dotted domain with a domain attribute,
        // and once keyed by the full URL without one. The max-age of 315360000 seconds equals 3650
        // days. Any exception is discarded after part of the cookies may already be set.
        try {
            // Fetch BASE URLs from cache
            ApiManager apiManager = new ApiManager(context);
            String baseUrl = apiManager.getCachedBaseUrl();
            String baseUrl2 = apiManager.getCachedBaseUrl2();

            if (TextUtils.isEmpty(baseUrl)) {
                return;
            }

            // CookieManager setup
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // This API needs a WebView instance, so a throwaway one is created. WebView must be
            // created on the main thread, so this method must be called from it.
            cookieManager.setAcceptThirdPartyCookies(new WebView(context), true);

            // Set cookies for BASE URL 1
            String domain = extractDomain(baseUrl);
            String cookieOptions = "; path=/; domain=" + domain + "; max-age=315360000";

            cookieManager.setCookie(domain, "member_id7=" + memberId + cookieOptions);
            cookieManager.setCookie(domain, "member_name7=" + memberName + cookieOptions);
            cookieManager.setCookie(domain, "member_mobile7=" + memberMobile + cookieOptions);
            cookieManager.setCookie(domain, "auth_token7=" + authToken + cookieOptions);
            cookieManager.setCookie(domain, "native_footer=1" + cookieOptions);

            String urlSpecificOptions = "; path=/; max-age=315360000";
            cookieManager.setCookie(baseUrl, "member_id7=" + memberId + urlSpecificOptions);
            cookieManager.setCookie(baseUrl, "member_name7=" + memberName + urlSpecificOptions);
            cookieManager.setCookie(baseUrl, "member_mobile7=" + memberMobile + urlSpecificOptions);
            cookieManager.setCookie(baseUrl, "auth_token7=" + authToken + urlSpecificOptions);
            cookieManager.setCookie(baseUrl, "native_footer=1" + urlSpecificOptions);

            // Set cookies for BASE URL 2 (if available)
            if (!TextUtils.isEmpty(baseUrl2) && !"null".equals(baseUrl2) && !"NA".equalsIgnoreCase(baseUrl2)) {
                String domain2 = extractDomain(baseUrl2);
                String cookieOptions2 = "; path=/; domain=" + domain2 + "; max-age=315360000";

                cookieManager.setCookie(domain2, "member_id7=" + memberId + cookieOptions2);
                cookieManager.setCookie(domain2, "member_name7=" + memberName + cookieOptions2);
                cookieManager.setCookie(domain2, "member_mobile7=" + memberMobile + cookieOptions2);
                cookieManager.setCookie(domain2, "auth_token7=" + authToken + cookieOptions2);
                cookieManager.setCookie(domain2, "native_footer=1" + cookieOptions2);

                cookieManager.setCookie(baseUrl2, "member_id7=" + memberId + urlSpecificOptions);
                cookieManager.setCookie(baseUrl2, "member_name7=" + memberName + urlSpecificOptions);
                cookieManager.setCookie(baseUrl2, "member_mobile7=" + memberMobile + urlSpecificOptions);
                cookieManager.setCookie(baseUrl2, "auth_token7=" + authToken + urlSpecificOptions);
                cookieManager.setCookie(baseUrl2, "native_footer=1" + urlSpecificOptions);
            }

            // Flushes the cookies to persistent storage so they survive the activity finishing
            // right after login.
            cookieManager.flush();

        } catch (Exception e) {
        }
    }

    /**
     * Request runtime permissions (notifications on Android 13+, microphone)
     */
    private void requestAllPermissions() {
        // On API 33 and later the request also includes POST_NOTIFICATIONS, which became a runtime
        // permission there. Both branches use request code 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.POST_NOTIFICATIONS", "android.permission.RECORD_AUDIO"}, 100);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.RECORD_AUDIO"}, 100);
        }
    }

    /**
     * Request FCM token
     */
    private void requestFCMToken() {
        // getToken is asynchronous; the token is delivered to the completion listener, which
        // receives this activity, and not back to this method.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new MultiAdapter(27, this));
    }

    /**
     * Send the FCM token to the server on a background thread
     */
    public final void sendTokenToServer(String token) {
        // The network work runs on a new plain thread, so calling this from the main thread does
        // not block it.
        new Thread(new DispatchRunnable(this, 7, token)).start();
    }

    /**
     * Go to MainActivity after login with BASE URL from cache
     */
    public static void goToMainActivityAfterLogin(android.app.Activity activity) {
        // Get BASE URL from SharedPreferences
        ApiManager apiManager = new ApiManager(activity);
        // "load_url" is added only when a base URL is cached. NEW_TASK with CLEAR_TASK empties the
        // back stack, so pressing back in MainActivity does not return to login, and finish()
        // closes this instance too.
        String baseUrl = apiManager.getCachedBaseUrl();

        android.content.Intent intent = new android.content.Intent(activity, MainActivity.class);

        if (!TextUtils.isEmpty(baseUrl)) {
            intent.putExtra("load_url", baseUrl);
        }

        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK |
                android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Go to MainActivity (auto login)
     */
    private void goToMainActivity() {
        // Used for auto-login. Unlike goToMainActivityAfterLogin, it passes no "load_url" extra.
        android.content.Intent intent = new android.content.Intent(this, MainActivity.class);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK |
                android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    private void onContactAdminClicked(View view) {
        try {
            // A null number is treated as empty. Every non-digit is then stripped: "+1 (555)
            // 010-99" becomes 155501099. If nothing remains, a toast is shown and no link is
            // opened.
            String number = new ApiManager(this).getCachedWhatsApp();

            if (number == null || number.isEmpty()) {
                number = "";
            }

            // Remove spaces / symbols
            String cleanNumber = number.replaceAll("[^0-9]", "");

            if (cleanNumber.isEmpty()) {
                Toast.makeText(this, "WhatsApp number not available", Toast.LENGTH_SHORT).show();
                return;
            }

            String url = "https://wa.me/" + cleanNumber;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // If no app can handle the link, startActivity throws, and the catch shows a toast
            // instead.
            startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp not available", Toast.LENGTH_SHORT).show();
        }
    }
    private void checkDeviceStatusOnServer() {
        // Passes 0 to the task, while checkDeviceBeforeRegister passes 1.
        new DeviceStatusTask(this, 0).execute();
    }

    public final void checkDeviceBeforeRegister() {
        // Uses progressBar and btnRegister, so it can only run after the form is bound; it is
        // reached from the register button. The button stays disabled here, and nothing in this
        // method re-enables it.
        progressBar.setVisibility(android.view.View.VISIBLE);
        btnRegister.setEnabled(false);

        new DeviceStatusTask(this, 1).execute();
    }

    /**
     * Open WhatsApp chat
     */
    public final void openWhatsAppChat(String phoneNumber) {
        // Digits are stripped the same way as in onContactAdminClicked, but an empty result is not
        // checked. A null argument throws inside the try and ends in the toast.
        try {
            String cleanNumber = phoneNumber.replaceAll("[^0-9]", "");
            String url = "https://wa.me/" + cleanNumber;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
        }
    }


}
