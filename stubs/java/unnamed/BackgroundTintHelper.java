package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.DrawableUtils;
import androidx.core.view.ViewCompat;

import com.branevik.app.R;

// Stands in for appcompat's AppCompatBackgroundHelper (package-private): keeps the support
// background tint of a view and applies it, or the tint DrawableManager knows for the background
// resource, to the current background.
public final class BackgroundTintHelper {
    public final View view;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    /** The tint DrawableManager gives the background resource; used while no tint is set. */
    public ColorStateList internalTint;

    public BackgroundTintHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Unlike appcompat's helper, this stub does not pass these attributes to
        // ViewCompat.saveAttributeDataForStyleable, so they are not recorded for layout
        // inspection.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.ViewBackgroundHelper, defStyleAttr, 0);
        try {
            int resId = a.getResourceId(R.styleable.ViewBackgroundHelper_android_background, 0);
            if (resId != 0) {
                internalTint = DrawableManager.getInstance().getTintList(view.getContext(), resId);
            }
            if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
                ViewCompat.setBackgroundTintList(view, a.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint));
            }
            if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                ViewCompat.setBackgroundTintMode(view, DrawableUtils.parseTintMode(a.getInt(R.styleable.ViewBackgroundHelper_backgroundTintMode, -1), null));
            }
        } finally {
            a.recycle();
        }
        applySupportBackgroundTint();
    }

    public void onSetBackgroundResource(int resId) {
        internalTint = DrawableManager.getInstance().getTintList(view.getContext(), resId);
        applySupportBackgroundTint();
    }

    /** A background set as a drawable has no resource, so only an explicit tint applies. */
    public void applyBackgroundTint() {
        internalTint = null;
        applySupportBackgroundTint();
    }

    public void applySupportBackgroundTint() {
        Drawable background = view.getBackground();
        ColorStateList tint = tintList != null ? tintList : internalTint;
        if (background != null && (tint != null || tintMode != null)) {
            int color = tint != null ? tint.getColorForState(view.getDrawableState(), tint.getDefaultColor()) : 0;
            background.setColorFilter(tint != null ? DrawableManager.getPorterDuffColorFilter(color, tintMode != null ? tintMode : DrawableManager.TINT_MODE) : null);
        }
    }

    public void setSupportBackgroundTintList(ColorStateList tintList) {
        this.tintList = tintList;
        applySupportBackgroundTint();
    }

    public ColorStateList getSupportBackgroundTintList() {
        return tintList;
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        applySupportBackgroundTint();
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return tintMode;
    }
}
