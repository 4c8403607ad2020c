/*
 * Click listener that forwards to one of two static MainActivity handlers by type: 0 cancels a
 * JavaScript prompt together with its dialog, and any other type runs the retry-reopen handler for
 * a button.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.Button;

import com.branevik.app.MainActivity;

public final class ClickActionListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final KeyEvent.Callback view;

    public ClickActionListener(Object target, KeyEvent.Callback callback, int type) {
        this.type = type;
        this.target = target;
        this.view = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // The casts assume the constructor arguments match the type; a mismatch throws
                // ClassCastException on click.
                AlertDialog alertDialog = (AlertDialog) this.view;
                MainActivity.cancelPromptClick((JsPromptResult) this.target, alertDialog, view);
                break;
            default:
                Button button = (Button) this.view;
                MainActivity.retryReopenClick((MainActivity) this.target, button, view);
                break;
        }
    }
}
