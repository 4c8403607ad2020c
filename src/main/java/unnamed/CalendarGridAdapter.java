/*
 * Maps a fixed-size grid of cells onto one month's days. getFirstDayOffset counts the blank cells
 * before day 1, and getItem, getView and getLastDayPosition shift positions by that offset to find
 * either a day or a padding cell, while getItemId groups positions into week rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branevik.app.R;

import java.util.Calendar;
import java.util.Locale;

public final class CalendarGridAdapter extends BaseAdapter {
    /**
     * Field 4 is WEEK_OF_MONTH.
     */
    public static final int MAX_WEEKS = CalendarFactory.getCalendar(null).getMaximum(4);
    public static final int MAX_CELLS;
    public CalendarDayStyle dayStyle;
    public final CalendarMonth month;
    public final CalendarConstraints constraints;

    static {
        // Fields 5 and 7 are DAY_OF_MONTH and DAY_OF_WEEK, which allows at most six blanks before
        // the longest month, for example 7 + 31 - 1 = 37 cells.
        int maximum = CalendarFactory.getCalendar(null).getMaximum(5);
        MAX_CELLS = CalendarFactory.getCalendar(null).getMaximum(7) + maximum - 1;
    }

    public CalendarGridAdapter(CalendarMonth calendarMonth, CalendarConstraints calendarConstraints) {
        this.month = calendarMonth;
        this.constraints = calendarConstraints;
        throw null;
    }

    public final int getFirstDayOffset() {
        int firstDayOfWeek = this.constraints.firstDayOfWeek;
        CalendarMonth calendarMonth = this.month;
        Calendar calendar = calendarMonth.firstOfMonth;
        // Field 7 is DAY_OF_WEEK of day 1, and a positive constraint overrides the calendar's own
        // week start. Day 1 on Wednesday (4) with weeks starting Sunday (1) gives 3, while Sunday
        // (1) with weeks starting Monday (2) gives -1, which is wrapped to 6.
        int i = calendar.get(7) - (firstDayOfWeek > 0 ? firstDayOfWeek : calendar.getFirstDayOfWeek());
        return i < 0 ? i + calendarMonth.daysInWeek : i;
    }

    @Override // android.widget.Adapter
    public final Long getItem(int i) {
        // Padding cells return null; with offset 3 and 30 days, positions 3 to 32 are real days.
        if (i < getFirstDayOffset() || i > getLastDayPosition()) {
            return null;
        }
        int firstDayOffset = (i - getFirstDayOffset()) + 1;
        CalendarMonth calendarMonth = this.month;
        Calendar a = CalendarFactory.copyCalendar(calendarMonth.firstOfMonth);
        // Field 5 is DAY_OF_MONTH, so position 3 with offset 3 sets day 1.
        a.set(5, firstDayOffset);
        return Long.valueOf(a.getTimeInMillis());
    }

    public final int getLastDayPosition() {
        return (getFirstDayOffset() + this.month.daysInMonth) - 1;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return MAX_CELLS;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // This is the cell's week row: with 7-day weeks, positions 0 to 6 give 0 and positions 7
        // to 13 give 1.
        return i / this.month.daysInWeek;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        if (this.dayStyle == null) {
            this.dayStyle = new CalendarDayStyle(context);
        }
        TextView textView2 = (TextView) view;
        if (view == null) {
            textView2 = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mtrl_calendar_day, viewGroup, false);
        }
        // Negative values, and values at or past daysInMonth, are padding cells that are hidden
        // with GONE and disabled.
        int firstDayOffset = i - getFirstDayOffset();
        if (firstDayOffset >= 0) {
            CalendarMonth calendarMonth = this.month;
            if (firstDayOffset < calendarMonth.daysInMonth) {
                int dayNumber = firstDayOffset + 1;
                textView2.setTag(calendarMonth);
                Locale locale = textView2.getResources().getConfiguration().locale;
                textView2.setText(String.format(locale, "%d", Integer.valueOf(dayNumber)));
                textView2.setVisibility(View.VISIBLE);
                textView2.setEnabled(true);
            } else {
                textView2.setVisibility(View.GONE);
                textView2.setEnabled(false);
            }
        } else {
            textView2.setVisibility(View.GONE);
            textView2.setEnabled(false);
        }
        if (getItem(i) != null && textView2 != null) {
            textView2.getContext();
            CalendarFactory.getTodayCalendar().getTimeInMillis();
            throw null;
        }
        return textView2;
    }

    @Override // android.widget.BaseAdapter, android.widget.ListAdapter
    public final boolean hasStableIds() {
        return true;
    }
}
