/*
 * Drives a clear-text end icon that is shown only while the text field or its container has focus
 * and the field holds text, and animates it in or out. setEditText stores the field and sets the
 * first visibility, focus changes call animateEndIcon, and clicks and focus go through the shared
 * listeners. initAnimators must run before animateEndIcon, which uses showAnimatorSet and
 * hideAnimator without null checks.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.animation.AnimationUtils;

import com.branevik.app.R;

public final class ClearTextEndIconDelegate extends EndIconDelegate {
    public final TimeInterpolator hideInterpolator;
    public final int hideDuration;
    public final int showDuration;
    public final WhatsAppButtonClickListener clickListener = new WhatsAppButtonClickListener(0, this);
    /**
     * One focus listener instance serves both getFocusListener and getEditFocusListener.
     */
    public final ClearTextFocusListener focusListener = new ClearTextFocusListener(this, 0);
    public EditText editText;
    public AnimatorSet showAnimatorSet;
    public ValueAnimator hideAnimator;
    public final TimeInterpolator showInterpolator;

    public ClearTextEndIconDelegate(EndIconHost endIconHost) {
        super(endIconHost);
        // Both durations read motionDurationShort3; only the last argument, 100 or 150, differs.
        this.showDuration = PermissionHelper.getIntAttr(endIconHost.getContext(), R.attr.motionDurationShort3, 100);
        this.hideDuration = PermissionHelper.getIntAttr(endIconHost.getContext(), R.attr.motionDurationShort3, 150);
        this.showInterpolator = PermissionHelper.getInterpolator(endIconHost.getContext(), R.attr.motionEasingLinearInterpolator, AnimationUtils.LINEAR_INTERPOLATOR);
        this.hideInterpolator = PermissionHelper.getInterpolator(endIconHost.getContext(), R.attr.motionEasingEmphasizedInterpolator, AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
    }

    @Override
    public final void onAttached() {
        if (this.state.endIconView == null) {
            animateEndIcon(shouldShowEndIcon());
        }
    }

    @Override
    public final int getContentDescriptionRes() {
        return R.string.clear_text_end_icon_content_description;
    }

    @Override
    public final int getIconRes() {
        return R.drawable.mtrl_ic_cancel;
    }

    @Override
    public final View.OnFocusChangeListener getFocusListener() {
        return this.focusListener;
    }

    @Override
    public final View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    @Override
    public final View.OnFocusChangeListener getEditFocusListener() {
        return this.focusListener;
    }

    @Override
    public final void setEditText(EditText editText) {
        this.editText = editText;
        this.host.setEndIconVisible(shouldShowEndIcon());
    }

    @Override
    public final void onFocusChanged(boolean z) {
        if (this.state.endIconView != null) {
            animateEndIcon(z);
        }
    }

    @Override
    public final void initAnimators() {
        // The show set plays this 0.8-to-1 animator together with a 0-to-1 animator, and each
        // reports through an AnimatorUpdateListener of a different type.
        ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(0.8f, 1.0f);
        valueAnimatorOfFloat.setInterpolator(this.hideInterpolator);
        valueAnimatorOfFloat.setDuration(this.hideDuration);
        valueAnimatorOfFloat.addUpdateListener(new AnimatorUpdateListener(this, 1));
        ValueAnimator valueAnimatorOfFloat2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimatorOfFloat2.setInterpolator(this.showInterpolator);
        valueAnimatorOfFloat2.setDuration(this.showDuration);
        valueAnimatorOfFloat2.addUpdateListener(new AnimatorUpdateListener(this, 0));
        AnimatorSet animatorSet = new AnimatorSet();
        this.showAnimatorSet = animatorSet;
        animatorSet.playTogether(valueAnimatorOfFloat, valueAnimatorOfFloat2);
        this.showAnimatorSet.addListener(new AnimatorEndListener(this, 0));
        // Hiding runs a single 1-to-0 animator with the show timing and the same update listener
        // type as the 0-to-1 animator.
        ValueAnimator valueAnimatorOfFloat3 = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimatorOfFloat3.setInterpolator(this.showInterpolator);
        valueAnimatorOfFloat3.setDuration(this.showDuration);
        valueAnimatorOfFloat3.addUpdateListener(new AnimatorUpdateListener(this, 0));
        this.hideAnimator = valueAnimatorOfFloat3;
        valueAnimatorOfFloat3.addListener(new AnimatorEndListener(this, 1));
    }

    @Override
    public final void postUpdate() {
        EditText editText = this.editText;
        if (editText != null) {
            // Posted to the field so it runs later from its message queue; with no field yet,
            // nothing is posted.
            editText.post(new BackgroundTask(4, this));
        }
    }

    public final void animateEndIcon(boolean show) {
        // True when the icon is already in the requested state. The animation is then started and
        // ended at once, jumping to its final values with no visible transition.
        boolean zIsEndIconActive = this.state.isEndIconActive() == show;
        // A show request while the show set is already running changes nothing.
        if (show && !this.showAnimatorSet.isRunning()) {
            this.hideAnimator.cancel();
            this.showAnimatorSet.start();
            if (zIsEndIconActive) {
                this.showAnimatorSet.end();
                return;
            }
            return;
        }
        if (!show) {
            // Hiding cancels any show in progress before the hide animator starts.
            this.showAnimatorSet.cancel();
            this.hideAnimator.start();
            if (zIsEndIconActive) {
                this.hideAnimator.end();
            }
        }
    }

    public final boolean shouldShowEndIcon() {
        EditText editText = this.editText;
        // Example: a focused field with empty text gives false, a focused field with text gives
        // true, and with no field set the result is false.
        return (editText == null || !(editText.hasFocus() || this.containerView.hasFocus()) || this.editText.getText().length() <= 0) ? false : true;
    }
}
