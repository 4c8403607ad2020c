package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The logged-in member as a plain JSON file (MainActivity rewrites it directly through
 * sessionFile), plus a per-device uuid kept outside it so it exists before any login and
 * survives logout.
 */
public class SessionManager {
    // One lock for every instance: the file is shared by all screens and their threads.
    private static final Object LOCK = new Object();

    public File sessionFile;
    private final SharedPreferences devicePrefs;

    public SessionManager(Context context) {
        sessionFile = new File(context.getFilesDir(), "session.json");
        devicePrefs = context.getSharedPreferences("SessionDevicePrefs", Context.MODE_PRIVATE);
    }

    /** The saved session, or null when there is none or it can't be read. */
    public JSONObject readSession() {
        synchronized (LOCK) {
            if (!sessionFile.exists()) return null;
            try (FileInputStream in = new FileInputStream(sessionFile)) {
                byte[] data = new byte[(int) sessionFile.length()];
                int n = 0;
                while (n < data.length) {
                    int r = in.read(data, n, data.length - n);
                    if (r < 0) break;
                    n += r;
                }
                return new JSONObject(new String(data, 0, n, StandardCharsets.UTF_8));
            } catch (Exception e) {
                return null;
            }
        }
    }

    public void createLoginSession(String memberId, String memberName, String memberMobile, String authToken) {
        saveSession(memberId, memberName, memberMobile, authToken);
    }

    public void saveSession(String memberId, String memberName, String memberMobile, String authToken) {
        synchronized (LOCK) {
            try (FileOutputStream out = new FileOutputStream(sessionFile)) {
                JSONObject session = new JSONObject();
                session.put("member_id", memberId);
                session.put("member_name", memberName);
                session.put("member_mobile", memberMobile);
                session.put("auth_token", authToken);
                out.write(session.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
            }
        }
    }

    public boolean isLoggedIn() {
        return !getMemberId().isEmpty();
    }

    public String getMemberId() {
        return field("member_id");
    }

    public String getUserId() {
        return getMemberId();
    }

    public String getAuthToken() {
        return field("auth_token");
    }

    public String getToken() {
        return getAuthToken();
    }

    private String field(String key) {
        JSONObject session = readSession();
        return session == null ? "" : session.optString(key, "");
    }

    /** Made once per install, sent as "uuid" for the server's device checks. */
    public String getUuid() {
        synchronized (LOCK) {
            String uuid = devicePrefs.getString("uuid", null);
            if (uuid == null || uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
                devicePrefs.edit().putString("uuid", uuid).commit();
            }
            return uuid;
        }
    }

    public String getDeviceId() {
        return getUuid();
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Logout: the member's data goes, the device uuid stays. */
    public void clearSession() {
        synchronized (LOCK) {
            sessionFile.delete();
            devicePrefs.edit().remove("last_login_date").commit();
        }
    }

    public String getLastLoginDate() {
        return devicePrefs.getString("last_login_date", "");
    }

    public void saveLastLoginDate(String date) {
        devicePrefs.edit().putString("last_login_date", date).commit();
    }
}
