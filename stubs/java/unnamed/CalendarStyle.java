package unnamed;

import android.content.Context;
import android.content.res.TypedArray;

import com.google.android.material.resources.MaterialAttributes;

import com.branevik.app.R;

// Stands in for material's CalendarStyle (package-private): the date picker's cell styles read
// from the theme's materialCalendarStyle.
public class CalendarStyle {
    /**
     * Only these three cell styles are read; material's CalendarStyle also reads selected, today,
     * invalid and range-fill styles.
     */
    public final CalendarItemStyle dayStyle;
    public final CalendarItemStyle currentYearStyle;
    public final CalendarItemStyle yearStyle;

    public CalendarStyle(Context context) {
        TypedArray a = context.obtainStyledAttributes(MaterialAttributes.resolveOrThrow(context, R.attr.materialCalendarStyle, "MaterialCalendar"), R.styleable.MaterialCalendar);
        dayStyle = new CalendarItemStyle(a.getResourceId(R.styleable.MaterialCalendar_dayStyle, 0));
        currentYearStyle = new CalendarItemStyle(a.getResourceId(R.styleable.MaterialCalendar_yearTodayStyle, 0));
        yearStyle = new CalendarItemStyle(a.getResourceId(R.styleable.MaterialCalendar_yearStyle, 0));
        a.recycle();
    }
}
