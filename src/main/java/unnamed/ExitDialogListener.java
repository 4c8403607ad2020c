/*
 * Dialog click listener that finishes the held MainActivity for whichever button it is attached
 * to, ignoring which button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.branevik.app.MainActivity;

/**
 * Dialog button click handler that finishes MainActivity.
 */
public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
