package unnamed;

import java.util.Calendar;

// Stands in for material's Month (package-private): one month of the date picker, in UTC.
public final class CalendarMonth {
    public final Calendar firstOfMonth;
    public final int month;
    public final int year;
    public final int daysInWeek;
    public final int daysInMonth;

    public CalendarMonth(Calendar day) {
        firstOfMonth = CalendarFactory.getCalendar(null);
        firstOfMonth.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1);
        month = firstOfMonth.get(Calendar.MONTH);
        year = firstOfMonth.get(Calendar.YEAR);
        daysInWeek = firstOfMonth.getMaximum(Calendar.DAY_OF_WEEK);
        daysInMonth = firstOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
