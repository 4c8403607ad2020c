package com.branevik.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Steps the login and register tests share: waiting on background work and driving the screens. */
final class LoginSteps {

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
        }
    }

    static void waitForToast(String text) throws InterruptedException {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("latest toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The next activity the screen starts, waiting for it (the start-up permission request aside). */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next == null || !PERMISSIONS.equals(next.getAction())) return next != null;
            shadowOf(activity).getNextStartedActivity();
            return false;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A login screen whose config fetch has finished. */
    static LoginActivity loginReady() throws InterruptedException {
        LoginActivity login = start(LoginActivity.class, null);
        waitFor(() -> login.btnLogin.isEnabled());
        return login;
    }

    static void logIn(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.etMobile)).setText(mobile);
        login.etPassword.setText(password);
        login.btnLogin.performClick();
    }

    /** The register screen as the login screen's Register button opens it. */
    static RegisterActivity openRegister() throws InterruptedException {
        LoginActivity login = loginReady();
        login.btnRegister.performClick();
        return start(RegisterActivity.class, nextStarted(login));
    }

    static void fillRegister(RegisterActivity r, String name, String mobile, String password, String referral) {
        r.nameField.setText(name);
        r.mobileField.setText(mobile);
        r.passwordField.setText(password);
        r.referralCodeField.setText(referral);
        r.registerButton.performClick();
    }
}
