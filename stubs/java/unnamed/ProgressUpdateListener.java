package unnamed;

import android.animation.ValueAnimator;

// Stands in for the update lambda of material's card icon animator: kind 1 fades
// CardViewHelper's checked icon with the animated progress.
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object owner;

    public ProgressUpdateListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {
            case 1: {
                CardViewHelper helper = (CardViewHelper) owner;
                float progress = (Float) animation.getAnimatedValue();
                helper.checkedIcon.setAlpha((int) (255.0F * progress));
                helper.checkedAnimationProgress = progress;
                return;
            }
        }
    }
}
