/*
 * Handles the result of a server request made from the login screen. Both outcomes hide the
 * activity's progress bar and re-enable the login button so the user can try again. A failure then
 * shows a long toast asking the user to use 'Refresh URL', and a success sets up WhatsApp support.
 */
package com.branevik.app;

import android.view.View;
import android.widget.Toast;

public final class LoginConnectionListener implements ApiManager.ApiResponseListener {

    public final LoginActivity activity;

    public LoginConnectionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        var userActivity = activity;
        
        userActivity.progressBar.setVisibility(View.GONE);
        userActivity.btnLogin.setEnabled(true);

        Toast.makeText(userActivity, "⚠️ Unable to connect to server.\nPlease check internet and click 'Refresh URL'", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(String freshUrl) {
        var userActivity = activity;
        
        userActivity.progressBar.setVisibility(View.GONE);
        userActivity.btnLogin.setEnabled(true);

        userActivity.setupWhatsAppSupport();
    }
}
