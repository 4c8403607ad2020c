/*
 * Assembles a multipart/form-data body in memory. Each field of the signed session JSON, plus
 * device_id, device_name and amount, becomes one text part, followed by the image bytes read from
 * the content URI. The finished body is written to an HttpURLConnection in one go.
 * BackgroundTask.toResult turns the reply text into a "success:" or "error:" result, and any
 * exception becomes an "error:" result.
 */
package unnamed;

import android.net.Uri;

import com.branevik.app.UploadScreenshotActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Kind 0: multipart POST of the picked screenshot (part "screenshot") with the session, device and
 * amount fields; always posts UiDispatchTask 9, which ends the uploading state.
 */
public final class ScreenshotUploadTask implements Runnable {
    public final UploadScreenshotActivity activity;
    public final String endpoint;
    public final String deviceId;
    public final String deviceName;
    public final Uri uri;
    public final int kind;

    public ScreenshotUploadTask(UploadScreenshotActivity activity, String endpoint, String deviceId, String deviceName, Uri uri, int kind) {
        this.activity = activity;
        this.endpoint = endpoint;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public final void run() {
        UploadScreenshotActivity act = activity;
        String result;
        try {
            // The timestamp makes the boundary unlikely to appear inside the field values or the
            // image bytes.
            String boundary = "----screenshot" + System.currentTimeMillis();
            String type = act.getContentResolver().getType(uri);
            JSONObject fields = BackgroundTask.signed(act.sessionManager)
                    .put("device_id", deviceId).put("device_name", deviceName).put("amount", act.amount);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Each part is the boundary line, a Content-Disposition header, a blank line, the
            // value and CRLF; fields.get renders numbers such as the amount as text.
            for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
                String name = it.next();
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                        + fields.get(name) + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // The filename follows the MIME type: image/png gives screenshot.png, while image/jpeg
            // or image/webp give screenshot.jpg. Content-Type always keeps the real type.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"screenshot\"; filename=\"screenshot"
                    + (type.endsWith("png") ? ".png" : ".jpg") + "\"\r\nContent-Type: " + type + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            try (InputStream in = act.getContentResolver().openInputStream(uri)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the copy; the whole image
                // is held in memory before sending.
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            // The leading CRLF ends the image data, and the trailing -- marks the closing
            // delimiter.
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                connection.setDoOutput(true);
                // Allows 10 s to connect and up to 30 s between reads of the reply.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                try (OutputStream os = connection.getOutputStream()) {
                    body.writeTo(os);
                }
                // As attemptApiCall: the error stream carries the server's JSON for other codes.
                StringBuilder reply = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getResponseCode() == HttpURLConnection.HTTP_OK
                        ? connection.getInputStream() : connection.getErrorStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = reader.readLine()) != null; ) reply.append(line);
                }
                // An empty or non-JSON reply comes back from toResult as "error:Invalid server
                // response".
                result = BackgroundTask.toResult(reply.toString());
            } finally {
                // disconnect runs even when writing or reading throws, before the catch below
                // builds the result.
                connection.disconnect();
            }
        } catch (Exception e) {
            result = "error:" + e.getMessage();
        }
        act.mainHandler.post(new UiDispatchTask(act, 9, result));
    }
}
