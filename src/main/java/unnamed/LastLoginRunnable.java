/*
 * Builds the UTR submission body from the given member id, token and UTR plus the screen's amount,
 * and sends it through LoginActivity.attemptApiCall. BackgroundTask.toResult reduces the reply to
 * a "success:" or "error:" string, which is handed to the UI thread.
 */
package unnamed;

import com.branevik.app.EnterUtrActivity;
import com.branevik.app.LoginActivity;

import org.json.JSONObject;

/** Kind 0: submits the UTR for the screen's amount; always posts UiDispatchTask 4, which ends loading. */
public final class LastLoginRunnable implements Runnable {
    public final EnterUtrActivity activity;
    public final String userId;
    public final String token;
    public final String utr;
    public final int kind;

    public LastLoginRunnable(EnterUtrActivity activity, String userId, String token, String utr, int kind) {
        this.activity = activity;
        this.userId = userId;
        this.token = token;
        this.utr = utr;
        this.kind = kind;
    }

    @Override
    public final void run() {
        EnterUtrActivity act = activity;
        String result;
        try {
            // Any exception while building the body or calling the API becomes an "error:" result,
            // so the post below is always reached.
            JSONObject body = new JSONObject().put("member_id", userId).put("auth_token", token)
                    .put("amount", act.amount).put("utr", utr);
            result = BackgroundTask.toResult(LoginActivity.attemptApiCall(act.siteUrl + "/api/add_money_utr_submit.php", body, "add_money_utr_submit"));
        } catch (Exception e) {
            // A null exception message yields "error:null" through string concatenation.
            result = "error:" + e.getMessage();
        }
        act.mainHandler.post(new UiDispatchTask(act, 4, result));
    }
}
