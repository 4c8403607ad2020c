package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.appcompat.content.res.AppCompatResources;

// Stands in for appcompat's DrawableUtils statics that are package-private (fixDrawable,
// CHECKED_STATE_SET), merged with AppCompatResources.getDrawable.
public final class DrawableUtils {
    public static final int[] TINT_IDS = {android.R.attr.state_checked};
    public static final int[] EMPTY_STATE_SET = new int[0];

    public static Drawable loadDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /** API 21's VectorDrawable only applies a tint after a state change, so it gets one. */
    public static void normalize(Drawable drawable) {
        if (Build.VERSION.SDK_INT == 21 && "android.graphics.drawable.VectorDrawable".equals(drawable.getClass().getName())) {
            int[] state = drawable.getState();
            drawable.setState(state == null || state.length == 0 ? TINT_IDS : EMPTY_STATE_SET);
            drawable.setState(state);
        }
    }
}
