package unnamed;

// Stands in for material's CalendarItemStyle (package-private): the style resource of one kind
// of date picker cell.
public final class CalendarItemStyle {
    public final int styleResId;

    public CalendarItemStyle(int styleResId) {
        this.styleResId = styleResId;
    }
}
