/*
 * Supplies the weekday header cells of a calendar, starting at a chosen first day and wrapping
 * around. Positions map to Calendar DAY_OF_WEEK values, and the one shared calendar is moved to
 * each day to read its localized names.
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

public final class CalendarWeekdayAdapter extends BaseAdapter {
   public final int firstDayOfWeek;
   public final Calendar calendar = CalendarFactory.createCalendar(null);
   /**
    * For a Gregorian calendar getMaximum(DAY_OF_WEEK) is 7, which gives seven cells.
    */
   public final int dayCount = this.calendar.getMaximum(Calendar.DAY_OF_WEEK);

   public CalendarWeekdayAdapter(int firstDayOfWeek) {
      this.firstDayOfWeek = firstDayOfWeek;
   }

   public CalendarWeekdayAdapter() {
      this.firstDayOfWeek = this.calendar.getFirstDayOfWeek();
   }

   @Override // android.widget.Adapter
   public final int getCount() {
      return this.dayCount;
   }

   @Override // android.widget.Adapter
   public final Object getItem(int position) {
      int safePosition;
      if (position >= this.dayCount) {
         return null;
      }
      // DAY_OF_WEEK values start at 1, and the wrap subtracts dayCount only once, so
      // firstDayOfWeek must lie in 1..dayCount. Example: firstDayOfWeek 2 and position 6 give 8,
      // which wraps to 1.
      int offsetPosition = this.firstDayOfWeek + position;
      if (offsetPosition > this.dayCount) {
         safePosition = offsetPosition - this.dayCount;
      } else {
         safePosition = offsetPosition;
      }
      return Integer.valueOf(safePosition);
   }

   @Override // android.widget.Adapter
   public final long getItemId(int position) {
      return 0L;
   }

   @Override // android.widget.Adapter
   public final View getView(int position, View convertView, ViewGroup parent) {
      TextView textView = (TextView) convertView;
      if (convertView == null) {
         LayoutInflater layoutInflaterFrom = LayoutInflater.from(parent.getContext());
         textView = (TextView) layoutInflaterFrom.inflate(R.layout.mtrl_calendar_day_of_week, parent, false);
      }
      int offsetPosition = position + this.firstDayOfWeek;
      int dayOfWeek = offsetPosition > this.dayCount ? offsetPosition - this.dayCount : offsetPosition;
      // The single calendar is changed for each cell, so both names below must be read right after
      // this set.
      this.calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
      Locale locale = textView.getResources().getConfiguration().locale;
      Object[] objArr = new Object[1];
      // The visible text uses the narrow name in the view's resource locale, while the content
      // description uses the long name in the default locale.
      textView.setText(this.calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.NARROW_FORMAT, locale));
      Context context = parent.getContext();
      String string = context.getString(R.string.mtrl_picker_day_of_week_column_header);
      objArr[0] = this.calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
      textView.setContentDescription(String.format(string, objArr));
      return textView;
   }
}
