package unnamed;

import java.util.Calendar;

// Stands in for material's UtcDates.getTodayCalendar as the year list calls it.
public final class CalendarUtils {
    public static Calendar getCalendar() {
        return CalendarFactory.getTodayCalendar();
    }
}
