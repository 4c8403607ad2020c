package unnamed;

import android.content.Context;

// Stands in for material's CalendarStyle as the month grid creates it.
public final class CalendarDayStyle extends CalendarStyle {
    public CalendarDayStyle(Context context) {
        super(context);
    }
}
