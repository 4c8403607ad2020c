package unnamed;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.animation.AnimationUtils;

import java.util.List;

// Stands in for material's InsetsAnimationCallback (material >= 1.5): keeps a view where it was
// while the keyboard animates, then lets it follow the keyboard's progress to its new place.
public final class InsetsAnimationState {
    public final Object view;
    public WindowInsets insets;
    public final Object locationOnScreen = new int[2];
    /** The view's top on screen before the animation. */
    public int startTop;
    /** The offset that holds the view at startTop when the animation starts. */
    public int translationY;

    public InsetsAnimationState(View view) {
        this.view = view;
    }

    /** Moves the view from its start offset to none as the keyboard (IME) animation runs. */
    public WindowInsetsCompat onAnimationStep(WindowInsetsCompat insets, List runningAnimations) {
        for (Object each : runningAnimations) {
            WindowInsetsAnimationCompat animation = (WindowInsetsAnimationCompat) each;
            if ((animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
                ((View) view).setTranslationY(AnimationUtils.lerp(translationY, 0, animation.getInterpolatedFraction()));
                break;
            }
        }
        return insets;
    }
}
