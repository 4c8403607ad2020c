/*
 * Shows a scrollable list of consecutive years for a calendar picker, with bounds and styles taken
 * from the owner. The item count is bounds.itemCount, and position p shows bounds.start.year + p.
 * Each row is formatted with the default locale and gets a content description and an item style.
 * The year matching the current CalendarUtils calendar uses its own description string and style.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.branevik.app.R;

import java.util.Calendar;
import java.util.Locale;

public final class YearAdapter extends RecyclerView.Adapter<ViewHolder>
{
    public final CalendarConstraints owner;
    
    public YearAdapter(final CalendarConstraints owner) {
        this.owner = owner;
    }
    
    @Override
    public final int getItemCount() {
        return this.owner.bounds.itemCount;
    }
    
    @Override
    public final void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The cast holds because every holder comes from onCreateViewHolder.
        final TextView textView = ((YearViewHolder)viewHolder).textView;
        // For example, a start year of 100 at position 3 displays 103.
        final int year = this.owner.bounds.start.year + position;
        final String format = String.format(Locale.getDefault(), "%d", year);
        textView.setText(format);
        final Context context = textView.getContext();
        // The current year gets its own content description.
        if (CalendarUtils.getCalendar().get(Calendar.YEAR) == year) {
            textView.setContentDescription(String.format(context.getString(R.string.mtrl_picker_navigate_to_current_year_description), new Object[] { year }));
        }
        else {
            final String string = context.getString(R.string.mtrl_picker_navigate_to_year_description);
            textView.setContentDescription(String.format(string, new Object[] { year }));
        }
        final CalendarStyle style = this.owner.style;
        final CalendarItemStyle itemStyle;
        // Repeats the current-year check above to pick currentYearStyle, so the description and
        // the style always agree for the same year.
        if (CalendarUtils.getCalendar().get(Calendar.YEAR) == year) {
            itemStyle = style.currentYearStyle;
        }
        else {
            itemStyle = style.yearStyle;
        }
        itemStyle.styleItem(textView);
    }
    
    @Override
    public final ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Passing false to attachToRoot lets RecyclerView add the inflated row itself.
        return new YearViewHolder((TextView)LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mtrl_calendar_year, viewGroup, false));
    }
}
