/*
 * Posts the device's stored uuid as JSON to check_device_status.php under a cached base URL on a
 * background thread, then acts on the reply's status field on the main thread. The host is cast to
 * a concrete activity by mode, and in doInBackground those casts sit outside the try blocks, so
 * the mode must match the host's type. When no usable base URL is cached or any step throws, a
 * sentinel string is returned instead of a reply: SKIP for mode 0 and the default mode, ALLOW for
 * mode 1. A blocked status is persisted and shows the blocked screen in every mode, while the
 * handling of other results differs by mode.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.branevik.app.ApiManager;
import com.branevik.app.LoginActivity;
import com.branevik.app.RegisterActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

// Modes 0 and 1 run for LoginActivity, any other mode for RegisterActivity
public final class DeviceStatusTask extends AsyncTask<Void, Void, String> {
    /**
     * Selects the failure sentinel, the host cast and the post-processing: 0 updates block state
     * from the reply, 1 decides whether to open registration, and other modes only react to a
     * block.
     */
    public final int mode;
    /**
     * Held strongly for the task's lifetime and read in both the background and main-thread
     * phases.
     */
    public final BaseActivity host;

    public DeviceStatusTask(BaseActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override // android.os.AsyncTask
    public final String doInBackground(Void[] params) {
        switch (this.mode) {
            case 0: {
                // SKIP means no answer, and onPostExecute returns early on it, leaving the stored
                // block state untouched.
                String result = "SKIP";
                LoginActivity loginActivity = (LoginActivity) this.host;
                try {
                    String cachedBaseUrl = new ApiManager(loginActivity).getCachedBaseUrl();
                    // Both an empty value and the literal text null count as no base URL, and the
                    // sentinel is then returned without any network call.
                    if (!TextUtils.isEmpty(cachedBaseUrl) && !"null".equals(cachedBaseUrl)) {
                        String url = cachedBaseUrl + "/api/check_device_status.php";
                        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setRequestProperty("Content-Type", "application/json");
                        httpURLConnection.setDoOutput(true);
                        // 8000 ms each for connecting and reading bounds how long the check can
                        // hold the background thread before a timeout turns into the sentinel.
                        httpURLConnection.setConnectTimeout(8000);
                        httpURLConnection.setReadTimeout(8000);
                        JSONObject body = new JSONObject();
                        body.put("uuid", loginActivity.sessionManager.getUuid());
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        // The body is a single-key object holding uuid, encoded as UTF-8 to match
                        // the declared JSON content type.
                        outputStream.write(body.toString().getBytes(StandardCharsets.UTF_8));
                        outputStream.close();
                        // For HTTP error statuses getInputStream throws, and the catch turns that
                        // into the sentinel.
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        while (true) {
                            String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            // Lines are joined without separators, so a reply spread over several
                            // lines is still parsed as one JSON object.
                            response.append(line);
                        }
                        bufferedReader.close();
                        httpURLConnection.disconnect();
                        String responseText = response.toString();
                        return responseText;
                    }
                } catch (Exception e) {
                }
                return result;
            }
            case 1: {
                // Unlike mode 0, failure yields ALLOW, which is not valid JSON, so onPostExecute
                // lands in its catch and opens registration anyway.
                String result = "ALLOW";
                LoginActivity loginActivity = (LoginActivity) this.host;
                try {
                    String cachedBaseUrl = new ApiManager(loginActivity).getCachedBaseUrl();
                    if (!TextUtils.isEmpty(cachedBaseUrl) && !"null".equals(cachedBaseUrl)) {
                        String url = cachedBaseUrl + "/api/check_device_status.php";
                        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setRequestProperty("Content-Type", "application/json");
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setConnectTimeout(8000);
                        httpURLConnection.setReadTimeout(8000);
                        JSONObject body = new JSONObject();
                        body.put("uuid", loginActivity.sessionManager.getUuid());
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        outputStream.write(body.toString().getBytes(StandardCharsets.UTF_8));
                        outputStream.close();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        while (true) {
                            String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            response.append(line);
                        }
                        bufferedReader.close();
                        httpURLConnection.disconnect();
                        String responseText = response.toString();
                        return responseText;
                    }
                } catch (Exception e) {
                }
                return result;
            }
            default: {
                // Same request as mode 0, but the base URL and uuid come through the registration
                // activity.
                String result = "SKIP";
                RegisterActivity registerActivity = (RegisterActivity) this.host;
                try {
                    String cachedBaseUrl = new ApiManager(registerActivity).getCachedBaseUrl();
                    if (!TextUtils.isEmpty(cachedBaseUrl) && !"null".equals(cachedBaseUrl)) {
                        String url = cachedBaseUrl + "/api/check_device_status.php";
                        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setRequestProperty("Content-Type", "application/json");
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setConnectTimeout(8000);
                        httpURLConnection.setReadTimeout(8000);
                        JSONObject body = new JSONObject();
                        body.put("uuid", registerActivity.sessionManager.getUuid());
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        outputStream.write(body.toString().getBytes(StandardCharsets.UTF_8));
                        outputStream.close();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        while (true) {
                            String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            response.append(line);
                        }
                        bufferedReader.close();
                        httpURLConnection.disconnect();
                        String responseText = response.toString();
                        return responseText;
                    }
                } catch (Exception e) {
                }
                return result;
            }
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(String result) {
        BaseActivity baseActivity = this.host;
        // Runs on the main thread, so the activity's views can be changed directly here.
        switch (this.mode) {
            case 0: {
                if ("SKIP".equals(result)) {
                    return;
                }
                try {
                    // optString gives an empty string when status is absent, which matches neither
                    // blocked nor allowed, so nothing changes.
                    String status = new JSONObject(result).optString("status");
                    boolean blocked = "blocked".equals(status);
                    LoginActivity loginActivity = (LoginActivity) baseActivity;
                    if (blocked) {
                        loginActivity.saveDeviceBlocked();
                        loginActivity.showDeviceBlockedScreen();
                    } else if ("allowed".equals(status)) {
                        loginActivity.clearDeviceBlocked();
                        // The activity is recreated only while the blocked screen is showing, and
                        // the flag is reset before recreate is called.
                        if (loginActivity.deviceBlockedScreenVisible) {
                            loginActivity.deviceBlockedScreenVisible = false;
                            loginActivity.recreate();
                        }
                    }
                } catch (Exception e) {
                }
                return;
            }
            case 1: {
                LoginActivity loginActivity = (LoginActivity) baseActivity;
                // The spinner is hidden and the button re-enabled before any
                // branch, so the UI unlocks even when parsing fails.
                loginActivity.progressBar.setVisibility(View.GONE);
                loginActivity.btnRegister.setEnabled(true);
                try {
                    // Any status other than blocked, including a missing one, lets the user
                    // continue to registration.
                    if ("blocked".equals(new JSONObject(result).optString("status"))) {
                        loginActivity.saveDeviceBlocked();
                        loginActivity.showDeviceBlockedScreen();
                    } else {
                        loginActivity.startActivity(new Intent(loginActivity, RegisterActivity.class));
                    }
                } catch (Exception e) {
                    // Unparseable results, such as the ALLOW sentinel, also open registration, so
                    // a failed check does not keep the user out.
                    loginActivity.startActivity(new Intent(loginActivity, RegisterActivity.class));
                }
                return;
            }
            default: {
                RegisterActivity registerActivity = (RegisterActivity) baseActivity;
                // SKIP leaves the registration screen as it is.
                if ("SKIP".equals(result)) {
                    return;
                }
                try {
                    if ("blocked".equals(new JSONObject(result).optString("status"))) {
                        // The block flag is persisted in "DeviceBlockPrefs" under "device_blocked"
                        // with MODE_PRIVATE before the screen is shown. This mode never
                        // clears it, since "allowed" is not handled here.
                        registerActivity.getSharedPreferences("DeviceBlockPrefs", Context.MODE_PRIVATE).edit().putBoolean("device_blocked", true).apply();
                        registerActivity.showDeviceBlockedScreen();
                    }
                } catch (Exception e) {
                }
                return;
            }
        }
    }
}
