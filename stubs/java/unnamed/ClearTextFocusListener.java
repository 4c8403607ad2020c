package unnamed;

import android.view.View;

// Stands in for the focus lambda of material's ClearTextEndIconDelegate: on a focus change of
// the EditText or the icon, shows the clear icon only if it should be shown.
public final class ClearTextFocusListener implements View.OnFocusChangeListener {
    public final Object owner;
    public final int kind;

    public ClearTextFocusListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        ClearTextEndIconDelegate delegate = (ClearTextEndIconDelegate) owner;
        delegate.animateEndIcon(delegate.shouldShowEndIcon());
    }
}
