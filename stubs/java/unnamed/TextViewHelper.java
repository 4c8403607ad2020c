package unnamed;

import android.widget.TextView;

// Stands in for emoji2's EmojiTextViewHelper, whose implementation object gives a text view its
// input filters. emoji2 is not on the class path, so the implementation adds none.
public final class TextViewHelper {
    public final TextView textView;
    public final Object helper;

    public TextViewHelper(TextView textView) {
        this.textView = textView;
        this.helper = new PermissionHelper();
    }
}
