/*
 * Robolectric tests that drive the register screen against StubServer, reset before each test.
 * Each field rule is checked in turn, and every refused form must raise a toast and leave the
 * server with no members. A valid form must create the member, save its id in the session and open
 * MainActivity. The login link and a blocked device both end the screen and hand over to
 * LoginActivity, and a block is caught both on submit and when the screen starts.
 */
package com.branevik.app;

import static com.branevik.app.LoginSteps.*;
import static com.branevik.app.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private StubServer server;
    /**
     * The Robolectric application, the same one SessionManager reads, so the member id and uuid
     * checked here are the ones the screens stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Reset per test so members or blocked uuids from an earlier test cannot satisfy the
        // isEmpty checks.
        server = TestSupport.server();
        // Safe to call before every test: TestSupport.firebase sets up the provider only when no
        // FirebaseApp exists yet.
        TestSupport.firebase();
    }

    @Test
    public void registerChecksEachFieldThenCreatesTheMember() throws Exception {
        RegisterActivity register = openRegister();
        // Rows hold name, mobile, password, referral code and the expected message, with exactly
        // one field invalid per row; for example "Ashakumarirani" is 14 letters against a 12
        // maximum and "12a" breaks the digits-only referral rule.
        String[][] bad = {
                {"", "9876543210", "123456", "", "Please enter name"},
                {"Asha1", "9876543210", "123456", "", "Name should contain only letters"},
                {"As", "9876543210", "123456", "", "Name must be at least 3 characters"},
                {"Ashakumarirani", "9876543210", "123456", "", "Name max 12 characters"},
                {"Asha", "", "123456", "", "Please enter mobile number"},
                {"Asha", "98765", "123456", "", "Mobile must be 10 digits"},
                {"Asha", "9876543210", "", "", "Please enter password"},
                {"Asha", "9876543210", "12ab56", "", "Password must contain only numbers"},
                {"Asha", "9876543210", "12345", "", "Min 6 digits"},
                {"Asha", "9876543210", "1234567890123", "", "Max 12 digits"},
                {"Asha", "9876543210", "123456", "12a", "Only numbers allowed"}};
        for (String[] fields : bad) {
            fillRegister(register, fields[0], fields[1], fields[2], fields[3]);
            // Only the text after "| " is compared, so whatever the toast puts before that
            // separator is ignored.
            assertTrue(fields[4], ShadowToast.getTextOfLatestToast().endsWith("| " + fields[4]));
        }
        assertTrue(server.members.isEmpty());

        // "Asha Rani" passes the letters-only check that rejects "Asha1", so a space counts as
        // allowed; at 9 characters it sits inside 3 to 12.
        fillRegister(register, "Asha Rani", "9876543210", "123456", "1001");
        Intent main = nextStarted(register);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(StubServer.SITE_ONE, main.getStringExtra("load_url"));
        assertEquals("Registration Successful!", ShadowToast.getTextOfLatestToast());
        JSONObject member = server.members.get("9876543210");
        assertEquals("Asha Rani", member.getString("member_name"));
        assertEquals("1001", member.getString("parent_referral_code"));
        assertEquals(member.getString("member_id"), new SessionManager(context).getMemberId());
    }

    @Test
    public void loginLinkReturnsToLogin() throws Exception {
        RegisterActivity register = start(RegisterActivity.class, null);
        register.findViewById(R.id.tvLogin).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        // The register screen finishes itself, so it is not left behind the login screen.
        assertTrue(register.isFinishing());
    }

    @Test
    public void blockedDeviceIsTurnedAwayFromRegister() throws Exception {
        RegisterActivity register = openRegister();
        // Blocked after the screen has opened, so the start check has already passed and only the
        // register request can meet the block.
        server.blockedUuids.add(new SessionManager(context).getUuid());
        // the register request
        fillRegister(register, "Asha", "9876543210", "123456", "");
        // The request runs in the background; waitFor keeps running the main looper until the
        // screen finishes.
        waitFor(register::isFinishing);
        assertTrue(server.members.isEmpty());
        LoginActivity notice = start(LoginActivity.class, nextStarted(register));
        assertTrue(notice.deviceBlockedScreenVisible);
        // the check when the register screen starts
        context.getSharedPreferences("DeviceBlockPrefs", 0).edit().clear().commit();
        RegisterActivity again = start(RegisterActivity.class, null);
        waitFor(again::isFinishing);
        assertTrue(start(LoginActivity.class, nextStarted(again)).deviceBlockedScreenVisible);
    }
}
