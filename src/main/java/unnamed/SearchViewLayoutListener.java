/*
 * Reacts to layout changes of a view, with kind choosing which target is used: 0 for a
 * BottomAppBar behavior, and any other value for a SearchView. In the SearchView branch, it aligns
 * the search field's suggestion dropdown with its anchor after each layout, so the dropdown's
 * offset and width follow the anchor's current width, the search plate's padding, the dropdown
 * background's padding, the layout direction and the icon space.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.ViewUtils;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.branevik.app.R;

public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {
    /**
     * Chooses the branch in onLayoutChange and the type that target is cast to.
     */
    public final int kind;
    public final Object target;

    public SearchViewLayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                BottomAppBar.Behavior behavior = (BottomAppBar.Behavior) this.target;
                behavior.getClass();
                throw null;
            default:
                final SearchView searchView = (SearchView) this.target;
                // The anchor is looked up by the id that the text field reports as its dropdown
                // anchor, inside the SearchView itself.
                View dropDownAnchor = searchView.findViewById(((AutoCompleteTextView) searchView.findViewById(R.id.search_src_text)).getDropDownAnchor());
                // An anchor width of 0 or 1, as before it has been measured, skips the adjustment;
                // a later layout change applies it.
                if (dropDownAnchor.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeft = searchView.findViewById(R.id.search_plate).getPaddingLeft();
                    Rect rect = new Rect();
                    boolean isRtl = ViewUtils.isLayoutRtl(searchView);
                    int iconOffset;
                    // Space for the suggestion icon is only reserved when the view is iconified by
                    // default; otherwise the offset has no icon part.
                    if (searchView.isIconfiedByDefault()) {
                        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_icon_width);
                        iconOffset = resources.getDimensionPixelSize(R.dimen.abc_dropdownitem_text_padding_left) + dimensionPixelSize;
                    } else {
                        iconOffset = 0;
                    }
                    final AutoCompleteTextView autoCompleteTextView = searchView.findViewById(R.id.search_src_text);
                    autoCompleteTextView.getDropDownBackground().getPadding(rect);
                    // In LTR, with made-up values plate padding 16, background padding left 8 and
                    // icon offset 64, the offset is 16 - (8 + 64) = -56. In RTL, only the
                    // background's left padding counts, giving -8.
                    autoCompleteTextView.setDropDownHorizontalOffset(isRtl ? -rect.left : paddingLeft - (rect.left + iconOffset));
                    // With the same values, an anchor width of 300 and right padding 8, the width
                    // is 300 + 8 + 8 + 64 - 16 = 364, so the dropdown spans the anchor plus the
                    // background's padding and the icon space, minus the plate padding.
                    autoCompleteTextView.setDropDownWidth(dropDownAnchor.getWidth() + rect.left + rect.right + iconOffset - paddingLeft);
                }
                return;
        }
    }
}
