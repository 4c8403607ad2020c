package unnamed;

import android.animation.TimeInterpolator;
import android.content.Context;

// Stands in for material's MotionUtils (material >= 1.6): a theme's motion duration and easing,
// or the given default where the theme sets none.
public final class BinarySearchHelper {
    public static TimeInterpolator resolveInterpolator(Context context, int attr, TimeInterpolator defaultInterpolator) {
        return PermissionHelper.getInterpolator(context, attr, defaultInterpolator);
    }

    public static int resolveDuration(Context context, int attr, int defaultDuration) {
        return PermissionHelper.getIntAttr(context, attr, defaultDuration);
    }
}
