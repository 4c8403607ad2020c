/*
 * Finishes a URL refresh started from the registration screen. Both callbacks hide the progress
 * bar and re-enable the register button, then show a short toast for failure or success. Neither
 * callback stores or uses the URL or error text it receives, so the refresh has no effect on this
 * screen beyond restoring its controls.
 */
package com.branevik.app;

import android.view.View;
import android.widget.Toast;

public final class RegisterUrlRefreshListener implements ApiManager.ApiResponseListener {

    public final RegisterActivity activity;

    public RegisterUrlRefreshListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorMessage) {
        RegisterActivity registerActivity = activity;

        registerActivity.progressBar.setVisibility(View.GONE);
        registerActivity.registerButton.setEnabled(true);

        Toast.makeText(
                        registerActivity,
                        "❌ Failed to refresh URL",
                        Toast.LENGTH_SHORT
                )
                .show();
    }


    @Override
    public void onSuccess(String freshUrl) {
        RegisterActivity registerActivity = activity;

        registerActivity.progressBar.setVisibility(View.GONE);
        registerActivity.registerButton.setEnabled(true);

        Toast.makeText(
                        registerActivity,
                        "✓ URL Refreshed Successfully",
                        Toast.LENGTH_SHORT
                )
                .show();
    }


}
