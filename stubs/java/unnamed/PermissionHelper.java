package unnamed;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.google.android.material.resources.MaterialAttributes;

// Stands in for material's MotionUtils (theme durations and easings, material >= 1.6) and
// MaterialAttributes, merged with the filter part of emoji2's EmojiTextViewHelper.
public class PermissionHelper {
    /** The theme's integer for attr, or defaultValue when the theme does not set it. */
    public static int getIntAttr(Context context, int attr, int defaultValue) {
        return MaterialAttributes.resolveInteger(context, attr, defaultValue);
    }

    /**
     * The theme's easing for attr: an interpolator resource or "cubic-bezier(x1, y1, x2, y2)";
     * defaultInterpolator when the theme does not set it.
     */
    public static TimeInterpolator getInterpolator(Context context, int attr, TimeInterpolator defaultInterpolator) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return defaultInterpolator;
        }
        if (value.type != TypedValue.TYPE_STRING) {
            throw new IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource or a cubic-bezier string");
        }
        String easing = String.valueOf(value.string);
        if (easing.startsWith("cubic-bezier(") && easing.endsWith(")")) {
            String[] p = easing.substring("cubic-bezier(".length(), easing.length() - 1).split(",");
            if (p.length != 4) {
                throw new IllegalArgumentException("Motion easing theme attribute must have 4 control points: " + easing);
            }
            return PathInterpolatorCompat.create(Float.parseFloat(p[0].trim()), Float.parseFloat(p[1].trim()), Float.parseFloat(p[2].trim()), Float.parseFloat(p[3].trim()));
        }
        return AnimationUtils.loadInterpolator(context, value.resourceId);
    }

    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        return MaterialAttributes.resolveBoolean(context, attr, defaultValue);
    }

    /** Without emoji2 on the class path no emoji filter is added: the filters pass unchanged. */
    public InputFilter[] getFilters(InputFilter[] filters) {
        return filters;
    }
}
