/*
 * Forwards asynchronous results to static MainActivity handlers on the given activity. Task
 * completion always goes to onTopicSubscribed, whatever the mode. Results passed to onSuccess are
 * cast to ActivityResult and routed by the mode fixed at construction.
 */
package unnamed;

import androidx.activity.result.ActivityResult;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.branevik.app.MainActivity;

public final class CallbackListener implements OnCompleteListener {
    public final MainActivity activity;
    
    /**
     * Chooses the handler in onSuccess: 1 is the file chooser, 2 is the screenshot upload, 4 is
     * withdraw, and any other value is add-fund.
     */
    public final int mode;
    
    public CallbackListener(final MainActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }
    
    @Override
    public void onComplete(final Task task) {
        MainActivity.onTopicSubscribed(this.activity, task);
    }
    
    public void onSuccess(final Object result) {
        switch (this.mode) {
            case 2: {
                MainActivity.onUploadScreenshotResult(this.activity, (ActivityResult)result);
                break;
            }
            case 1: {
                MainActivity.onFileChooserResult(this.activity, (ActivityResult)result);
                break;
            }
            // Listing default before case 4 does not change matching, so mode 4 still reaches
            // onWithdrawResult. Modes 0 or 3 land here, and a result that is not an ActivityResult
            // throws ClassCastException.
            default: {
                MainActivity.onAddFundResult(this.activity, (ActivityResult)result);
                break;
            }
            case 4: {
                MainActivity.onWithdrawResult(this.activity, (ActivityResult)result);
                break;
            }
        }
    }
}
