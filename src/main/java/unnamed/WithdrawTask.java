/*
 * Runs the withdraw screen's network calls off the UI thread and posts each outcome to the
 * activity's mainHandler as a UiDispatchTask. Kind 2 fetches a config and posts a String array.
 * Every other kind submits amount as a withdrawal request and posts a String. Exceptions are
 * turned into result values rather than escaping run(), so a result is posted on both paths.
 */
package unnamed;

import com.branevik.app.LoginActivity;
import com.branevik.app.WithdrawActivity;

/**
 * WithdrawActivity's server work: kind 2 fetches the withdraw config (UiDispatchTask 10), kind 0
 * submits the amount (UiDispatchTask 11). Both always post, as only those kinds end the loading state.
 */
public final class WithdrawTask implements Runnable {
    public final WithdrawActivity activity;
    public final int kind;
    public final int amount;

    /**
     * For kinds that carry no amount, amount is left at 0.
     */
    public WithdrawTask(WithdrawActivity activity, int kind) {
        this(activity, kind, 0);
    }

    public WithdrawTask(WithdrawActivity activity, int kind, int amount) {
        this.activity = activity;
        this.kind = kind;
        this.amount = amount;
    }

    @Override
    public final void run() {
        WithdrawActivity act = activity;
        switch (kind) {
            case 2: {
                String[] result;
                try {
                    result = BackgroundTask.fetch(act.siteUrl + "/api/withdrawl_config.php", BackgroundTask.signed(act.sessionManager));
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null", so the
                    // array never holds a null.
                    result = new String[]{"error", String.valueOf(e.getMessage())};
                }
                act.mainHandler.post(new UiDispatchTask(act, 10, result));
                return;
            }
            // Any kind other than 2 is treated as a submit.
            default: {
                String result;
                try {
                    result = BackgroundTask.toResult(LoginActivity.attemptApiCall(act.siteUrl + "/api/withdrawl_request.php",
                            BackgroundTask.signed(act.sessionManager).put("amount", amount), "withdrawl_request"));
                } catch (Exception e) {
                    // An exception becomes a string starting with "error:", followed by its
                    // message.
                    result = "error:" + e.getMessage();
                }
                act.mainHandler.post(new UiDispatchTask(act, 11, result));
                return;
            }
        }
    }
}
