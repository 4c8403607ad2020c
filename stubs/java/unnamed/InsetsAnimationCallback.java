package unnamed;

import android.view.animation.Interpolator;

// Stands in for core's WindowInsetsAnimationCompat.Impl (package-private): the inset types an
// animation moves, its easing and its duration.
public abstract class InsetsAnimationCallback {
    public final int typeMask;
    public final Interpolator interpolator;
    public final long durationMillis;
    public float fraction;

    public InsetsAnimationCallback(int typeMask, Interpolator interpolator, long durationMillis) {
        this.typeMask = typeMask;
        this.interpolator = interpolator;
        this.durationMillis = durationMillis;
    }
}
