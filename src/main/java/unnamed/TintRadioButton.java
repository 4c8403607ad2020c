/*
 * Radio button that adds tinting and emoji support by handing work to four helpers: one for the
 * button drawable, one for the background, one for compound drawables, and a lazily created emoji
 * helper. The constructor builds the first three and loads their attributes with the same
 * radioButtonStyle default, and the emoji helper loads its own through getEmojiTextViewHelper.
 * Each setter stores its value on the matching helper and reapplies the tint, and drawable and
 * state changes also reapply tint so it follows the view's state.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.appcompat.widget.ThemeUtils;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.core.widget.TintableCompoundButton;

import com.branevik.app.R;

public class TintRadioButton extends RadioButton implements TintableCompoundButton {
    public final CompoundButtonHelper buttonHelper;
    public final BackgroundTintHelper backgroundHelper;
    public final CompoundDrawablesHelper compoundDrawableHelper;
    /**
     * Null until getEmojiTextViewHelper first runs, so every use goes through that method.
     */
    public EmojiTextViewHelper internalEmojiTextViewHelper;

    @Override // android.widget.CompoundButton
    public void setButtonDrawable(Drawable buttonDrawable) {
        super.setButtonDrawable(buttonDrawable);
        CompoundButtonHelper compoundButtonHelper = this.buttonHelper;
        // The helper is null when the superclass constructor sets a button drawable, because
        // fields are assigned only after super returns; such early calls skip tinting.
        if (compoundButtonHelper != null) {
            // The flag alternates: a call with it clear sets it and tints, and a call with it set
            // only clears it. If applySupportButtonTint sets the drawable again, that inner call
            // returns without tinting, so the two calls do not recurse.
            if (compoundButtonHelper.isSettingDrawable) {
                compoundButtonHelper.isSettingDrawable = false;
            } else {
                compoundButtonHelper.isSettingDrawable = true;
                compoundButtonHelper.applySupportButtonTint();
            }
        }
    }

    @Override // android.widget.CompoundButton
    public void setButtonDrawable(int buttonDrawableResId) {
        // The resource is loaded through DrawableUtils.loadDrawable and then follows the same tint
        // path as a drawable argument.
        setButtonDrawable(DrawableUtils.loadDrawable(getContext(), buttonDrawableResId));
    }

    public TintRadioButton(Context context, AttributeSet attrs) {
        super(enforceTheme(context), attrs, R.attr.radioButtonStyle);
        // Checks that the view's context uses an AppCompat theme before the helpers read theme
        // attributes.
        ThemeUtils.checkAppCompatTheme(this, getContext());
        CompoundButtonHelper delegate = new CompoundButtonHelper(this);
        this.buttonHelper = delegate;
        // Every helper reads attrs with radioButtonStyle as the default style, matching the style
        // passed to super.
        delegate.loadFromAttributes(attrs, R.attr.radioButtonStyle);
        BackgroundTintHelper backgroundTintHelper = new BackgroundTintHelper(this);
        this.backgroundHelper = backgroundTintHelper;
        backgroundTintHelper.loadFromAttributes(attrs, R.attr.radioButtonStyle);
        CompoundDrawablesHelper compoundDrawablesHelper = new CompoundDrawablesHelper(this);
        this.compoundDrawableHelper = compoundDrawablesHelper;
        compoundDrawablesHelper.loadFromAttributes(attrs, R.attr.radioButtonStyle);
        // This call creates the emoji helper.
        getEmojiTextViewHelper().loadFromAttributes(attrs, R.attr.radioButtonStyle);
    }

    // Runs the theme check before the superclass constructor and passes the context on unchanged
    private static Context enforceTheme(Context context) {
        TintContextWrapper.wrap(context);
        return context;
    }

    private EmojiTextViewHelper getEmojiTextViewHelper() {
        EmojiTextViewHelper emojiTextViewHelper;
        if (this.internalEmojiTextViewHelper == null) {
            this.internalEmojiTextViewHelper = new EmojiTextViewHelper(this);
        }
        emojiTextViewHelper = this.internalEmojiTextViewHelper;
        return emojiTextViewHelper;
    }

    @Override // android.view.View
    public final void drawableStateChanged() {
        // super runs first so the drawable state is current, and then the background and compound
        // drawable tints are reapplied for that state. The null checks cover calls made during the
        // superclass constructor.
        super.drawableStateChanged();
        BackgroundTintHelper backgroundTintHelper = this.backgroundHelper;
        if (backgroundTintHelper != null) {
            backgroundTintHelper.applySupportBackgroundTint();
        }
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundDrawableHelper;
        if (compoundDrawablesHelper != null) {
            compoundDrawablesHelper.applyCompoundDrawablesTint();
        }
    }

    @Override // android.widget.TextView
    public int getCompoundPaddingLeft() {
        int compoundPaddingLeft = super.getCompoundPaddingLeft();
        return compoundPaddingLeft;
    }

    public ColorStateList getSupportBackgroundTintList() {
        BackgroundTintHelper backgroundTintHelper = this.backgroundHelper;
        // Null while the helper is missing, which happens only during superclass construction.
        if (backgroundTintHelper != null) {
            return backgroundTintHelper.getSupportBackgroundTintList();
        }
        return null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        BackgroundTintHelper backgroundTintHelper = this.backgroundHelper;
        if (backgroundTintHelper != null) {
            return backgroundTintHelper.getSupportBackgroundTintMode();
        }
        return null;
    }

    @Override // androidx.core.widget.TintableCompoundButton
    public ColorStateList getSupportButtonTintList() {
        CompoundButtonHelper compoundButtonHelper = this.buttonHelper;
        if (compoundButtonHelper != null) {
            // Returns the stored list as last set or loaded.
            return compoundButtonHelper.buttonTintList;
        }
        return null;
    }

    public PorterDuff.Mode getSupportButtonTintMode() {
        CompoundButtonHelper compoundButtonHelper = this.buttonHelper;
        if (compoundButtonHelper != null) {
            return compoundButtonHelper.buttonTintMode;
        }
        return null;
    }

    public ColorStateList getSupportCompoundDrawablesTintList() {
        // Has no null check: compoundDrawableHelper is always assigned by the constructor, so this
        // must not be called before it.
        return this.compoundDrawableHelper.getSupportCompoundDrawablesTintList();
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return this.compoundDrawableHelper.getSupportCompoundDrawablesTintMode();
    }

    @Override // android.widget.TextView
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        // The emoji helper receives the same setting.
        getEmojiTextViewHelper().setAllCaps(allCaps);
    }

    @Override // android.view.View
    public void setBackgroundDrawable(Drawable background) {
        // The view constructor can set a background before backgroundHelper exists, hence the null
        // check. After that, the helper reapplies its tint to the new drawable.
        super.setBackgroundDrawable(background);
        BackgroundTintHelper backgroundTintHelper = this.backgroundHelper;
        if (backgroundTintHelper != null) {
            backgroundTintHelper.applyBackgroundTint();
        }
    }

    @Override // android.view.View
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        BackgroundTintHelper backgroundTintHelper = this.backgroundHelper;
        if (backgroundTintHelper != null) {
            // The helper is given the resource id rather than the drawable.
            backgroundTintHelper.onSetBackgroundResource(resid);
        }
    }

    @Override // android.widget.TextView
    public final void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Every change of compound drawables, absolute or relative, reapplies their tint to the
        // new set.
        super.setCompoundDrawables(left, top, right, bottom);
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundDrawableHelper;
        if (compoundDrawablesHelper != null) {
            compoundDrawablesHelper.applyCompoundDrawablesTint();
        }
    }

    @Override // android.widget.TextView
    public final void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundDrawableHelper;
        if (compoundDrawablesHelper != null) {
            compoundDrawablesHelper.applyCompoundDrawablesTint();
        }
    }

    public void setEmojiCompatEnabled(boolean enabled) {
        // Creates the emoji helper if needed before changing its enabled state.
        getEmojiTextViewHelper().setEnabled(enabled);
    }

    @Override // android.widget.TextView
    public void setFilters(InputFilter[] filters) {
        // The incoming filters pass through getFilters on the emoji helper's inner helper, and the
        // returned array is what the text view installs.
        super.setFilters(((PermissionHelper) getEmojiTextViewHelper().textViewHelper.helper).getFilters(filters));
    }

    public void setSupportBackgroundTintList(ColorStateList tintList) {
        BackgroundTintHelper backgroundTintHelper = this.backgroundHelper;
        if (backgroundTintHelper != null) {
            backgroundTintHelper.setSupportBackgroundTintList(tintList);
        }
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        BackgroundTintHelper backgroundTintHelper = this.backgroundHelper;
        if (backgroundTintHelper != null) {
            backgroundTintHelper.setSupportBackgroundTintMode(tintMode);
        }
    }

    @Override // androidx.core.widget.TintableCompoundButton
    public void setSupportButtonTintList(ColorStateList tint) {
        CompoundButtonHelper compoundButtonHelper = this.buttonHelper;
        if (compoundButtonHelper != null) {
            // Stores the list, records that one was given, then reapplies at once;
            // setSupportButtonTintMode follows the same order for the mode.
            compoundButtonHelper.buttonTintList = tint;
            compoundButtonHelper.hasButtonTintList = true;
            compoundButtonHelper.applySupportButtonTint();
        }
    }

    @Override // androidx.core.widget.TintableCompoundButton
    public void setSupportButtonTintMode(PorterDuff.Mode tintMode) {
        CompoundButtonHelper compoundButtonHelper = this.buttonHelper;
        if (compoundButtonHelper != null) {
            compoundButtonHelper.buttonTintMode = tintMode;
            compoundButtonHelper.hasButtonTintMode = true;
            compoundButtonHelper.applySupportButtonTint();
        }
    }

    public void setSupportCompoundDrawablesTintList(ColorStateList tintList) {
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundDrawableHelper;
        // Stores the list and reapplies at once; like the getters, this assumes the constructor
        // has already run.
        compoundDrawablesHelper.setTintList(tintList);
        compoundDrawablesHelper.applyCompoundDrawablesTint();
    }

    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode tintMode) {
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundDrawableHelper;
        compoundDrawablesHelper.setTintMode(tintMode);
        compoundDrawablesHelper.applyCompoundDrawablesTint();
    }
}
