package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.InsetDrawable;
import android.widget.TextView;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import com.branevik.app.R;

// Stands in for material's CalendarItemStyle (package-private): the style resource of one kind
// of date picker cell.
public final class CalendarItemStyle {
    public final int styleResId;

    public CalendarItemStyle(int styleResId) {
        this.styleResId = styleResId;
    }

    /** Gives the cell the style's text colour and, inside the style's insets, its filled and stroked shape. */
    public void styleItem(TextView item) {
        TypedArray a = item.getContext().obtainStyledAttributes(styleResId, R.styleable.MaterialCalendarItem);
        ColorStateList textColor = a.getColorStateList(R.styleable.MaterialCalendarItem_itemTextColor);
        MaterialShapeDrawable shape = new MaterialShapeDrawable(ShapeAppearanceModel.builder(item.getContext(),
                a.getResourceId(R.styleable.MaterialCalendarItem_itemShapeAppearance, 0),
                a.getResourceId(R.styleable.MaterialCalendarItem_itemShapeAppearanceOverlay, 0)).build());
        shape.setFillColor(a.getColorStateList(R.styleable.MaterialCalendarItem_itemFillColor));
        shape.setStroke(a.getDimensionPixelSize(R.styleable.MaterialCalendarItem_itemStrokeWidth, 0),
                a.getColorStateList(R.styleable.MaterialCalendarItem_itemStrokeColor));
        // Material's helper wraps the shape in a RippleDrawable, with the text colour at low
        // alpha, before insetting it; this stub insets the bare shape, so cells show no touch
        // ripple.
        InsetDrawable background = new InsetDrawable(shape,
                a.getDimensionPixelOffset(R.styleable.MaterialCalendarItem_android_insetLeft, 0),
                a.getDimensionPixelOffset(R.styleable.MaterialCalendarItem_android_insetTop, 0),
                a.getDimensionPixelOffset(R.styleable.MaterialCalendarItem_android_insetRight, 0),
                a.getDimensionPixelOffset(R.styleable.MaterialCalendarItem_android_insetBottom, 0));
        a.recycle();
        item.setTextColor(textColor);
        item.setBackground(background);
    }
}
