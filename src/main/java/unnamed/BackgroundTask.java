package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.branevik.app.AddFundActivity;
import com.branevik.app.DownloadQrActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Runnable serving several roles by kind: 1 hides an ImageView whose SVG failed, 2 fetches the
 * deposit config for AddFundActivity, 4 shows ClearTextEndIconDelegate's icon, 7 fetches the QR for
 * DownloadQrActivity. Also holds the one POST that every wallet job uses.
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
                    result = new String[]{"ok", post(act.siteUrl + "/api/add_money_config.php", signed(new SessionManager(act)))};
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
                    JSONObject reply = new JSONObject(post(act.siteUrl + "/api/add_money_qr.php",
                            signed(new SessionManager(act)).put("amount", act.amount)));
                    result = "success".equals(reply.optString("status"))
                            ? "success:" + reply.optString("qr_image_url") + "||" + reply.optString("upi_id")
                            : "error:" + reply.optString("message");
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

    /** "success:<message>" or "error:<message>" from a {status, message} reply, as the result dialogs read it. */
    public static String toResult(String reply) throws Exception {
        JSONObject json = new JSONObject(reply);
        return ("success".equals(json.optString("status")) ? "success:" : "error:") + json.optString("message");
    }

    public static String post(String url, JSONObject body) throws IOException {
        return post(url, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** POSTs body and returns the reply of a 200; any other code is thrown as an error. */
    public static String post(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body);
            }
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) throw new IOException("Server error " + responseCode);
            StringBuilder response = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) response.append(line);
            }
            return response.toString();
        } finally {
            connection.disconnect();
        }
    }
}
