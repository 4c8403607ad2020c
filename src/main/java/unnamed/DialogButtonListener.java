/*
 * Routes a dialog button press by kind: 0 and 1 pass the dialog and button to MainActivity's retry
 * and close handlers. Any other kind dismisses the dialog, sets result -1 (RESULT_OK) on the owner
 * and finishes it. The owner must be the activity type its kind expects, or the cast fails.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.branevik.app.MainActivity;
import com.branevik.app.WithdrawActivity;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final BaseActivity owner;

	public DialogButtonListener(BaseActivity owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BaseActivity owner = this.owner;
		switch (kind) {
			case 0:
				MainActivity.onNoInternetRetryClick((MainActivity) owner, dialog, which);
				return;
			case 1:
				MainActivity.onNoInternetCloseClick((MainActivity) owner, dialog, which);
				return;
			default:
				{
					Activity withdrawActivity = (WithdrawActivity) owner;
					dialog.dismiss();
					withdrawActivity.setResult(-1);
					withdrawActivity.finish();
					return;
				}
		}
	}
}
