/*
 * Compares a newly fetched pair of base URLs with the pair MainActivity was using when the fetch
 * started. If both match, it posts UrlFailoverUiTask with argument 1 to the UI thread. Otherwise
 * it installs the new URLs, points the activity at URL 1, resyncs cookies, clears the stored
 * failure tracking and posts the task with argument 0. A fetch error posts a TaskRunnable that
 * carries both old URLs.
 */
package com.branevik.app;

import android.content.Context;
import android.text.TextUtils;

import unnamed.TaskRunnable;
import unnamed.UrlFailoverUiTask;

public final class UrlFailoverListener implements ApiManager.ApiResponseListener {
    public final MainActivity activity;
    public final String urlPrimary;
    public final String urlSecondary;

    public UrlFailoverListener(
            MainActivity activity, String urlPrimary, String urlSecondary) {
        this.activity = activity;
        this.urlPrimary = urlPrimary;
        this.urlSecondary = urlSecondary;
    }

    @Override
    public void onSuccess(String freshUrl) {
        String freshSecondaryUrl = activity.apiManager.getCachedBaseUrl2();

        // TextUtils.equals treats two nulls as equal, so a null cached secondary URL matches a
        // null urlSecondary.
        boolean primaryMatched = TextUtils.equals(urlPrimary, freshUrl);
        boolean secondaryMatched = TextUtils.equals(urlSecondary, freshSecondaryUrl);

        if (primaryMatched && secondaryMatched) {
            activity.safeRunOnUiThread(new UrlFailoverUiTask(this, 1));
        } else {
            activity.WEBSITE_URL = freshUrl;
            // A null or empty cached secondary URL falls back to the old one instead of blanking
            // it. For example, a cache value of "" with an old value of "S" keeps "S".
            activity.WEBSITE_URL_2 =
                    (freshSecondaryUrl == null || freshSecondaryUrl.isEmpty())
                            ? urlSecondary
                            : freshSecondaryUrl;
            activity.currentUrlIndex = 1;

            activity.extractBaseDomain(activity.WEBSITE_URL);

            activity.resyncCookiesToNewDomain(activity.WEBSITE_URL);
            if (activity.WEBSITE_URL_2 != null
                    && !activity.WEBSITE_URL_2.isEmpty()
                    && !activity.WEBSITE_URL_2.equalsIgnoreCase("NA")) {
                activity.resyncCookiesToNewDomain(activity.WEBSITE_URL_2);
            }

            // Reset the stored failure tracking for the new URLs.
            activity.getSharedPreferences("UrlFailureTracking", Context.MODE_PRIVATE)
                    .edit()
                    .remove("url1_last_failed_time")
                    .remove("url2_last_failed_time")
                    .putBoolean("both_urls_failed", false)
                    .putInt("retry_cycle_count", 0)
                    .apply();

            // This is posted only after the fields and preferences are updated, so the UI task
            // sees the new URLs.
            activity.safeRunOnUiThread(new UrlFailoverUiTask(this, 0));
        }
    }

    @Override
    public void onError(String error) {
        activity.safeRunOnUiThread(new TaskRunnable(this, urlPrimary, urlSecondary, 5));
    }

}
