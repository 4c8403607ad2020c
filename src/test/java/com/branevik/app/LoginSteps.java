package com.branevik.app;

import static com.branevik.app.TestSupport.start;
import static com.branevik.app.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.shadows.ShadowToast;

/** Steps the login and register tests share: driving the screens and waiting for what they start. */
final class LoginSteps {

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

    static void fillRegister(RegisterActivity register, String name, String mobile, String password, String referral) {
        register.nameField.setText(name);
        register.mobileField.setText(mobile);
        register.passwordField.setText(password);
        register.referralCodeField.setText(referral);
        register.registerButton.performClick();
    }
}
