/*
 * Receives the base-URL result started by LoginFetchClickListener and reaches the login activity
 * through that listener's public field. Either way it hides the progress bar. A failure shows a
 * short toast, while a success opens MainActivity on the help page of the fetched site.
 */
package com.branevik.app;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public final class LoginHelpListener implements ApiManager.ApiResponseListener {

    public final LoginFetchClickListener clickListener;

    public LoginHelpListener(LoginFetchClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onError(String errorMessage) {
        var activity = clickListener.activity;

        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(
                activity,
                "Unable to connect. Please try again.",
                Toast.LENGTH_SHORT
        ).show();
    }

    @Override
    public void onSuccess(String url) {
        var activity = clickListener.activity;

        activity.progressBar.setVisibility(View.GONE);

        Intent intent = new Intent(activity, MainActivity.class);
        // The fetched URL is treated as a base with "/help.php" appended, so a base "X" is loaded
        // as "X/help.php".
        intent.putExtra("load_url", url + "/help.php");
        intent.putExtra("allow_without_login", true);
        activity.startActivity(intent);
    }

}
