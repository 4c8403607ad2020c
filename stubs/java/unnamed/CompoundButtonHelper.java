package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.branevik.app.R;

// Stands in for appcompat's AppCompatCompoundButtonHelper (package-private): loads the button
// drawable and tint from attributes and tints the button drawable with the support tint.
public final class CompoundButtonHelper {
    public final CompoundButton view;
    public ColorStateList buttonTintList = null;
    public PorterDuff.Mode buttonTintMode = null;
    public boolean hasButtonTintList = false;
    public boolean hasButtonTintMode = false;
    /** Set while the helper itself hands the tinted drawable back to the view. */
    public boolean isSettingDrawable;

    public CompoundButtonHelper(CompoundButton view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Unlike appcompat's helper, this stub does not pass these attributes to
        // ViewCompat.saveAttributeDataForStyleable.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.CompoundButton, defStyleAttr, 0);
        try {
            boolean loaded = false;
            // buttonCompat wins over android:button, which cannot load vectors before API 24.
            int resId = a.getResourceId(R.styleable.CompoundButton_buttonCompat, 0);
            if (resId != 0) {
                try {
                    view.setButtonDrawable(AppCompatResources.getDrawable(view.getContext(), resId));
                    loaded = true;
                } catch (Resources.NotFoundException ignored) {
                }
            }
            resId = a.getResourceId(R.styleable.CompoundButton_android_button, 0);
            if (!loaded && resId != 0) {
                view.setButtonDrawable(AppCompatResources.getDrawable(view.getContext(), resId));
            }
            if (a.hasValue(R.styleable.CompoundButton_buttonTint)) {
                CompoundButtonCompat.setButtonTintList(view, a.getColorStateList(R.styleable.CompoundButton_buttonTint));
            }
            if (a.hasValue(R.styleable.CompoundButton_buttonTintMode)) {
                CompoundButtonCompat.setButtonTintMode(view, DrawableUtils.parseTintMode(a.getInt(R.styleable.CompoundButton_buttonTintMode, -1), null));
            }
        } finally {
            a.recycle();
        }
    }

    /** Tints a mutated copy of the button drawable and gives it back to the view. */
    public void applySupportButtonTint() {
        Drawable drawable = CompoundButtonCompat.getButtonDrawable(view);
        if (drawable != null && (hasButtonTintList || hasButtonTintMode)) {
            drawable = DrawableCompat.wrap(drawable).mutate();
            if (hasButtonTintList) {
                DrawableCompat.setTintList(drawable, buttonTintList);
            }
            if (hasButtonTintMode) {
                DrawableCompat.setTintMode(drawable, buttonTintMode);
            }
            if (drawable.isStateful()) {
                drawable.setState(view.getDrawableState());
            }
            // Nothing here sets isSettingDrawable. Appcompat's helper raises its skip flag before
            // re-tinting, so the view's setButtonDrawable hook does not tint this drawable a
            // second time.
            view.setButtonDrawable(drawable);
        }
    }
}
