package unnamed;

// Stands in for two package-private roles of material's date picker: the picker's bounds
// (CalendarConstraints: first month, year span, first day of the week) and the calendar that
// owns them and its style (MaterialCalendar).
public final class CalendarConstraints {
    public final CalendarConstraints bounds;
    public final CalendarMonth start;
    /** Years from the first month's year to the last month's, both included. */
    public final int itemCount;
    /** A Calendar day of week, or 0 for the locale's own. */
    public final int firstDayOfWeek;
    public final CalendarStyle style;

    /** The bounds role. */
    public CalendarConstraints(CalendarMonth start, CalendarMonth end, int firstDayOfWeek) {
        this.bounds = this;
        this.start = start;
        this.itemCount = end.year - start.year + 1;
        this.firstDayOfWeek = firstDayOfWeek;
        this.style = null;
    }

    /** The calendar role: its bounds and style. */
    public CalendarConstraints(CalendarConstraints bounds, CalendarStyle style) {
        this.bounds = bounds;
        this.start = bounds.start;
        this.itemCount = bounds.itemCount;
        this.firstDayOfWeek = bounds.firstDayOfWeek;
        this.style = style;
    }
}
