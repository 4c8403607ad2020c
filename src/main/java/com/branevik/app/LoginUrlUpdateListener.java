/*
 * Reports the outcome of a URL update on the login screen. Both callbacks first hide the progress
 * bar and re-enable the login button. A failure shows a long connection-error toast, and a success
 * sets up WhatsApp support before confirming with a short toast. Neither callback reads the URL or
 * the error text it receives.
 */
package com.branevik.app;

import android.view.View;
import android.widget.Toast;

public final class LoginUrlUpdateListener implements ApiManager.ApiResponseListener {

    public final LoginActivity activity;

    public LoginUrlUpdateListener(LoginActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onError(String errorMessage) {
        LoginActivity loginActivity = activity;

        loginActivity.progressBar.setVisibility(View.GONE);
        loginActivity.btnLogin.setEnabled(true);

        Toast.makeText(activity,
                "❌ Failed to fetch URL\n\nPlease check your internet connection and try again.",
                Toast.LENGTH_LONG
        ).show();
    }



    @Override
    public void onSuccess(String newUrl) {
        LoginActivity loginActivity = activity;

        loginActivity.progressBar.setVisibility(View.GONE);
        loginActivity.btnLogin.setEnabled(true);
        loginActivity.setupWhatsAppSupport();

        Toast.makeText(activity,
                "✅ URL Updated Successfully\nReady to login",
                Toast.LENGTH_SHORT
        ).show();
    }




}
