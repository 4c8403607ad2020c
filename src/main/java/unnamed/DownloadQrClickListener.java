/*
 * Click listener for the QR payment screen, one instance per button, where type picks the action:
 * 0 copies the UPI ID, 1 and 2 open the UTR entry and screenshot upload screens for a result, 3
 * reloads the QR code, 4 returns to MainActivity, 5 finishes with a success result, and any other
 * type opens the more screen.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.branevik.app.DownloadQrActivity;
import com.branevik.app.EnterUtrActivity;
import com.branevik.app.MainActivity;
import com.branevik.app.MoreActivity;
import com.branevik.app.UploadScreenshotActivity;

public final class DownloadQrClickListener implements View.OnClickListener {
    public final int type;
    public final DownloadQrActivity activity;

    public DownloadQrClickListener(DownloadQrActivity downloadQrActivity, int i) {
        this.type = i;
        this.activity = downloadQrActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DownloadQrActivity downloadQrActivity = this.activity;
        switch (this.type) {
            case 0:
                // Assumes upiId is non-null. An empty ID shows a short toast and leaves the
                // clipboard unchanged.
                if (downloadQrActivity.upiId.isEmpty()) {
                    Toast.makeText(downloadQrActivity, "UPI ID available नहीं है", 0).show();
                } else {
                    ((ClipboardManager) downloadQrActivity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("UPI ID", downloadQrActivity.upiId));
                    // By this point the ID is the primary clip, labelled UPI ID, in place of what
                    // was there before.
                    Toast.makeText(downloadQrActivity, "UPI ID copied: " + downloadQrActivity.upiId, 0).show();
                }
                break;
            case 1:
                // Amount and site URL travel as extras, and the result comes back through
                // utrLauncher.
                Intent intent = new Intent(downloadQrActivity, EnterUtrActivity.class);
                intent.putExtra("extra_amount", downloadQrActivity.amount);
                intent.putExtra("extra_site_url", downloadQrActivity.siteUrl);
                downloadQrActivity.utrLauncher.launch(intent);
                break;
            case 2:
                // Same extras as type 1, with the result delivered through screenshotLauncher.
                Intent intent2 = new Intent(downloadQrActivity, UploadScreenshotActivity.class);
                intent2.putExtra("extra_amount", downloadQrActivity.amount);
                intent2.putExtra("extra_site_url", downloadQrActivity.siteUrl);
                downloadQrActivity.screenshotLauncher.launch(intent2);
                break;
            case 3:
                // Reloads the QR code in place, without leaving the activity.
                downloadQrActivity.loadQrCode();
                break;
            case 4:
                Intent intent3 = new Intent(downloadQrActivity, MainActivity.class);
                // Reuses an existing MainActivity and removes activities above it.
                intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                downloadQrActivity.startActivity(intent3);
                break;
            case 5:
                // -1 is Activity.RESULT_OK, so the screen that opened this one sees success.
                downloadQrActivity.setResult(-1);
                downloadQrActivity.finish();
                break;
            default:
                // Reached for every type other than 0 to 5; only the site URL is passed.
                Intent intent4 = new Intent(downloadQrActivity, MoreActivity.class);
                intent4.putExtra("extra_site_url", downloadQrActivity.siteUrl);
                downloadQrActivity.startActivity(intent4);
                break;
        }
    }
}
