/*
 * Routes a dialog button click to one of four static MainActivity handlers, chosen by the kind
 * fixed at construction. The two constructors fill the same three untyped slots with objects whose
 * real types depend on that kind, and onClick casts them back, so a wrong pairing fails with
 * ClassCastException on click.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branevik.app.MainActivity;

public final class DialogClickListener implements View.OnClickListener {
	// Selects which MainActivity handler onClick forwards to
	public final int kind;
	public final Object owner;
	public final TextView textView;
	public final KeyEvent.Callback target;

	/**
	 * Used for kinds 0 to 2; the caller must pass owner, editText and callback of the types the
	 * matching onClick case casts to.
	 */
	public DialogClickListener(Object obj, EditText editText, KeyEvent.Callback callback, int i) {
		this.kind = i;
		this.owner = obj;
		this.textView = editText;
		this.target = callback;
	}

	/**
	 * Fixes kind 3 and stores the TextView in target and the Button in textView, the reverse of
	 * what the field names suggest.
	 */
	public DialogClickListener(MainActivity mainActivity, TextView textView, Button button) {
		this.kind = 3;
		this.owner = mainActivity;
		this.target = textView;
		this.textView = button;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				MainActivity.onToggleClick((boolean[]) this.owner, (EditText) this.textView, (TextView) this.target, view);
				break;
			case 1:
				Dialog dialog = (Dialog) this.target;
				MainActivity.onPasswordUpdateClick((MainActivity) this.owner, (EditText) this.textView, dialog, view);
				break;
			case 2:
				MainActivity.confirmPromptClick((JsPromptResult) this.owner, (EditText) this.textView, (AlertDialog) this.target, view);
				break;
			// Any kind other than 0, 1 or 2 lands here, including the 3 from the second
			// constructor, so these casts depend on that constructor's swapped slots.
			default:
				TextView popupText = (TextView) this.target;
				Button button = (Button) this.textView;
				MainActivity.onRefreshUrlPopupClick((MainActivity) this.owner, popupText, button, view);
				break;
		}
	}
}
