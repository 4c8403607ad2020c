package unnamed;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.branevik.app.AddFundActivity;

/** RESULT_OK from the QR screen is passed up and closes this screen; a cancel keeps it open. */
public final class AddFundResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final AddFundActivity activity;

    public AddFundResultCallback(int kind, AddFundActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
