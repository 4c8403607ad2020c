/*
 * Resolves the app's working base URL from a remote config service. FetchUrlTask sends a GET with
 * a fixed app_id to a primary endpoint and falls back to a backup endpoint when the first yields
 * nothing. It parses the first object of the returned JSON array and stores the base URL, an
 * optional second URL and the WhatsApp fields in one private SharedPreferences file. The listener
 * is called from onPostExecute, on the main thread, only after the primary URL has been saved. The
 * getters read the same keys back and return null when nothing was stored, and clearCache removes
 * all four keys.
 */
package com.branevik.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {

    private static final String TAG = "ApiManager";

    // ── Hardcoded app_id ──────────────────────────────────────────────────────
    private static final int APP_ID = 7;

    // ── Primary endpoint ──────────────────────────────────────────────────────
    private static final String API_URL = "https://api-main.example/v3/api.php";

    // ── Backup endpoint ───────────────────────────────────────────────────────
    private static final String BACKUP_API_URL = "https://api-backup.example/v3/api.php";

    // ── API path constants ────────────────────────────────────────────────────
    /** PHP API path for login */
    public String getLoginApiPath() { return "/api/login.php"; }

    /** PHP API path for register */
    public String getRegisterApiPath() { return "/api/register.php"; }

    // SharedPreferences
    private static final String PREF_NAME = "AppConfigPrefs";
    /**
     * The save helpers and the getters share these keys, so renaming one orphans values already
     * stored under the old name.
     */
    private static final String KEY_BASE_URL    = "base_url";
    private static final String KEY_BASE_URL_2  = "base_url_2";
    private static final String KEY_WHATSAPP    = "whatsapp";
    private static final String KEY_WP_STATUS   = "wp_status";

    // ── Response listener interface ───────────────────────────────────────────
    public interface ApiResponseListener {
        /**
         * This receives the already normalized URL, which has also been cached by the time it is
         * called.
         */
        void onSuccess(String baseUrl);
        /**
         * This receives the last parse error, or "Unknown error" when the failure happened before
         * parsing, for example a timeout or a non-200 status.
         */
        void onError(String errorMessage);
    }

    // ── Context ───────────────────────────────────────────────────────────────
    private final Context context;

    /**
     * The context is kept for every preferences access during the manager's lifetime.
     */
    public ApiManager(Context context) {
        this.context = context;
    }

    // ── Public methods ────────────────────────────────────────────────────────

    public void fetchBaseUrl(final ApiResponseListener listener) {
        // A new task is created on every call because an AsyncTask instance can be executed only
        // once.
        new FetchUrlTask(listener).execute();
    }

    /**
     * This returns null until a fetch has succeeded and saved a URL.
     */
    public String getCachedBaseUrl() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_BASE_URL, null);
    }

    /**
     * This is stored only when the response had a usable base_url_2. The cached value is the raw
     * string, because saveBaseUrl2 runs before the normalization step.
     */
    public String getCachedBaseUrl2() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_BASE_URL_2, null);
    }

    public String getCachedWhatsApp() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_WHATSAPP, null);
    }

    public String getCachedWhatsAppStatus() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_WP_STATUS, null);
    }

    public boolean isWhatsAppActive() {
        // The comparison ignores case. A missing status gives false, because
        // equalsIgnoreCase(null) returns false.
        return "Active".equalsIgnoreCase(getCachedWhatsAppStatus());
    }

    public boolean hasCachedUrl() {
        String url = getCachedBaseUrl();
        // An empty stored string counts as having no cached URL.
        return url != null && !url.isEmpty();
    }

    // ── Internal save helpers ─────────────────────────────────────────────────

    void saveBaseUrl(String baseUrl) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_BASE_URL, baseUrl);
        // apply writes to disk asynchronously, but it updates the in-memory preferences at once,
        // so the getters see the new value immediately.
        editor.apply();
    }

    void saveBaseUrl2(String baseUrl2) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_BASE_URL_2, baseUrl2);
        editor.apply();
    }

    void saveWhatsAppData(String whatsapp, String wpStatus) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Null or empty values are skipped, so a previously stored value is kept rather than
            // cleared.
            if (whatsapp != null && !whatsapp.isEmpty()) {
                editor.putString(KEY_WHATSAPP, whatsapp);
            }
            if (wpStatus != null && !wpStatus.isEmpty()) {
                editor.putString(KEY_WP_STATUS, wpStatus);
            }
            // Any exception here is swallowed, so a failed save leaves the old values in place.
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * This removes only these four keys and leaves any other entries in the file untouched.
     */
    public void clearCache() {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(KEY_BASE_URL);
            editor.remove(KEY_BASE_URL_2);
            editor.remove(KEY_WHATSAPP);
            editor.remove(KEY_WP_STATUS);
            editor.apply();
        } catch (Exception e) {
        }
    }

    // ── AsyncTask ─────────────────────────────────────────────────────────────

    public class FetchUrlTask extends AsyncTask<Void, Void, String> {

        private final ApiResponseListener listener;
        /**
         * Only parseJsonResponse sets this, so network failures leave it null. Because the field
         * is shared by both attempts, a backup parse error overwrites the primary's message.
         */
        private String errorMessage = null;

        public FetchUrlTask(ApiResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public String doInBackground(Void... voids) {
            // The backup is tried whenever the primary returns null, which covers exceptions,
            // non-200 status, a blank body, and parse failures alike.
            String result = tryFetchFromUrl(API_URL);
            if (result == null) {
                result = tryFetchFromUrl(BACKUP_API_URL);
            }
            return result;
        }

        @Override
        public void onPostExecute(String baseUrl) {
            // An empty string is treated as failure, the same as null.
            if (baseUrl != null && !baseUrl.isEmpty()) {
                // The URL is saved before onSuccess, so a listener that calls getCachedBaseUrl
                // already sees the new value.
                saveBaseUrl(baseUrl);
                if (listener != null) listener.onSuccess(baseUrl);
            } else {
                if (listener != null) {
                    String reason = errorMessage != null ? errorMessage : "Unknown error";
                    listener.onError(reason);
                }
            }
        }

        private String tryFetchFromUrl(String apiUrl) {
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {
                // This produces, for example, API_URL + "?app_id=7".
                String urlWithAppId = apiUrl + "?app_id=" + APP_ID;
                URL url = new URL(urlWithAppId);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Each endpoint can take up to about 5 s to connect plus 5 s to read, so with the
                // fallback the error can arrive after roughly 20 s.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                // getResponseCode sends the request and blocks until the status line arrives.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the lines are joined with nothing between
                    // them. That is harmless for JSON.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    String responseStr = response.toString();
                    // The built string is never null, and a whitespace-only body falls through to
                    // return null.
                    if (responseStr != null && !responseStr.trim().isEmpty()) {
                        String parsedUrl = parseJsonResponse(responseStr);
                        return parsedUrl;
                    }
                }
            } catch (SocketTimeoutException e) {
            } catch (UnknownHostException e) {
            } catch (ConnectException e) {
            } catch (Exception e) {
            } finally {
                try {
                    if (reader != null) reader.close();
                    if (conn != null) conn.disconnect();
                } catch (Exception ignored) {}
            }
            // This is reached on any caught exception, a non-200 status or a blank body.
            return null;
        }

        private String parseJsonResponse(String jsonResponse) {
            try {
                // A top-level JSON object instead of an array throws a JSONException here, and
                // that failure is recorded as a parse error.
                JSONArray jsonArray = new JSONArray(jsonResponse);
                int arrayLength = jsonArray.length();
                if (arrayLength > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    // Extract base_url (primary)
                    if (jsonObject.has("base_url_1")) {
                        // This throws a JSONException if base_url_1 is JSON null, and that failure
                        // is reported through errorMessage.
                        String baseUrl = jsonObject.getString("base_url_1");

                        // Extract base_url_2 (backup alternative)
                        String baseUrl2 = null;
                        // Checking isNull means an explicit JSON null is skipped rather than read
                        // as a string.
                        if (jsonObject.has("base_url_2") && !jsonObject.isNull("base_url_2")) {
                            baseUrl2 = jsonObject.getString("base_url_2");
                            // If baseUrl_2 is "NA" or empty, treat as null
                            if (baseUrl2 != null && (baseUrl2.equalsIgnoreCase("NA") || baseUrl2.trim().isEmpty())) {
                                baseUrl2 = null;
                            }
                            // Save base_url_2 to SharedPreferences
                            if (baseUrl2 != null && !baseUrl2.isEmpty()) {
                                // This is saved before the normalization below, so the cached copy
                                // keeps any trailing slash or /index.php.
                                saveBaseUrl2(baseUrl2);
                            }
                        }

                        // Extract whatsapp
                        String whatsapp = jsonObject.has("whatsapp") && !jsonObject.isNull("whatsapp")
                                ? jsonObject.getString("whatsapp") : null;

                        // Extract wp_status
                        String wpStatus = jsonObject.has("wp_status") && !jsonObject.isNull("wp_status")
                                ? jsonObject.getString("wp_status") : null;

                        // This is called even when both values are null. The helper skips nulls,
                        // so earlier stored values persist.
                        saveWhatsAppData(whatsapp, wpStatus);

                        // Read app_id if present (value is not used)
                        String appId = (jsonObject.has("app_id")
                                ? Integer.valueOf(jsonObject.getInt("app_id")) : "N/A").toString();

                        // Normalize base_url
                        if (baseUrl != null) {
                            baseUrl = baseUrl.trim();

                            // Remove trailing /index.php if present
                            if (baseUrl.endsWith("/index.php")) {
                                // 10 is the length of "/index.php".
                                baseUrl = baseUrl.substring(0, baseUrl.length() - 10);
                            }

                            // The loop strips every trailing slash, not just one.
                            while (baseUrl.endsWith("/")) {
                                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
                            }
                        }

                        // Normalize base_url_2
                        if (baseUrl2 != null) {
                            baseUrl2 = baseUrl2.trim();

                            if (baseUrl2.endsWith("/index.php")) {
                                baseUrl2 = baseUrl2.substring(0, baseUrl2.length() - 10);
                            }

                            while (baseUrl2.endsWith("/")) {
                                baseUrl2 = baseUrl2.substring(0, baseUrl2.length() - 1);
                            }
                        }

                        // A base_url_1 that normalizes to empty, such as "/", returns null without
                        // setting errorMessage.
                        if (baseUrl != null && !baseUrl.isEmpty()) {
                            return baseUrl;
                        }
                    } else {
                        // This message reaches the listener through onPostExecute, unless the
                        // backup attempt overwrites it.
                        errorMessage = "base_url_1 field not found in response";
                    }
                } else {
                    errorMessage = "Empty response array from server";
                }
            } catch (JSONException e) {
                errorMessage = "JSON parsing error: " + e.getMessage();
            } catch (Exception e) {
                errorMessage = "Unexpected parsing error: " + e.getMessage();
            }
            return null;
        }
    }

}
