/*
 * Reacts to the dismissal of a JavaScript dialog by passing the stored JsResult and the dismissed
 * dialog to a MainActivity handler chosen by kind.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.branevik.app.MainActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener
{
    public final int kind;
    
    public final JsResult result;
    
    public DialogDismissListener(final JsResult result, final int kind) {
        this.kind = kind;
        this.result = result;
    }
    
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        final int kind = this.kind;
        final JsResult result = this.result;
        // Kind 0 goes to cancelConfirmDismiss and 1 to confirmAlertDismiss. Any other kind goes to
        // onPromptDismiss, which needs the result to really be a JsPromptResult or the cast throws
        // ClassCastException.
        switch (kind) {
            default: {
                MainActivity.onPromptDismiss((JsPromptResult)result, dialogInterface);
                break;
            }
            case 1: {
                MainActivity.confirmAlertDismiss(result, dialogInterface);
                break;
            }
            case 0: {
                MainActivity.cancelConfirmDismiss(result, dialogInterface);
                break;
            }
        }
    }
}
