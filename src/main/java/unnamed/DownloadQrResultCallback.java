package unnamed;

import com.branevik.app.DownloadQrActivity;

/**
 * Both result types behave the same way. RESULT_OK (-1) from the child screen is passed up and
 * closes this screen.
 */
public final class DownloadQrResultCallback implements ResultCallback {
    public final int type;
    public final DownloadQrActivity activity;

    public DownloadQrResultCallback(DownloadQrActivity downloadQrActivity, int i) {
        this.type = i;
        this.activity = downloadQrActivity;
    }

    @Override // unnamed.ResultCallback
    public final void onResult(Object obj) {
        DownloadQrActivity downloadQrActivity = this.activity;
        int i = this.type;
        ActivityResult activityResult = (ActivityResult) obj;
        switch (i) {
            case 0:
                int i2 = DownloadQrActivity.RESULT_NONE;
                downloadQrActivity.getClass();
                // Any other result code, such as a cancel, leaves this screen open so the user can
                // try again.
                if (activityResult.resultCode == -1) {
                    downloadQrActivity.setResult(-1);
                    downloadQrActivity.finish();
                }
                break;
            default:
                int i3 = DownloadQrActivity.RESULT_NONE;
                downloadQrActivity.getClass();
                if (activityResult.resultCode == -1) {
                    downloadQrActivity.setResult(-1);
                    downloadQrActivity.finish();
                }
                break;
        }
    }
}
