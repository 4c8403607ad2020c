package unnamed;

import android.content.Context;
import android.view.SoundEffectConstants;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.TooltipCompat;

import com.branevik.app.R;

// Stands in for appcompat ActionMenuPresenter's private OverflowMenuButton: the "more" button
// that opens the overflow popup when tapped.
public class OverflowButton extends AppCompatImageView implements ActionMenuView.ActionMenuChildView {
    public final ContainerHolder holder;

    public OverflowButton(ContainerHolder holder, Context context) {
        super(context, null, R.attr.actionOverflowButtonStyle);
        this.holder = holder;
        setClickable(true);
        setFocusable(true);
        setVisibility(VISIBLE);
        setEnabled(true);
        // Unlike appcompat's button, no forwarding touch listener is set, so dragging from the
        // button does not open the popup.
        TooltipCompat.setTooltipText(this, getContentDescription());
    }

    @Override
    public boolean performClick() {
        if (super.performClick()) {
            return true;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        holder.showOverflowMenu();
        return true;
    }

    @Override
    public boolean needsDividerBefore() {
        return false;
    }

    @Override
    public boolean needsDividerAfter() {
        return false;
    }
}
