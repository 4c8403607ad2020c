package unnamed;

import android.view.View;
import android.widget.EditText;

// Stands in for material's EndIconDelegate (package-private, material >= 1.9): the behaviour of
// one kind of end icon, plugged into the EndIconHost that shows it. The defaults are those of
// the library's base class: no icon, no listeners, nothing to do.
public abstract class EndIconDelegate {
    /** The text field role: shows or hides the end icon. */
    public final EndIconHost host;
    /** The end layout role: suffix text and the icon's current visibility. */
    public final EndIconHost state;
    /** The end icon button. */
    public final View containerView;

    public EndIconDelegate(EndIconHost host) {
        this.host = host;
        this.state = host;
        this.containerView = host.endIconButton;
    }

    /** After the EditText's text changed. */
    public void onAttached() {
    }

    public int getContentDescriptionRes() {
        return 0;
    }

    public int getIconRes() {
        return 0;
    }

    public View.OnFocusChangeListener getFocusListener() {
        return null;
    }

    public View.OnClickListener getClickListener() {
        return null;
    }

    public View.OnFocusChangeListener getEditFocusListener() {
        return null;
    }

    /** The host's EditText was attached. */
    public void setEditText(EditText editText) {
    }

    /** The suffix text was shown or hidden. */
    public void onFocusChanged(boolean suffixVisible) {
    }

    /** The delegate became the host's end icon. */
    public void initAnimators() {
    }

    /** The delegate stopped being the host's end icon. */
    public void postUpdate() {
    }
}
