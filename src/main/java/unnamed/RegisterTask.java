/*
 * Registers a member in the background. doInBackground resolves a base URL, posts a JSON body to
 * the register path and retries once on a backup URL, returning either the raw reply or a message
 * prefixed with "ERROR:". onPostExecute runs on the UI thread: it re-enables the form, then shows
 * the error or parses the reply to save the session and cookies, mark the device blocked, or show
 * the server's message. The task reaches its UI and session state only through the
 * RegisterActivity it holds.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.branevik.app.ApiManager;
import com.branevik.app.RegisterActivity;

import org.json.JSONObject;

public final class RegisterTask extends AsyncTask<Void, Void, String> {
    public final String memberMobile;
    public final String memberName;
    public final String memberPassword;
    public final String parentReferralCode;
    public final RegisterActivity activity;

    public RegisterTask(RegisterActivity activity, String memberName, String memberMobile,
                        String memberPassword, String parentReferralCode) {
        this.activity = activity;
        this.memberName = memberName;
        this.memberMobile = memberMobile;
        this.memberPassword = memberPassword;
        this.parentReferralCode = parentReferralCode;
    }

    @Override
    public final String doInBackground(Void... voids) {
        try {
            ApiManager url1 = new ApiManager(activity);
            // The primary base URL comes from ApiManager's cache; the second cached URL serves
            // only as a fallback.
            String check = url1.getCachedBaseUrl();
            String base2 = url1.getCachedBaseUrl2();
            // The backup counts only when it is non-empty and is not the literal text "null" or,
            // in any case, "NA".
            boolean hasBackupUrl = !TextUtils.isEmpty(base2) && !"null".equals(base2)
                    && !"NA".equalsIgnoreCase(base2);

            // An empty or "null" cached primary URL triggers a live lookup; if that lookup also
            // fails, no request is sent.
            if (TextUtils.isEmpty(check) || "null".equals(check)) {

                check = RegisterActivity.fetchBaseUrl(activity);

                if (TextUtils.isEmpty(check) || "null".equals(check)) {
                    return "ERROR:Unable to connect to server. Please check your internet connection.";
                }

            }

            String apiPath = url1.getRegisterApiPath();

            JSONObject reqBody = new JSONObject();
            reqBody.put("member_name", memberName);
            reqBody.put("member_mobile", memberMobile);
            reqBody.put("member_password", memberPassword);
            reqBody.put("parent_referral_code", parentReferralCode.isEmpty() ? "" : parentReferralCode);
            reqBody.put("uuid", activity.sessionManager.getUuid());

            // The endpoint is the base URL with the register path appended; a null result from
            // postJson is treated as a connection failure.
            String result = RegisterActivity.postJson(activity, check + apiPath, reqBody);

            if (result != null) return result;

            // Without a usable backup, a failed primary post ends here; otherwise the same body is
            // sent once more to the backup base.
            if (!hasBackupUrl) return "ERROR:No Internet Connection";

            result = RegisterActivity.postJson(activity, base2 + apiPath, reqBody);

            if (result != null) return result;

            return "ERROR:No Internet Connection";
        } catch (Exception exception) {

            // Every exception, whether from building the JSON or from the network helper,
            // collapses into this one message.
            return "ERROR:Please Reset URL";
        }
    }

    @Override
    public final void onPostExecute(String response) {

        activity.progressBar.setVisibility(View.GONE);
        activity.registerButton.setEnabled(true);

        // doInBackground never returns null, and each of its failures starts with "ERROR:", which
        // is 6 characters long. So substring(6) turns "ERROR:No Internet Connection" into "No
        // Internet Connection". The form was re-enabled above, so every path leaves it usable.
        if (response.startsWith("ERROR:")) {
            Toast.makeText(activity, response.substring(6), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            JSONObject json = new JSONObject(response);
            String status = json.optString("status", "");
            String message = json.optString("message", "");

            // Status is compared ignoring case; a success reply without member_data is still
            // reported as a failure.
            if ("success".equalsIgnoreCase(status)) {
                JSONObject memberData = json.optJSONObject("member_data");
                if (memberData != null) {
                    String cookieMemberId = memberData.optString("member_id", "");
                    String cookieMemberName = memberData.optString("member_name", "");
                    String cookieMemberMobile = memberData.optString("member_mobile", "");
                    String cookieString = json.optString("auth_token", "");
                    activity.sessionManager.saveSession(cookieMemberId, cookieMemberName, cookieMemberMobile, cookieString);
                    activity.setCookiesForWebView(cookieMemberId, cookieMemberName, cookieMemberMobile, cookieString);
                    Toast.makeText(activity, "Registration Successful!", Toast.LENGTH_SHORT).show();
                    activity.goToMainActivity();
                } else {
                    Toast.makeText(activity, "Registration failed. Please try again.", Toast.LENGTH_SHORT).show();
                }
            } else if ("blocked".equalsIgnoreCase(status)) {
                // The blocked flag is stored in preferences before the blocked screen is shown.
                SharedPreferences prefs = activity.getSharedPreferences("DeviceBlockPrefs", Context.MODE_PRIVATE);
                prefs.edit().putBoolean("device_blocked", true).apply();
                activity.showDeviceBlockedScreen();
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Replies that are not valid JSON end up here.
            Toast.makeText(activity, "Registration failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
