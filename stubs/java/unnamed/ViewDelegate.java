// Stand-in for the helper that MultiAdapter kind 15 holds for an EditText (the role of emoji2's
// EmojiEditTextHelper, which this build lacks): it keeps the view it was made for and its role.
package unnamed;

public final class ViewDelegate {
    public final Object view;
    public final int kind;

    public ViewDelegate(Object view, int kind) {
        this.view = view;
        this.kind = kind;
    }
}
