/*
 * Result callback for screens launched from DownloadQrActivity. Both types act the same: when the
 * launched screen returns RESULT_OK, the activity also sets RESULT_OK and finishes, passing
 * success back to whatever opened it, and any other result code leaves it open.
 */
package unnamed;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.branevik.app.DownloadQrActivity;

public final class DownloadQrResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int type;
    public final DownloadQrActivity activity;

    public DownloadQrResultCallback(DownloadQrActivity downloadQrActivity, int i) {
        this.type = i;
        this.activity = downloadQrActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(ActivityResult activityResult) {
        DownloadQrActivity downloadQrActivity = this.activity;
        switch (this.type) {
            case 0:
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    // The result has to be set before finish() so that it reaches the caller.
                    downloadQrActivity.setResult(Activity.RESULT_OK);
                    downloadQrActivity.finish();
                }
                break;
            default:
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    downloadQrActivity.setResult(Activity.RESULT_OK);
                    downloadQrActivity.finish();
                }
                break;
        }
    }
}
