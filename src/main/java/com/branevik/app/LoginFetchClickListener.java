/*
 * Starts a base-URL fetch when its view is clicked. It shows the login activity's progress bar,
 * then passes a LoginHelpListener built around itself to a new ApiManager, so the result reaches
 * that same activity.
 */
package com.branevik.app;

import android.view.View;

public final class LoginFetchClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public LoginFetchClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoginActivity loginActivity = activity;

        loginActivity.progressBar.setVisibility(View.VISIBLE);

        ApiManager apiManager = new ApiManager(activity);
        apiManager.fetchBaseUrl(new LoginHelpListener(this));
    }

}
