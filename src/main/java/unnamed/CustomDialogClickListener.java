/*
 * Handles clicks on a custom AlertDialog that answers a WebView JavaScript dialog. It holds the
 * JsResult, the dialog and a kind, and passes all three with the clicked view to one of three
 * static MainActivity handlers.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;

import com.branevik.app.MainActivity;

public final class CustomDialogClickListener implements View.OnClickListener
{
    public final AlertDialog dialog;
    
    public final JsResult result;
    
    public final int kind;
    
    public CustomDialogClickListener(final JsResult result, final AlertDialog dialog, final int kind) {
        this.kind = kind;
        this.result = result;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        final int kind = this.kind;
        final AlertDialog dialog = this.dialog;
        final JsResult result = this.result;
        // Kind 0 goes to confirmConfirmClick and 1 to cancelConfirmClick. Any other value, for
        // example 2, goes to confirmAlertClick, even though default is written first.
        switch (kind) {
            default: {
                MainActivity.confirmAlertClick(result, dialog, view);
                break;
            }
            case 1: {
                MainActivity.cancelConfirmClick(result, dialog, view);
                break;
            }
            case 0: {
                MainActivity.confirmConfirmClick(result, dialog, view);
                break;
            }
        }
    }
}
