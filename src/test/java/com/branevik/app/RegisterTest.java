package com.branevik.app;

import static com.branevik.app.LoginSteps.*;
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
    private StubServer s;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        s = TestSupport.server();
        TestSupport.firebase();
    }

    @Test
    public void registerChecksEachFieldThenCreatesTheMember() throws Exception {
        RegisterActivity register = openRegister();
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
        for (String[] c : bad) {
            fillRegister(register, c[0], c[1], c[2], c[3]);
            assertTrue(c[4], ShadowToast.getTextOfLatestToast().endsWith("| " + c[4]));
        }
        assertTrue(s.members.isEmpty());

        fillRegister(register, "Asha Rani", "9876543210", "123456", "1001");
        Intent main = nextStarted(register);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(StubServer.SITE_ONE, main.getStringExtra("load_url"));
        assertEquals("Registration Successful!", ShadowToast.getTextOfLatestToast());
        JSONObject member = s.members.get("9876543210");
        assertEquals("Asha Rani", member.getString("member_name"));
        assertEquals("1001", member.getString("parent_referral_code"));
        assertEquals(member.getString("member_id"), new SessionManager(ctx).getMemberId());

        // issue #3: the new member logs in with that password and no other
        new SessionManager(ctx).clearSession();
        LoginActivity login = loginReady();
        ShadowToast.reset();
        logIn(login, "9876543210", "654321");
        waitFor(login.btnLogin::isEnabled);
        // the stand-in's own refusal text
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("password"));
        assertFalse(new SessionManager(ctx).isLoggedIn());
        logIn(login, "9876543210", "123456");
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("Login Successful!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginLinkReturnsToLogin() throws Exception {
        RegisterActivity register = start(RegisterActivity.class, null);
        register.findViewById(R.id.tvLogin).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertTrue(register.isFinishing());
    }

    @Test
    public void blockedDeviceIsTurnedAwayFromRegister() throws Exception {
        RegisterActivity register = openRegister();
        s.blockedUuids.add(new SessionManager(ctx).getUuid());
        // the register request
        fillRegister(register, "Asha", "9876543210", "123456", "");
        waitFor(register::isFinishing);
        assertTrue(s.members.isEmpty());
        LoginActivity notice = start(LoginActivity.class, nextStarted(register));
        assertTrue(notice.deviceBlockedScreenVisible);
        // the check when the register screen starts
        ctx.getSharedPreferences("DeviceBlockPrefs", 0).edit().clear().commit();
        RegisterActivity again = start(RegisterActivity.class, null);
        waitFor(again::isFinishing);
        assertTrue(start(LoginActivity.class, nextStarted(again)).deviceBlockedScreenVisible);
    }
}
