/*
 * Walks a view tree to drive per-view state that getHolder finds in a view tag during a
 * window-insets animation. captureInsets stores the insets on every holder in the tree and records
 * a starting screen top. applyTranslation later measures the new top and offsets the view by the
 * difference, and resetTranslation clears that offset. Unlike captureInsets, the other walkers
 * stop at the first holder on each branch. captureInsets must run before applyTranslation, which
 * computes from the startTop it records.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.branevik.app.R;

import java.util.List;

public final class InsetsAnimationHelper extends InsetsAnimationCallback {
    /**
     * Only the holder's own view is reset; views beneath a holder are not visited.
     */
    public static void resetTranslation(View view) {
        InsetsAnimationState insetsAnimationState = getHolder(view);
        if (insetsAnimationState != null) {
            ((View) insetsAnimationState.view).setTranslationY(0.0F);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                resetTranslation(viewGroup.getChildAt(i));
            }
        }
    }

    public static void captureInsets(View view, WindowInsets windowInsets, boolean z) {
        InsetsAnimationState insetsAnimationState = getHolder(view);
        if (insetsAnimationState != null) {
            insetsAnimationState.insets = windowInsets;
            // The flag stays false until an ancestor holder records its top, so only the outermost
            // holder on a branch sets startTop; holders below it still receive the insets.
            if (!z) {
                int[] locationOnScreen = (int[]) insetsAnimationState.locationOnScreen;
                ((View) insetsAnimationState.view).getLocationOnScreen(locationOnScreen);
                z = true;
                // Index 1 of the location array is the on-screen y coordinate.
                insetsAnimationState.startTop = locationOnScreen[1];
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                captureInsets(viewGroup.getChildAt(i), windowInsets, z);
            }
        }
    }

    public static void dispatchAnimation(View view, WindowInsetsCompat insetsAnimation, List list) {
        InsetsAnimationState insetsAnimationState = getHolder(view);
        if (insetsAnimationState != null) {
            // Returning here keeps the animation step from reaching views inside this holder.
            insetsAnimationState.onAnimationStep(insetsAnimation, list);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                dispatchAnimation(viewGroup.getChildAt(i), insetsAnimation, list);
            }
        }
    }

    public static void applyTranslation(View view, WindowInsetsAnimationCompat.BoundsCompat animationBounds) {
        InsetsAnimationState insetsAnimationState = getHolder(view);
        if (insetsAnimationState != null) {
            View stateView = (View) insetsAnimationState.view;
            int[] locationOnScreen = (int[]) insetsAnimationState.locationOnScreen;
            stateView.getLocationOnScreen(locationOnScreen);
            // Recorded top minus current top: a startTop of 800 and a current top of 500 give a
            // translation of 300.
            insetsAnimationState.translationY = insetsAnimationState.startTop - locationOnScreen[1];
            stateView.setTranslationY(insetsAnimationState.translationY);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyTranslation(viewGroup.getChildAt(i), animationBounds);
            }
        }
    }

    public static WindowInsets dispatchApplyWindowInsets(View view, WindowInsets windowInsets) {
        // A view carrying the apply-window-insets listener tag gets the insets back unchanged, and
        // its onApplyWindowInsets is not called.
        if (view.getTag(R.id.tag_on_apply_window_listener) != null) {
            return windowInsets;
        }
        return view.onApplyWindowInsets(windowInsets);
    }

    public static InsetsAnimationState getHolder(View view) {
        // Yields null when the tag is missing or is not an InsetsHolderTag.
        Object tag = view.getTag(R.id.tag_window_insets_animation_callback);
        if (tag instanceof InsetsHolderTag) {
            return ((InsetsHolderTag) tag).state;
        }
        return null;
    }

    public InsetsAnimationHelper(int i, DecelerateInterpolator decelerateInterpolator, long j) {
        super(i, decelerateInterpolator, j);
    }
}
