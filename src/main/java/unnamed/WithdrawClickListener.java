/*
 * Handles clicks on the withdraw screen, with kind choosing the action. Kind 0 checks the typed
 * amount step by step, stopping at the first failed check with a toast. If every check passes, it
 * puts the screen into its loading state and queues a WithdrawTask on the activity's executor.
 * Kinds 1 to 3 open a site page in the main screen, built from the activity's siteUrl. Kind 4
 * returns RESULT_OK and closes. Any other kind starts MoreActivity with the site address.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.branevik.app.MoreActivity;
import com.branevik.app.WithdrawActivity;

/**
 * WithdrawActivity's buttons: 0 submit, 1 banking details, 2 UPI details, 3 Home/Mumbai (game
 * board), 4 Wallet (RESULT_OK), 5 More.
 */
public final class WithdrawClickListener implements View.OnClickListener {
    public final WithdrawActivity activity;
    public final int kind;

    public WithdrawClickListener(WithdrawActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        WithdrawActivity act = activity;
        switch (kind) {
            case 0: {
                // A null Editable is treated like blank input, so both reach the same toast.
                String trim = act.amountInput.getText() != null ? act.amountInput.getText().toString().trim() : "";
                if (trim.isEmpty()) {
                    Toast.makeText(act, "Amount दर्ज करें", Toast.LENGTH_SHORT).show();
                    return;
                }
                int amount;
                try {
                    // Decimals and values beyond int range fail here: "1.5" and "99999999999" both
                    // show the valid-amount toast.
                    amount = Integer.parseInt(trim);
                } catch (NumberFormatException e) {
                    Toast.makeText(act, "Valid amount दर्ज करें", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A negative such as "-50" parses without error and is stopped here instead.
                if (amount <= 0) {
                    Toast.makeText(act, "Amount 0 से ज़्यादा होना चाहिए", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A limit of 0 means no check.
                if (act.minAmount > 0 && amount < act.minAmount) {
                    Toast.makeText(act, "Minimum ₹" + act.minAmount + " withdraw karein", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both bounds are inclusive. With minAmount 100 and maxAmount 5000, amounts of 100
                // and 5000 pass, while 99 and 5001 are refused.
                if (act.maxAmount > 0 && amount > act.maxAmount) {
                    Toast.makeText(act, "Maximum ₹" + act.maxAmount + " withdraw kar sakte hain", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading state is set before the task is queued. Kind 0 picks WithdrawTask's
                // submit branch, which sends amount with the request.
                act.setLoadingState(true);
                act.executor.execute(new WithdrawTask(act, 0, amount));
                return;
            }
            case 1:
                act.openUrlInMain(act.siteUrl + "/bank_details.php");
                return;
            case 2:
                act.openUrlInMain(act.siteUrl + "/upi_details.php");
                return;
            case 3:
                act.openUrlInMain(act.siteUrl + "/game_board.php");
                return;
            case 4:
                act.setResult(Activity.RESULT_OK);
                act.finish();
                return;
            // Kind 5 and any kind not listed above land here.
            default: {
                Intent intent = new Intent(act, MoreActivity.class);
                intent.putExtra("extra_site_url", act.siteUrl);
                act.startActivity(intent);
                return;
            }
        }
    }
}
