/*
 * One click listener class serves several views of the UTR entry screen, and the mode fixed at
 * construction picks the action. Mode 0 validates the typed UTR and hands the submission to the
 * activity's executor. The other modes navigate: back to the main screen, finishing with a result,
 * or opening the more screen with the site URL.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.branevik.app.EnterUtrActivity;
import com.branevik.app.MainActivity;
import com.branevik.app.MoreActivity;

public final class EnterUtrClickListener implements View.OnClickListener {
    public final EnterUtrActivity activity;
    public final int mode;

    public EnterUtrClickListener(EnterUtrActivity enterUtrActivity, int mode) {
        this.mode = mode;
        this.activity = enterUtrActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EnterUtrActivity enterUtrActivity = this.activity;
        switch (this.mode) {
            case 0: {
                EnterUtrActivity utrActivity = this.activity;
                // A null Editable is treated as empty, and surrounding whitespace is trimmed
                // before both checks.
                String utr = utrActivity.utrInput.getText() != null ? utrActivity.utrInput.getText().toString().trim() : "";
                if (utr.isEmpty()) {
                    Toast.makeText(utrActivity, "UTR Number \u0926\u0930\u094d\u091c \u0915\u0930\u0947\u0902", 0).show();
                    return;
                }
                // Only ASCII letters and digits pass; for example, AB12 is accepted while AB-12 is
                // rejected with a toast.
                if (!utr.matches("[a-zA-Z0-9]+")) {
                    Toast.makeText(utrActivity, "UTR \u092e\u0947\u0902 \u0938\u093f\u0930\u094d\u092b letters \u0914\u0930 digits allowed \u0939\u0948\u0902", 0).show();
                    return;
                } else {
                    // Loading is switched on before the work is queued, and the runnable receives
                    // the user id and token read from the session at click time, along with the
                    // UTR.
                    utrActivity.setLoading(true);
                    utrActivity.executor.execute(new LastLoginRunnable(utrActivity, utrActivity.sessionManager.getUserId(), utrActivity.sessionManager.getToken(), utr, 0));
                    return;
                }
            }
            case 1: {
                Intent intent = new Intent(enterUtrActivity, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and
                // removes the screens above it instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                enterUtrActivity.startActivity(intent);
                return;
            }
            case 2: {
                // -1 is Activity.RESULT_OK, delivered to whichever activity started this one for a
                // result.
                enterUtrActivity.setResult(-1);
                enterUtrActivity.finish();
                return;
            }
            default: {
                Intent intent = new Intent(enterUtrActivity, MoreActivity.class);
                intent.putExtra("extra_site_url", enterUtrActivity.siteUrl);
                enterUtrActivity.startActivity(intent);
                return;
            }
        }
    }
}
