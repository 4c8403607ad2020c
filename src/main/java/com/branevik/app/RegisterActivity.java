/*
 * Sign-up screen that binds the form views, gives each clickable view its own
 * RegisterClickListener told apart by an index, and starts a DeviceStatusTask once the views
 * exist. The static and instance helpers forward straight to LoginActivity. They cover the
 * base-URL lookup, the JSON POST, WebView cookies and post-login navigation, so registration
 * behaves exactly as login does there. showDeviceBlockedScreen replaces the whole task with
 * LoginActivity.
 */
package com.branevik.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.DeviceStatusTask;
import unnamed.RegisterClickListener;
import unnamed.SessionManager;

/**
 * The sign-up form. RegisterClickListener does the clicks and RegisterTask the request; the
 * network, cookie and navigation steps are LoginActivity's own.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Public fields, read and changed from outside this class rather than through accessors.
     */
    public EditText nameField;
    public EditText mobileField;
    public EditText passwordField;
    public EditText referralCodeField;
    public View registerButton;
    public ProgressBar progressBar;
    public ImageView togglePasswordIcon;
    /**
     * Current state of the password visibility toggle; the form starts with the password hidden.
     */
    public boolean passwordVisible = false;
    public SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        sessionManager = new SessionManager(this);

        nameField = findViewById(R.id.etName);
        mobileField = findViewById(R.id.etMobile);
        passwordField = findViewById(R.id.etPassword);
        referralCodeField = findViewById(R.id.etReferralCode);
        registerButton = findViewById(R.id.btnRegister);
        progressBar = findViewById(R.id.progressBar);
        togglePasswordIcon = findViewById(R.id.ivTogglePassword);

        // The int picks the listener's action: 0 the refresh-URL button, 1 register, 2 the login
        // link, 3 the password toggle.
        findViewById(R.id.refreshUrlButton).setOnClickListener(new RegisterClickListener(this, 0));
        registerButton.setOnClickListener(new RegisterClickListener(this, 1));
        findViewById(R.id.tvLogin).setOnClickListener(new RegisterClickListener(this, 2));
        togglePasswordIcon.setOnClickListener(new RegisterClickListener(this, 3));

        // Runs after every view is found, so the task can reach any field it uses.
        new DeviceStatusTask(this, 2).execute();
    }

    public static String fetchBaseUrl(RegisterActivity activity) {
        return LoginActivity.fetchBaseUrlSync(activity);
    }

    /**
     * Returns attemptApiCall's reply unchanged, with "register" as its third argument; in
     * LoginTask's use a null reply means the request itself failed.
     */
    public static String postJson(RegisterActivity activity, String url, JSONObject body) {
        return LoginActivity.attemptApiCall(url, body, "register");
    }

    public void setCookiesForWebView(String memberId, String memberName, String memberMobile, String authToken) {
        LoginActivity.setCookiesForWebView(this, memberId, memberName, memberMobile, authToken);
    }

    public void goToMainActivity() {
        LoginActivity.goToMainActivityAfterLogin(this);
    }

    /**
     * Both callers store the DeviceBlockPrefs flag first, and a new LoginActivity shows its
     * blocked screen (back ignored) for a flagged device, so the task is replaced by it.
     */
    public void showDeviceBlockedScreen() {
        // A finishing or destroyed activity must not start another one, so this returns without
        // navigating.
        if (isFinishing() || isDestroyed()) return;
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so back cannot return to the
        // form.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
