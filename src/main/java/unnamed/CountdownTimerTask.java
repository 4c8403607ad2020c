package unnamed;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The dice countdown of MainActivity's refresh dialogs: shows the seconds left each second, then
 * stops the dice, closes the dialog and runs the action.
 */
public final class CountdownTimerTask extends CountDownTimer {
    public final TextView countView;
    public final ObjectAnimator rotate1;
    public final ObjectAnimator rotate2;
    public final ObjectAnimator scale1;
    public final ObjectAnimator scale2;
    public final Dialog dialog;
    public final Runnable onFinished;

    public CountdownTimerTask(long millis, TextView countView, ObjectAnimator rotate1, ObjectAnimator rotate2,
            ObjectAnimator scale1, ObjectAnimator scale2, Dialog dialog, Runnable onFinished) {
        super(millis, 1000);
        this.countView = countView;
        this.rotate1 = rotate1;
        this.rotate2 = rotate2;
        this.scale1 = scale1;
        this.scale2 = scale2;
        this.dialog = dialog;
        this.onFinished = onFinished;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Rounded up, so the first tick shows the full count the dialog starts with.
        countView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    @Override
    public final void onFinish() {
        countView.setText("0");
        rotate1.cancel();
        rotate2.cancel();
        scale1.cancel();
        scale2.cancel();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        onFinished.run();
    }
}
