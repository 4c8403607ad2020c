package unnamed;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.branevik.app.DownloadQrActivity;

/**
 * Both result types behave the same way. RESULT_OK (-1) from the child screen is passed up and
 * closes this screen.
 */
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
        int i = this.type;
        switch (i) {
            case 0:
                int i2 = DownloadQrActivity.RESULT_NONE;
                downloadQrActivity.getClass();
                // Any other result code, such as a cancel, leaves this screen open so the user can
                // try again.
                if (activityResult.getResultCode() == -1) {
                    downloadQrActivity.setResult(-1);
                    downloadQrActivity.finish();
                }
                break;
            default:
                int i3 = DownloadQrActivity.RESULT_NONE;
                downloadQrActivity.getClass();
                if (activityResult.getResultCode() == -1) {
                    downloadQrActivity.setResult(-1);
                    downloadQrActivity.finish();
                }
                break;
        }
    }
}
