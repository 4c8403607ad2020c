package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.DrawableUtils;

import com.branevik.app.R;

// Stands in for the compound-drawable tint part of appcompat's AppCompatTextHelper
// (package-private): one support tint for all compound drawables of a text view.
public final class CompoundDrawablesHelper {
    public final TextView view;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    /** True once a tint list or mode was set; until then the drawables are left as they are. */
    public boolean hasTint;

    public CompoundDrawablesHelper(TextView view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Reads only drawableTint and drawableTintMode, unlike appcompat's
        // AppCompatTextHelper.loadFromAttributes, which also reads the text appearance and
        // auto-size attributes.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.AppCompatTextView, defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.AppCompatTextView_drawableTint)) {
                setTintList(a.getColorStateList(R.styleable.AppCompatTextView_drawableTint));
            }
            if (a.hasValue(R.styleable.AppCompatTextView_drawableTintMode)) {
                setTintMode(DrawableUtils.parseTintMode(a.getInt(R.styleable.AppCompatTextView_drawableTintMode, -1), null));
            }
        } finally {
            a.recycle();
        }
        applyCompoundDrawablesTint();
    }

    public void setTintList(ColorStateList tintList) {
        this.tintList = tintList;
        this.hasTint = true;
    }

    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        this.hasTint = true;
    }

    public ColorStateList getSupportCompoundDrawablesTintList() {
        return tintList;
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return tintMode;
    }

    public void applyCompoundDrawablesTint() {
        if (!hasTint) {
            return;
        }
        for (Drawable drawable : view.getCompoundDrawables()) {
            tint(drawable);
        }
        for (Drawable drawable : view.getCompoundDrawablesRelative()) {
            tint(drawable);
        }
    }

    private void tint(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (tintList == null) {
            drawable.clearColorFilter();
            return;
        }
        int color = tintList.getColorForState(view.getDrawableState(), tintList.getDefaultColor());
        drawable.setColorFilter(DrawableManager.getPorterDuffColorFilter(color, tintMode != null ? tintMode : DrawableManager.TINT_MODE));
    }
}
