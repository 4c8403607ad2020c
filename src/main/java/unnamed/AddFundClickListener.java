/*
 * Checks the amount typed on the add-fund screen and opens the QR download screen for a result, or
 * goes to the main screen, returns a success result, or opens the more screen, depending on the
 * action code this listener was built with. Several instances can share one activity, and each
 * branch reads that activity's fields when the click happens, not when the listener is
 * constructed.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.branevik.app.AddFundActivity;
import com.branevik.app.DownloadQrActivity;
import com.branevik.app.MainActivity;
import com.branevik.app.MoreActivity;

public final class AddFundClickListener implements View.OnClickListener {
    // Selects which button action onClick runs
    public final int action;
    public final AddFundActivity activity;

    public AddFundClickListener(AddFundActivity addFundActivity, int i) {
        this.action = i;
        this.activity = addFundActivity;
    }

    @Override
    public final void onClick(View view) {
        AddFundActivity addFundActivity = this.activity;
        // Codes 0, 1 and 2 each pick a branch; any other value, negative ones included, falls to
        // the default branch that opens the more screen.
        switch (this.action) {
            case 0:
                // A null Editable counts as empty, and surrounding whitespace is trimmed, so " 250
                // " parses as 250.
                String trim = addFundActivity.amountInput.getText() != null ? addFundActivity.amountInput.getText().toString().trim() : "";
                if (trim.isEmpty()) {
                    Toast.makeText(addFundActivity, "Amount दर्ज करें", 0).show();
                    return;
                }
                int amount;
                // Decimals such as "12.5", non-digits and values beyond the int range throw
                // NumberFormatException, which ends the click with a toast.
                try {
                    amount = Integer.parseInt(trim);
                } catch (NumberFormatException e) {
                    Toast.makeText(addFundActivity, "Valid amount दर्ज करें", 0).show();
                    return;
                }
                // Parsing accepts a leading minus, so "-5" reaches this check and is rejected
                // along with 0.
                if (amount <= 0) {
                    Toast.makeText(addFundActivity, "Amount 0 से ज़्यादा होना चाहिए", 0).show();
                    return;
                }
                // Each bound applies only when it is positive. For example, minAmount 100 and
                // maxAmount 5000 accept 100 through 5000, while a bound of 0 disables that
                // check.
                int minimum = addFundActivity.minAmount;
                if (minimum > 0 && amount < minimum) {
                    Toast.makeText(addFundActivity, "Minimum ₹" + addFundActivity.minAmount + " add karein", 0).show();
                    return;
                }
                int maximum = addFundActivity.maxAmount;
                if (maximum > 0 && amount > maximum) {
                    Toast.makeText(addFundActivity, "Maximum ₹" + addFundActivity.maxAmount + " add kar sakte hain", 0).show();
                    return;
                }
                // This point is reached only after every check has passed, and the activity's
                // resultLauncher receives whatever the QR screen returns.
                Intent intent = new Intent(addFundActivity, DownloadQrActivity.class);
                intent.putExtra("extra_amount", amount);
                intent.putExtra("extra_site_url", addFundActivity.siteUrl);
                addFundActivity.resultLauncher.launch(intent);
                return;
            case 1:
                Intent intent2 = new Intent(addFundActivity, MainActivity.class);
                // Reuses an existing MainActivity and clears the activities above it.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                addFundActivity.startActivity(intent2);
                return;
            case 2:
                // -1 is Activity.RESULT_OK, which goes to the caller that started this activity
                // for a result.
                addFundActivity.setResult(-1);
                addFundActivity.finish();
                return;
            default:
                Intent intent3 = new Intent(addFundActivity, MoreActivity.class);
                intent3.putExtra("extra_site_url", addFundActivity.siteUrl);
                addFundActivity.startActivity(intent3);
                return;
        }
    }
}
