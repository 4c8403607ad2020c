/*
 * Self-rescheduling tick: each run shows the remaining seconds, decrements the shared counter and
 * posts itself again one second later, until the counter reaches zero.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branevik.app.MainActivity;

/**
 * Counts down the refresh popup's wait once a second, then hides the count and gives back the
 * button the click disabled and dimmed.
 */
public final class RefreshCountdownRunnable implements Runnable {
    public final MainActivity activity;
    /**
     * A one-element array, shared by reference, keeps the count across runs.
     */
    public final int[] secondsLeft;
    public final TextView countdownText;
    public final Handler handler;
    public final Button button;

    public RefreshCountdownRunnable(MainActivity activity, int[] secondsLeft, TextView countdownText,
            Handler handler, Button button) {
        this.activity = activity;
        this.secondsLeft = secondsLeft;
        this.countdownText = countdownText;
        this.handler = handler;
        this.button = button;
    }

    @Override
    public final void run() {
        // Returning here also ends the chain, since nothing is posted again.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // With secondsLeft at 3, the text reads 3s, 2s and 1s over three seconds, and the fourth
        // run, a second later, re-enables the button.
        if (secondsLeft[0] > 0) {
            countdownText.setText("Please wait " + secondsLeft[0] + "s...");
            secondsLeft[0]--;
            handler.postDelayed(this, 1000);
            return;
        }
        countdownText.setVisibility(View.GONE);
        button.setEnabled(true);
        button.setAlpha(1f);
    }
}
