/*
 * Routes a click to one of six static dialog handlers, four on MainActivity and two on
 * OfferDialog, chosen by an action code fixed at construction, and passes each one the stored
 * dialog and the clicked view.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.branevik.app.MainActivity;
import com.branevik.app.OfferDialog;

public final class DismissDialogListener implements View.OnClickListener {
    // Selects which dialog handler onClick runs
    public final int action;
    /**
     * No activity is held here; each handler receives only this dialog and the view.
     */
    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog, int i) {
        this.action = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Code 4 runs the offer dialog's OK handler, and 5 or any other unlisted code runs its
        // close handler.
        switch (this.action) {
            case 0:
                MainActivity.dismissDialogClick(this.dialog, view);
                return;
            case 1:
                MainActivity.dismissProfileDialog(this.dialog, view);
                return;
            case 2:
                MainActivity.dismissRefreshDialog(this.dialog, view);
                return;
            case 3:
                MainActivity.dismissFullRefreshDialog(this.dialog, view);
                return;
            case 4:
                Dialog dialog = this.dialog;
                OfferDialog.onOkClicked(dialog, view);
                return;
            default:
                Dialog dialog2 = this.dialog;
                OfferDialog.onCloseClicked(dialog2, view);
                return;
        }
    }
}
