/*
 * Bundles a set of one-shot callbacks into a single Runnable, with an integer kind choosing which
 * one run executes. Each case casts target and payload to the types it expects, so the three
 * values must be built to match. A mismatch fails with ClassCastException only when run executes,
 * not at construction. Several cases update an Android screen from a server response: they parse a
 * status string or a JSON config, toggle views, load an image through Glide or an executor task,
 * or show a result dialog. Other cases finish a scheduled job, complete a TaskCompletionSource
 * from a blocking download, or run an action and then notify its owning activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.graphics.drawable.PictureDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.ImageDownload;
import com.branevik.app.AddFundActivity;
import com.branevik.app.DownloadQrActivity;
import com.branevik.app.EnterUtrActivity;
import com.branevik.app.MainActivity;
import com.branevik.app.UploadScreenshotActivity;
import com.branevik.app.WithdrawActivity;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Runnable that runs one of several UI callbacks.
 *
 * kind: selects which case-body to run.
 * target: the Activity, View or other object the callback works on.
 * payload: extra data (String, String[], Typeface, PictureDrawable, Runnable,
 *          JobParameters or TaskCompletionSource depending on kind).
 */
public final class UiDispatchTask implements Runnable {

    /**
     * Chooses the switch case; any value outside 0 to 10 lands in the WithdrawActivity
     * result-dialog case, so a new kind needs its own case placed before the default.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Takes target before kind, unlike the field order; the fields are final and nothing resets
     * them, so calling run twice repeats the same case on the same objects.
     */
    public UiDispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            // 0 — show a rendered PictureDrawable in its ImageView
            case 0: {
                ImageView iv = (ImageView) target;
                PictureDrawable drawable = (PictureDrawable) payload;
                // A PictureDrawable draws through a Picture, which the hardware-accelerated
                // pipeline may not render, so the view is switched to a software layer before the
                // drawable is set.
                iv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                iv.setImageDrawable(drawable);
                iv.setVisibility(View.VISIBLE);
                break;
            }
            // 1 — AddFundActivity: apply the fetched deposit config
            case 1: {
                AddFundActivity act = (AddFundActivity) target;
                // The progress indicator is hidden and the proceed button enabled before the
                // result is examined, so both happen on every outcome, including failure.
                act.configProgress.setVisibility(View.GONE);
                act.proceedButton.setEnabled(true);

                // parts[0] is a status flag, and when it equals "ok", parts[1] holds the JSON
                // body; that read sits inside the try, so a missing second element ends in the
                // fallback text.
                String[] parts = (String[]) payload;
                boolean success = "ok".equals(parts[0]);

                if (success) {
                    try {
                        JSONObject json = new JSONObject(parts[1]);
                        String status = json.optString("status");
                        if ("success".equals(status)) {
                            // optInt yields 0 for an absent or non-numeric field, and that 0 is
                            // stored as the limit; the range text appears only when both limits
                            // are positive, e.g. 100 and 5000 give the range while a max of 0
                            // gives the plain prompt.
                            act.minAmount = json.optInt("min_deposit", 0);
                            int maxAmount = json.optInt("max_deposit", 0);
                            act.maxAmount = maxAmount;

                            if (act.minAmount > 0 && maxAmount > 0) {
                                act.limitsText.setText("न्यूनतम ₹" + act.minAmount + " — अधिकतम ₹" + act.maxAmount);
                            } else {
                                act.limitsText.setText("Amount दर्ज करें");
                            }

                            // Only values starting with "http" are loaded; a URL ending in ".svg"
                            // (checked case-insensitively) goes to a TaskRunnable on the
                            // activity's executor, and anything else goes to Glide with an
                            // ImageLoadListener on the same view.
                            String imageUrl = json.optString("amn_image_url", "").trim();
                            if (imageUrl.startsWith("http")) {
                                ImageView imageView = act.announcementImage;
                                if (imageUrl.toLowerCase().endsWith(".svg")) {
                                    act.executor.execute(new TaskRunnable(act, imageUrl, imageView, 0));
                                } else {
                                    Glide.with(act)
                                            .load(imageUrl)
                                            .listener(new ImageLoadListener(imageView))
                                            .into(imageView);
                                }
                            }
                            String announcementText = json.optString("amn_text", "");
                            // Announcement text is rendered as compact HTML; when it is empty, the
                            // view's visibility is left as it was.
                            if (!announcementText.isEmpty()) {
                                act.announcementText.setVisibility(View.VISIBLE);
                                act.announcementText.setText(Html.fromHtml(announcementText, Html.FROM_HTML_MODE_COMPACT));
                            }
                        } else {
                            // A status other than "success", a JSON error and a non-"ok" flag all
                            // end with the same prompt and leave the announcement views untouched.
                            act.limitsText.setText("Amount दर्ज करें");
                        }
                    } catch (Exception e) {
                        act.limitsText.setText("Amount दर्ज करें");
                    }
                } else {
                    act.limitsText.setText("Amount दर्ज करें");
                }
                break;
            }
            // 2 — run the action, then always notify the owner that it finished
            case 2: {
                BaseActivity act = (BaseActivity) target;
                Runnable actionToRun = (Runnable) payload;
                try {
                    // The finally block makes onTaskFinished run even when the action throws; the
                    // exception still leaves run after the owner has been notified.
                    actionToRun.run();
                } finally {
                    act.onTaskFinished();
                }
                break;
            }
            // 3 — DownloadQrActivity: parse "success:IMAGE||TEXT", otherwise show the error text
            case 3: {
                DownloadQrActivity activity = (DownloadQrActivity) target;
                String response = (String) payload;
                // Only the exact prefix "success:", colon included, counts as success here, unlike
                // cases 4, 9 and 11, which test for "success" alone.
                if (response.startsWith("success:")) {
                    String data = response.substring("success:".length());
                    // With a limit of 2, only the first "||" splits the data and any later "||"
                    // stays in the second part. For example, "success:A||B||C" gives qrImageUrl "A"
                    // and upiId "B||C". With no separator, upiId is empty and "—" is shown.
                    String[] parts = data.split("\\|\\|", 2);
                    activity.qrImageUrl = parts.length > 0 ? parts[0] : "";
                    activity.upiId = parts.length > 1 ? parts[1] : "";

                    activity.upiText.setText(activity.upiId.isEmpty() ? "—" : activity.upiId);

                    // With an empty image URL, Glide is skipped and the view keeps whatever it
                    // showed; otherwise the gallery icon is the placeholder and the alert icon
                    // appears if loading fails.
                    if (!activity.qrImageUrl.isEmpty()) {
                        Glide.with(activity)
                                .load(activity.qrImageUrl)
                                .placeholder(android.R.drawable.ic_menu_gallery)
                                .error(android.R.drawable.ic_dialog_alert)
                                .into(activity.qrImage);
                    }
                    // Each branch sets all three views, so exactly one of loading, content and
                    // error stays visible.
                    activity.loadingView.setVisibility(View.GONE);
                    activity.contentView.setVisibility(View.VISIBLE);
                    activity.errorView.setVisibility(View.GONE);
                } else {
                    // Everything after the first colon is shown: "error:No QR" shows "No QR" and
                    // "error:a:b" shows "a:b"; a response without a colon is shown whole.
                    String errorMsg = response.contains(":")
                            ? response.substring(response.indexOf(':') + 1) : response;
                    activity.errorText.setText(errorMsg);
                    activity.loadingView.setVisibility(View.GONE);
                    activity.contentView.setVisibility(View.GONE);
                    activity.errorView.setVisibility(View.VISIBLE);
                }
                break;
            }
            // 4 — EnterUtrActivity: show dialog
            case 4: {
                EnterUtrActivity activity = (EnterUtrActivity) target;
                // Loading is cleared before the dialog, so the screen is not left busy whichever
                // way the response went.
                activity.setLoading(false);
                String response = (String) payload;
                // A bare prefix test: "success:Saved" and "successful" both count as success, and
                // the message is the text after the first colon, e.g. "Saved".
                boolean success = response.startsWith("success");
                String message = response.contains(":")
                        ? response.substring(response.indexOf(':') + 1) : response;
                // setCancelable(false) blocks back and outside-touch dismissal, so the OK button,
                // handled by ResultDialogListener with the success flag and 0, is the only way
                // out.
                new AlertDialog.Builder(activity)
                        .setTitle(success ? "✅ Success" : "❌ Error")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", new ResultDialogListener(activity, success, 0))
                        .show();
                break;
            }
            // 5 — ImageDownload: pass the TaskCompletionSource back to the download
            case 5: {
                ImageDownload self = (ImageDownload) target;
                TaskCompletionSource completionSource = (TaskCompletionSource) payload;
                // The body of ImageDownload's private start lambda: the download's bitmap or its
                // failure completes the source.
                try {
                    // blockingDownload runs on whichever thread executes this case, so that thread
                    // waits for the whole download; any Exception is caught and fails the source
                    // instead of escaping run.
                    completionSource.setResult(self.blockingDownload());
                } catch (Exception e) {
                    completionSource.setException(e);
                }
                break;
            }
            // 6 — JobInfoSchedulerService: finish the scheduled job
            case 6: {
                JobInfoSchedulerService service = (JobInfoSchedulerService) target;
                JobParameters params = (JobParameters) payload;
                // Passing false tells JobScheduler that the job does not need to be rescheduled.
                service.jobFinished(params, false);
                break;
            }
            // 7 — MainActivity: handle the given message
            case 7: {
                MainActivity mainActivity = (MainActivity) target;
                String message = (String) payload;
                MainActivity.logoutWithMessage(mainActivity, message);
                break;
            }
            // 8 — EdgeToEdgeHelper: apply the loaded Typeface
            case 8: {
                EdgeToEdgeHelper self = (EdgeToEdgeHelper) target;
                Typeface currentHomeTypeface = (Typeface) payload;
                self.applyTypeface(currentHomeTypeface);
                break;
            }
            // 9 — UploadScreenshotActivity: show dialog
            case 9: {
                UploadScreenshotActivity activity = (UploadScreenshotActivity) target;
                // Follows case 4 for the upload screen: the uploading state is cleared first, the
                // same prefix and colon rules apply, and ResultDialogListener gets 1 in place of
                // 0.
                activity.setUploading(false);
                String response = (String) payload;
                boolean success = response.startsWith("success");
                String message = response.contains(":")
                        ? response.substring(response.indexOf(':') + 1) : response;
                new AlertDialog.Builder(activity)
                        .setTitle(success ? "✅ Success" : "❌ Error")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", new ResultDialogListener(activity, success, 1))
                        .show();
                break;
            }
            // 10 — WithdrawActivity: apply the fetched config result (limits + open/close gate)
            case 10: {
                WithdrawActivity act = (WithdrawActivity) target;
                // Unlike case 1, no button is enabled here; the withdraw button's state is set by
                // the time window or by the fallback paths below.
                act.configProgress.setVisibility(View.GONE);

                String[] parts = (String[]) payload;
                boolean success = "ok".equals(parts[0]);

                if (success) {
                    try {
                        JSONObject json = new JSONObject(parts[1]);
                        String status = json.optString("status");
                        if ("success".equals(status)) {
                            // optInt looks up these exact keys, so changing their spelling makes
                            // each lookup miss and return 0.
                            int minAmount = json.optInt("min_withdrawl", 0);
                            int maxAmount = json.optInt("max_withdrawl", 0);
                            act.minAmount = minAmount;
                            act.maxAmount = maxAmount;

                            // Missing time fields default to 07:00:00 and 16:00:00, and the
                            // strings are stored on the activity before the window check uses
                            // them.
                            String startTime = json.optString("withdrawl_start_time", "07:00:00");
                            String endTime = json.optString("withdrawl_end_time", "16:00:00");
                            act.openTime = startTime;
                            act.closeTime = endTime;

                            // When either limit is 0 or below, the status line is hidden rather
                            // than left showing old text.
                            if (minAmount > 0 && maxAmount > 0) {
                                act.statusText.setText("न्यूनतम ₹" + minAmount + " — अधिकतम ₹" + maxAmount);
                                act.statusText.setVisibility(View.VISIBLE);
                            } else {
                                act.statusText.setVisibility(View.GONE);
                            }

                            // Current time as minutes since midnight on the device's local clock,
                            // e.g. 14:35 gives 14*60+35 = 875; seconds are dropped.
                            Calendar calendar = Calendar.getInstance();
                            int currentMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60
                                    + calendar.get(Calendar.MINUTE);
                            int openMinutes = WithdrawActivity.toMinutes(startTime);
                            int closeMinutes = WithdrawActivity.toMinutes(endTime);

                            // The window includes the opening minute and excludes the closing one:
                            // with openMinutes 420 and closeMinutes 960, a currentMinutes of 420
                            // is open and 960 is closed.
                            if (currentMinutes >= openMinutes && currentMinutes < closeMinutes) {
                                act.closedImage.setVisibility(View.GONE);
                                act.closedCard.setVisibility(View.GONE);
                                act.headingCard.setVisibility(View.VISIBLE);
                                act.cardForm.setVisibility(View.VISIBLE);
                                act.cardRules.setVisibility(View.VISIBLE);
                                act.withdrawButton.setEnabled(true);
                            } else {
                                // Outside the window, the form, rules and heading are hidden and
                                // the button disabled, so no withdrawal can start from this
                                // screen.
                                act.headingCard.setVisibility(View.GONE);
                                act.cardForm.setVisibility(View.GONE);
                                act.cardRules.setVisibility(View.GONE);
                                act.withdrawButton.setEnabled(false);
                                act.closedCard.setVisibility(View.VISIBLE);

                                // closedMessage is the only view null-checked here, so a layout
                                // without it still shows the closed card without the hours text.
                                if (act.closedMessage != null) {
                                    String openDisplay = WithdrawActivity.to12HourFormat(startTime);
                                    String closeDisplay = WithdrawActivity.to12HourFormat(endTime);
                                    act.closedMessage.setText(
                                            "निकासी का समय सुबह " + openDisplay + " से शाम " + closeDisplay + " तक है।");
                                }

                                // The closed-state image is fetched only outside the window, with
                                // the same "http" and ".svg" routing as the deposit image in case
                                // 1.
                                String imageUrl = json.optString("wd_close_image_url", "").trim();
                                if (imageUrl.startsWith("http")) {
                                    ImageView imageView = act.closedImage;
                                    // The two callbacks are passed to both loaders in the same
                                    // roles. For the SVG task the order is onLoaded then
                                    // onFailed, and for the Glide listener it is onFailed then
                                    // onLoaded.
                                    DrawableCallback onLoaded = new DrawableCallback(act, 0);
                                    DrawableCallback onFailed = new DrawableCallback(act, 1);
                                    if (imageUrl.toLowerCase().endsWith(".svg")) {
                                        act.executor.execute(
                                                new SvgImageLoadTask(act, imageUrl, imageView, onLoaded, onFailed, 1));
                                    } else {
                                        Glide.with(act)
                                                .load(imageUrl)
                                                .listener(new CallbackLoadListener(onFailed, onLoaded))
                                                .into(imageView);
                                    }
                                }
                            }
                        } else {
                            // When the config cannot be used, the form is shown and withdrawals
                            // are enabled with no time check; minAmount, maxAmount and the times
                            // keep whatever values they had before.
                            act.statusText.setText("Amount दर्ज करें");
                            act.cardForm.setVisibility(View.VISIBLE);
                            act.cardRules.setVisibility(View.VISIBLE);
                            act.withdrawButton.setEnabled(true);
                        }
                    } catch (Exception e) {
                        act.statusText.setText("Amount दर्ज करें");
                        act.cardForm.setVisibility(View.VISIBLE);
                        act.cardRules.setVisibility(View.VISIBLE);
                        act.withdrawButton.setEnabled(true);
                    }
                } else {
                    act.statusText.setText("Amount दर्ज करें");
                    act.cardForm.setVisibility(View.VISIBLE);
                    act.cardRules.setVisibility(View.VISIBLE);
                    act.withdrawButton.setEnabled(true);
                }
                break;
            }
            // 11 — WithdrawActivity: show result dialog
            case 11:
            // Reached for kind 11 and for any other unmatched kind, so the target must then be a
            // WithdrawActivity.
            default: {
                WithdrawActivity activity = (WithdrawActivity) target;
                activity.setLoadingState(false);
                String response = (String) payload;
                // Same prefix and colon rules as case 4, but the OK button is handled by
                // DialogButtonListener, which is not given the success flag.
                boolean success = response.startsWith("success");
                String message = response.contains(":")
                        ? response.substring(response.indexOf(':') + 1) : response;
                new AlertDialog.Builder(activity)
                        .setTitle(success ? "✅ Success" : "❌ Error")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogButtonListener(activity, 2))
                        .show();
                break;
            }
        }
    }
}
