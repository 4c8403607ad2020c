package unnamed;

import android.util.AttributeSet;
import android.widget.TextView;

// Stands in for appcompat's AppCompatEmojiTextHelper (package-private, appcompat >= 1.4). Without
// emoji2 it only records whether emoji handling is enabled, as appcompat 1.3.1 does no emoji work.
public final class EmojiTextViewHelper {
    public final TextView view;
    public final TextViewHelper textViewHelper;
    public boolean enabled = true;

    public EmojiTextViewHelper(TextView view) {
        this.view = view;
        this.textViewHelper = new TextViewHelper(view);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // appcompat 1.3.1 declares no emojiCompatEnabled attribute, so it stays enabled.
    }

    public void setAllCaps(boolean allCaps) {
        // The all-caps transformation is TextView's own; emoji2 would only wrap it.
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
