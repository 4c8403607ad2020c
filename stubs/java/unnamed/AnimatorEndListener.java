package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// Stands in for the animator listeners of material's ClearTextEndIconDelegate: kind 0 makes the
// end icon visible when the show animation starts, kind 1 hides it when the hide animation ends.
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final Object owner;
    public final int kind;

    public AnimatorEndListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (kind == 0) {
            ((EndIconDelegate) owner).host.setEndIconVisible(true);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 1) {
            ((EndIconDelegate) owner).host.setEndIconVisible(false);
        }
    }
}
