/*
 * Forwards a click to one of fourteen static MainActivity handlers, chosen by an action code fixed
 * at construction. It passes along the activity, the dialog it was built with and the clicked
 * view, so many instances that differ only in their code can serve many buttons.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.branevik.app.MainActivity;

public final class DialogActionListener implements View.OnClickListener {
    // Selects which dialog action onClick runs
    public final int action;
    public final MainActivity activity;
    /**
     * The dialog is handed unchanged to the chosen handler and is not dismissed or touched here.
     */
    public final Dialog dialog;

    public DialogActionListener(MainActivity mainActivity, Dialog dialog, int i) {
        this.action = i;
        this.activity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The activity is passed as the first argument because each handler is called statically.
        MainActivity mainActivity = this.activity;
        // Codes 0 to 12 map one-to-one to handlers; any other code, negative or larger, runs
        // startResetFromFullRefresh in the default branch.
        switch (this.action) {
            case 0:
                MainActivity.openFullRefreshFromMore(mainActivity, this.dialog, view);
                return;
            case 1:
                MainActivity.openDelhiBettingHistory(mainActivity, this.dialog, view);
                return;
            case 2:
                MainActivity.openMumbaiBettingHistory(mainActivity, this.dialog, view);
                return;
            case 3:
                MainActivity.openWinningHistory(mainActivity, this.dialog, view);
                return;
            case 4:
                MainActivity.openCommissionHistory(mainActivity, this.dialog, view);
                return;
            case 5:
                MainActivity.openDelhiResultHistory(mainActivity, this.dialog, view);
                return;
            case 6:
                MainActivity.openMumbaiResultHistory(mainActivity, this.dialog, view);
                return;
            case 7:
                MainActivity.openStylishRefreshFromMore(mainActivity, this.dialog, view);
                return;
            case 8:
                MainActivity.openAddFundFromMore(mainActivity, this.dialog, view);
                return;
            case 9:
                MainActivity.openWithdrawFromMore(mainActivity, this.dialog, view);
                return;
            case 10:
                MainActivity.startRefreshAppFromProfile(mainActivity, this.dialog, view);
                return;
            case 11:
                MainActivity.showResetUrlConfirm(mainActivity, this.dialog, view);
                return;
            case 12:
                MainActivity.startRefreshAppFromDialog(mainActivity, this.dialog, view);
                return;
            default:
                MainActivity.startResetFromFullRefresh(mainActivity, this.dialog, view);
                return;
        }
    }
}
