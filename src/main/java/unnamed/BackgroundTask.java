package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.branevik.app.AddFundActivity;
import com.branevik.app.DownloadQrActivity;
import com.branevik.app.LoginActivity;

import org.json.JSONObject;

/**
 * Runnable serving several roles by kind: 1 hides an ImageView whose SVG failed, 2 fetches the
 * deposit config for AddFundActivity, 4 shows ClearTextEndIconDelegate's icon, 7 fetches the QR for
 * DownloadQrActivity. Also holds the helpers the wallet tasks share around the app's JSON POST,
 * LoginActivity.attemptApiCall.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object owner;

    public BackgroundTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                ((ImageView) owner).setVisibility(View.GONE);
                return;
            case 2: {
                AddFundActivity act = (AddFundActivity) owner;
                String[] result;
                try {
                    result = fetch(act.siteUrl + "/api/add_money_config.php", signed(new SessionManager(act)));
                } catch (Exception e) {
                    result = new String[]{"error", String.valueOf(e.getMessage())};
                }
                // Always posted: UiDispatchTask 1 is the only place Proceed is enabled again.
                act.mainHandler.post(new UiDispatchTask(act, 1, result));
                return;
            }
            case 4:
                ((ClearTextEndIconDelegate) owner).animateEndIcon(true);
                return;
            case 7: {
                DownloadQrActivity act = (DownloadQrActivity) owner;
                String result;
                try {
                    String reply = LoginActivity.attemptApiCall(act.siteUrl + "/api/add_money_qr.php",
                            signed(new SessionManager(act)).put("amount", act.amount), "add_money_qr");
                    result = toResult(reply);
                    if (result.startsWith("success:")) {
                        JSONObject json = new JSONObject(reply);
                        result = "success:" + json.optString("qr_image_url") + "||" + json.optString("upi_id");
                    }
                } catch (Exception e) {
                    result = "error:" + e.getMessage();
                }
                act.mainHandler.post(new UiDispatchTask(act, 3, result));
                return;
            }
        }
    }

    /** The wallet APIs' body: member_id and auth_token of the saved session. */
    public static JSONObject signed(SessionManager session) throws Exception {
        return new JSONObject().put("member_id", session.getMemberId()).put("auth_token", session.getAuthToken());
    }

    /** {"ok", reply} of the JSON POST, or {"error", why} when the request itself fails. */
    public static String[] fetch(String url, JSONObject body) {
        String reply = LoginActivity.attemptApiCall(url, body, url);
        return reply != null ? new String[]{"ok", reply} : new String[]{"error", "Network error"};
    }

    /** "success:<message>" or "error:<message>" from a {status, message} reply, as the result dialogs read it. */
    public static String toResult(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            return ("success".equals(json.optString("status")) ? "success:" : "error:") + json.optString("message");
        } catch (Exception e) {
            // No reply (null) or not JSON
            return "error:" + (reply == null ? "Network error" : "Invalid server response");
        }
    }
}
