/*
 * Rejects an entire insertion as soon as any of its characters fails the check for the chosen
 * mode, and otherwise accepts it unchanged.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

// mode 0: letters and digits only; mode 1: ASCII letters and spaces; any other mode: digits only
public final class UtrInputFilter implements InputFilter {
    public final int mode;

    public UtrInputFilter(int mode) {
        this.mode = mode;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        switch (this.mode) {
            case 0:
                while (start < end) {
                    // Character.isLetterOrDigit accepts Unicode letters and digits, not just
                    // ASCII, so this mode lets through more than the [a-zA-Z0-9] check applied
                    // when the UTR is submitted.
                    if (!Character.isLetterOrDigit(source.charAt(start))) {
                        // An empty string drops the whole typed or pasted chunk; for example,
                        // pasting AB-1 inserts nothing rather than AB1.
                        return "";
                    }
                    start++;
                }
                // Returning null tells the framework to keep the source text as it is.
                return null;
            case 1:
                while (start < end) {
                    char c = source.charAt(start);
                    if ((c < 'A' || c > 'Z') && ((c < 'a' || c > 'z') && c != ' ')) {
                        return "";
                    }
                    start++;
                }
                return null;
            default:
                while (start < end) {
                    char c = source.charAt(start);
                    if (c < '0' || c > '9') {
                        return "";
                    }
                    start++;
                }
                return null;
        }
    }
}
