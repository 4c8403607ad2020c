/*
 * Text view that, after a text appearance is applied, also takes the line height from that
 * appearance when the theme allows it. firstDimensionPixelSize picks the first usable dimension
 * from a list of attribute indices and resolves theme references on the way.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.branevik.app.R;

public final class AppearanceTextView extends AppCompatTextView {
    /**
     * Tries the indices in order and stops at the first value that is zero or more; returns -1
     * when none gives one. Example: with android_lineHeight unset, getValue is false,
     * getDimensionPixelSize returns the -1 default, and the loop moves on to lineHeight.
     */
    public static int firstDimensionPixelSize(Context context, TypedArray typedArray, int... indices) {
        int dimensionPixelSize = -1;
        for (int i = 0; i < indices.length && dimensionPixelSize < 0; i++) {
            int index = indices[i];
            TypedValue typedValue = new TypedValue();
            // A TYPE_ATTRIBUTE value is a theme attribute reference. It is resolved
            // through the theme, not read as a dimension.
            if (typedArray.getValue(index, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray typedArrayObtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                // An attribute the theme does not define also yields -1, so the search goes on to
                // the next index.
                dimensionPixelSize = typedArrayObtainStyledAttributes.getDimensionPixelSize(0, -1);
                typedArrayObtainStyledAttributes.recycle();
            } else {
                dimensionPixelSize = typedArray.getDimensionPixelSize(index, -1);
            }
        }
        return dimensionPixelSize;
    }

    @Override // android.widget.TextView
    public final void setTextAppearance(Context context, int i) {
        super.setTextAppearance(context, i);
        // Defaults to true, so line height is applied unless the theme turns it off.
        if (PermissionHelper.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray typedArrayObtainStyledAttributes = context.getTheme().obtainStyledAttributes(i, R.styleable.MaterialTextAppearance);
            // android:lineHeight comes before lineHeight. The references are resolved against the
            // view's own context.
            int dimensionPixelSize = firstDimensionPixelSize(getContext(), typedArrayObtainStyledAttributes, R.styleable.MaterialTextAppearance_android_lineHeight, R.styleable.MaterialTextAppearance_lineHeight);
            typedArrayObtainStyledAttributes.recycle();
            if (dimensionPixelSize >= 0) {
                setLineHeight(dimensionPixelSize);
            }
        }
    }

    public AppearanceTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
