/*
 * Robolectric tests of the login screen and the paths around it, run against a StubServer. Covered
 * are the start-up config fetch and support link, the field checks, and a successful login with
 * its stored session and cookies. Also covered are the FCM token upload, the blocked-device
 * notice, the forgot-password and refresh buttons, a saved session skipping login, and push
 * notifications. The screens fetch on background threads, so the tests poll with waitFor or with
 * helpers such as loginReady and nextStarted until the result reaches the UI.
 */
package com.branevik.app;

import static com.branevik.app.LoginSteps.*;
import static com.branevik.app.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import stubserver.StubServer;
import unnamed.MultiAdapter;
import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test gets its stub server and Firebase set-up from TestSupport before anything
        // touches the app.
        server = TestSupport.server();
        TestSupport.firebase();
    }

    @Test
    public void firstStartFetchesConfigAndOffersWhatsApp() throws Exception {
        // The number is stored with a plus sign and spaces. The final assertion expects the
        // started link to contain only its digits, country code included.
        server.whatsapp = "+91 98765 43210";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        // Login stays disabled until the config fetch returns.
        assertFalse(login.btnLogin.isEnabled());
        waitFor(() -> login.btnLogin.isEnabled());
        assertEquals(View.GONE, login.progressBar.getVisibility());
        // The fetched base address must be cached where ApiManager reads it.
        assertEquals(StubServer.SITE_ONE, new ApiManager(login).getCachedBaseUrl());
        View whatsapp = login.findViewById(R.id.tvWhatsappSupport);
        assertEquals(View.VISIBLE, whatsapp.getVisibility());
        whatsapp.performClick();
        assertEquals("https://wa.me/919876543210", nextStarted(login).getDataString());
    }

    @Test
    public void loginChecksFieldsThenSavesSessionAndCookies() throws Exception {
        JSONObject member = server.addMember("Asha", "9876543210", "123456");
        LoginActivity login = loginReady();
        EditText mobile = login.findViewById(R.id.etMobile);
        logIn(login, "", "123456");
        assertEquals("Mobile number required", mobile.getError().toString());
        // Each invalid attempt sets an error on the failing field instead of logging in. This
        // number has nine digits, so it fails the number check rather than the required check.
        logIn(login, "987654321", "123456");
        assertEquals("Invalid mobile number", mobile.getError().toString());
        logIn(login, "9876543210", "");
        assertEquals("Password required", login.etPassword.getError().toString());

        // Valid credentials lead to MainActivity with the first site's address as load_url.
        logIn(login, "9876543210", "123456");
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(StubServer.SITE_ONE, main.getStringExtra("load_url"));
        assertEquals("Login Successful!", ShadowToast.getTextOfLatestToast());
        // The session file is read directly, so the test checks what was persisted rather than
        // what is held in memory.
        JSONObject session = new JSONObject(new String(Files.readAllBytes(new SessionManager(context).sessionFile.toPath())));
        assertEquals(member.getString("member_id"), session.getString("member_id"));
        assertEquals(member.getString("auth_token"), session.getString("auth_token"));
        // The member_id7 cookie is checked on both site addresses, not only the one that was
        // loaded.
        for (String site : new String[] {StubServer.SITE_ONE, StubServer.SITE_TWO}) {
            assertTrue(CookieManager.getInstance().getCookie(site).contains("member_id7=" + member.getString("member_id")));
        }
    }

    @Test
    public void fcmTokenIsUploadedForTheMemberOnlyWhenTheTaskSucceeds() throws Exception {
        JSONObject member = server.addMember("Asha", "9876543210", "123456");
        LoginActivity login = loginReady();
        logIn(login, "9876543210", "123456");
        nextStarted(login);
        // A failed token task must upload nothing and a successful one exactly once. The log count
        // below checks both.
        new MultiAdapter(27, login).onComplete(Tasks.forException(new Exception("no token")));
        new MultiAdapter(27, login).onComplete(Tasks.forResult("fcm-token-1"));
        waitFor(() -> "fcm-token-1".equals(member.optString("fcm_token")));
        assertEquals(1, server.log.stream().filter(l -> l.endsWith("/api/save_member_fcm_token.php")).count());
    }

    @Test
    public void blockedDeviceSeesOnlyTheBlockedNoticeUntilAllowed() throws Exception {
        LoginActivity first = loginReady();
        // Blocking this device's UUID only after a ready login screen exists lets one test cover
        // both the start-up check and the Register button check.
        server.blockedUuids.add(new SessionManager(context).getUuid());
        // the start-up check
        LoginActivity login = start(LoginActivity.class, null);
        waitFor(() -> login.deviceBlockedScreenVisible);
        assertNull(login.findViewById(R.id.btnLogin));
        // Back must neither dismiss the notice nor close the screen.
        login.onBackPressed();
        assertFalse(login.isFinishing());
        // the check behind the Register button
        first.btnRegister.performClick();
        waitFor(() -> first.deviceBlockedScreenVisible);
        // Only permission requests may have been started. The Register screen must not open for a
        // blocked device.
        for (Intent started; (started = shadowOf(first).getNextStartedActivity()) != null; ) {
            assertEquals(PERMISSIONS, started.getAction());
        }

        // the stored flag shows the notice at once; the server's "allowed" lifts it
        server.blockedUuids.clear();
        // Built with create() alone and the server no longer blocking, the screen still shows the
        // notice at once from the stored local flag.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertTrue(again.deviceBlockedScreenVisible);
        // The server's answer then clears the local flag and removes the notice, and a later start
        // shows the login button again.
        waitFor(() -> !again.isDeviceBlockedLocally() && !again.deviceBlockedScreenVisible);
        assertNotNull(start(LoginActivity.class, null).findViewById(R.id.btnLogin));
    }

    @Test
    public void forgotPasswordOpensHelpPageWithoutLogin() throws Exception {
        LoginActivity login = loginReady();
        login.findViewById(R.id.tvForgotPassword).performClick();
        Intent help = nextStarted(login);
        assertEquals(MainActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(StubServer.SITE_ONE + "/help.php", help.getStringExtra("load_url"));
        // allow_without_login lets MainActivity open the help page without a logged-in member.
        assertTrue(help.getBooleanExtra("allow_without_login", false));
    }

    @Test
    public void refreshUrlClearsAndRefetchesTheConfig() throws Exception {
        LoginActivity login = loginReady();
        ApiManager cache = new ApiManager(login);
        // An old base address is planted so the click can be seen clearing it before the refetch.
        login.getSharedPreferences("AppConfigPrefs", 0).edit().putString("base_url", "https://old.example").apply();
        server.whatsapp = "911234567890";
        login.findViewById(R.id.refreshUrlButton).performClick();
        // The cached address is cleared synchronously by the click, before the fetch returns.
        assertNull(cache.getCachedBaseUrl());
        assertFalse(login.btnLogin.isEnabled());
        waitForToast("✅ URL Updated Successfully\nReady to login");
        assertTrue(login.btnLogin.isEnabled());
        assertEquals(StubServer.SITE_ONE, cache.getCachedBaseUrl());
        assertEquals("911234567890", cache.getCachedWhatsApp());

        // The register screen's own refresh button is checked the same way, through its button
        // state and toast.
        RegisterActivity register = start(RegisterActivity.class, null);
        register.findViewById(R.id.refreshUrlButton).performClick();
        assertFalse(register.registerButton.isEnabled());
        waitForToast("✓ URL Refreshed Successfully");
        assertTrue(register.registerButton.isEnabled());
    }

    @Test
    public void savedSessionGoesStraightToMain() throws Exception {
        // With a stored session, LoginActivity goes to MainActivity and finishes without any
        // input.
        new SessionManager(context).saveSession("1001", "Asha", "9876543210", "tok");
        LoginActivity login = start(LoginActivity.class, null);
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void pushShowsOffersAndPlainNotifications() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        String image = StubServer.SITE_ONE + "/images/offer.png";
        // An offer data message gets the app name as its title and offer_text with the HTML tags
        // stripped as its text. Its tap intent carries the raw HTML and the image address for
        // MainActivity.
        service.onMessageReceived(new RemoteMessage.Builder("app_7").addData("type", "offer")
                .addData("offer_text", "<b>50% bonus</b> today").addData("image_url", image).build());
        Notification offer = shadowOf(manager).getNotification(0);
        assertEquals(context.getString(R.string.app_name), offer.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("50% bonus today", offer.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("show_offer", false));
        assertEquals("<b>50% bonus</b> today", tap.getStringExtra("offer_text"));
        assertEquals(image, tap.getStringExtra("offer_image"));

        Bundle plain = new Bundle();
        plain.putString("gcm.n.e", "1");
        plain.putString("gcm.n.title", "Result");
        plain.putString("gcm.n.body", "Draw at 5 PM");
        // The gcm.n.* keys make this a notification message. It replaces notification 0, and its
        // tap intent has no offer extras.
        service.onMessageReceived(new RemoteMessage(plain));
        Notification note = shadowOf(manager).getNotification(0);
        assertEquals("Result", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Draw at 5 PM", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(shadowOf(note.contentIntent).getSavedIntent().hasExtra("show_offer"));
    }
}
