/*
 * Serves several buttons of UploadScreenshotActivity with one listener class, choosing the action
 * from the clickType given at construction. Most branches hand off to the activity: they open the
 * gallery, start another screen, or finish with a result. The upload branch checks the chosen
 * image and queues a ScreenshotUploadTask on the activity's executor.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.branevik.app.MainActivity;
import com.branevik.app.MoreActivity;
import com.branevik.app.UploadScreenshotActivity;

public final class UploadScreenshotClickListener implements View.OnClickListener {
    public final UploadScreenshotActivity activity;
    public final int clickType; // 0-2=open gallery, 3=upload, 4=main screen, 5=go to wallet, other=more screen

    public UploadScreenshotClickListener(UploadScreenshotActivity activity, int clickType) {
        this.activity = activity;
        this.clickType = clickType;
    }

    @Override
    public final void onClick(View v) {
        switch (clickType) {
            case 0:
                activity.openGallery();
                break;

            case 1:
                activity.openGallery();
                break;

            case 2:
                activity.openGallery();
                break;

            case 3:
                // Nothing is uploaded until an image has been picked into selectedImageUri.
                if (activity.selectedImageUri == null) {
                    Toast.makeText(activity, "Pehle screenshot select karein", Toast.LENGTH_SHORT).show();
                    return;
                }

                String type = activity.getContentResolver().getType(activity.selectedImageUri);

                // The type comes from the content resolver, not from the file name. An unknown
                // (null) type is rejected just like any type other than image/jpeg, image/jpg or
                // image/png.
                if (type == null ||
                        !(type.equals("image/jpeg") || type.equals("image/jpg") || type.equals("image/png"))) {
                    Toast.makeText(activity, "Sirf JPG, JPEG ya PNG file allowed hai", Toast.LENGTH_LONG).show();
                    return;
                }

                // The uploading state is set before the task is queued.
                activity.setUploading(true);

                String deviceId = activity.sessionManager.getDeviceId();
                String deviceName = activity.sessionManager.getDeviceName();
                Uri uri = activity.selectedImageUri;

                String endpoint = activity.siteUrl + "/api/add_money_screenshot_upload.php";
                ScreenshotUploadTask uploadTask = new ScreenshotUploadTask(activity, endpoint, deviceId, deviceName, uri, 0);

                activity.executor.execute(uploadTask);
                break;

            case 4: {
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP together with SINGLE_TOP returns to an existing MainActivity in the
                // task, closes the activities above it, and delivers the intent to that instance
                // instead of creating a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                break;
            }
            case 5:
                // Finishes with RESULT_OK and a go_to_wallet extra, so the activity that started
                // this one for a result decides where to go.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("go_to_wallet", true);
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
                break;

            default:
                // Passes the site URL on to MoreActivity under extra_site_url.
                Intent intent = new Intent(activity, MoreActivity.class);
                intent.putExtra("extra_site_url", activity.siteUrl);
                activity.startActivity(intent);
                break;
        }
    }
}
