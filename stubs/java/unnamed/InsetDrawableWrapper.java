package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

// Stands in for the anonymous InsetDrawable of material's MaterialCardViewHelper: it insets the
// card's background for the shadow but adds no padding or minimum size to the card.
public final class InsetDrawableWrapper extends InsetDrawable {
    public InsetDrawableWrapper(Drawable drawable, int left, int top, int right, int bottom) {
        super(drawable, left, top, right, bottom);
    }

    @Override
    public boolean getPadding(Rect padding) {
        return false;
    }

    @Override
    public int getMinimumWidth() {
        return -1;
    }

    @Override
    public int getMinimumHeight() {
        return -1;
    }
}
