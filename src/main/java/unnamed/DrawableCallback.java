package unnamed;

import android.view.View;

import com.branevik.app.WithdrawActivity;

/** Outcome of the closed-card image load: kind 0 (loaded) shows it, kind 1 (failed) hides it. */
public final class DrawableCallback implements Runnable {
    public final WithdrawActivity activity;
    public final int kind;

    public DrawableCallback(WithdrawActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.closedImage.setVisibility(kind == 0 ? View.VISIBLE : View.GONE);
    }
}
