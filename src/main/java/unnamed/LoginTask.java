package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.branevik.app.ApiManager;
import com.branevik.app.LoginActivity;

import org.json.JSONObject;

/**
 * Logs a member in off the UI thread, as RegisterTask registers one. The result is the raw server
 * JSON or a message prefixed "ERROR:", both handled by LoginActivity.handleLoginResponse.
 */
public final class LoginTask extends AsyncTask<Void, Void, String> {
    public final LoginActivity activity;
    public final String mobile;
    public final String password;

    public LoginTask(LoginActivity activity, String mobile, String password) {
        this.activity = activity;
        this.mobile = mobile;
        this.password = password;
    }

    @Override
    public final String doInBackground(Void... voids) {
        try {
            ApiManager apiManager = new ApiManager(activity);
            String base = apiManager.getCachedBaseUrl();
            String base2 = apiManager.getCachedBaseUrl2();
            boolean hasBackupUrl = !TextUtils.isEmpty(base2) && !"null".equals(base2)
                    && !"NA".equalsIgnoreCase(base2);

            if (TextUtils.isEmpty(base) || "null".equals(base)) {
                base = LoginActivity.fetchBaseUrlSync(activity);
                if (TextUtils.isEmpty(base) || "null".equals(base)) {
                    return "ERROR:Unable to connect to server. Please check your internet connection.";
                }
            }

            JSONObject reqBody = new JSONObject();
            reqBody.put("member_mobile", mobile);
            reqBody.put("member_password", password);
            reqBody.put("uuid", activity.sessionManager.getUuid());

            // null means the request itself failed; only then is the backup URL tried.
            String result = LoginActivity.attemptApiCall(base + apiManager.getLoginApiPath(), reqBody, "primary");
            if (result == null && hasBackupUrl) {
                result = LoginActivity.attemptApiCall(base2 + apiManager.getLoginApiPath(), reqBody, "backup");
            }
            return result != null ? result : "ERROR:No Internet Connection";
        } catch (Exception exception) {
            return "ERROR:Please Reset URL";
        }
    }

    @Override
    public final void onPostExecute(String response) {
        // handleLoginResponse never unlocks the form, so it is done here for every outcome.
        activity.progressBar.setVisibility(View.GONE);
        activity.btnLogin.setEnabled(true);
        activity.handleLoginResponse(response, mobile, password);
    }
}
