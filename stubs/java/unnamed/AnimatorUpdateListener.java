package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

// Stands in for the update lambdas of material's ClearTextEndIconDelegate: kind 0 fades the end
// icon, kind 1 scales it.
public final class AnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object owner;
    public final int kind;

    public AnimatorUpdateListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View icon = ((EndIconDelegate) owner).containerView;
        float value = (Float) animation.getAnimatedValue();
        switch (kind) {
            case 0:
                icon.setAlpha(value);
                return;
            case 1:
                icon.setScaleX(value);
                icon.setScaleY(value);
                return;
        }
    }
}
