package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OK of the result dialog (kind 0 EnterUtr, 1 UploadScreenshot, both alike): a success closes the
 * screen with RESULT_OK, a failure leaves it open for another try.
 */
public final class ResultDialogListener implements DialogInterface.OnClickListener {
    public final Activity owner;
    public final boolean success;
    public final int kind;

    public ResultDialogListener(Activity owner, boolean success, int kind) {
        this.owner = owner;
        this.success = success;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (success) {
            owner.setResult(Activity.RESULT_OK);
            owner.finish();
        }
    }
}
