package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

// Stands in for material's UtcDates (package-private): calendars in UTC, the picker's time zone.
public final class CalendarFactory {
    /** A UTC calendar at the instant of the given one, or cleared (the epoch) for null. */
    public static Calendar getCalendar(Calendar calendar) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (calendar == null) {
            utc.clear();
        } else {
            utc.setTimeInMillis(calendar.getTimeInMillis());
        }
        return utc;
    }

    public static Calendar createCalendar(Calendar calendar) {
        return getCalendar(calendar);
    }

    public static Calendar copyCalendar(Calendar calendar) {
        return getCalendar(calendar);
    }

    /** Today's date at midnight, in UTC. */
    public static Calendar getTodayCalendar() {
        Calendar now = Calendar.getInstance();
        Calendar today = getCalendar(null);
        today.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        return today;
    }
}
