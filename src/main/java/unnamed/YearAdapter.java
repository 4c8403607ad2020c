package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branevik.app.R;

import java.util.Locale;

/**
 * Lists one year per position, counted from the start year of the owner's bounds.
 */
public final class YearAdapter extends RecyclerAdapter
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
    public final void onBindViewHolder(final ViewHolder viewHolder, int n) {
        final TextView textView = ((YearViewHolder)viewHolder).textView;
        // Position p shows start year Y plus p. For example, position 3 shows Y + 3.
        final int n2 = n = this.owner.bounds.start.year + n;
        final String format = String.format(Locale.getDefault(), "%d", n2);
        textView.setText((CharSequence)format);
        final Context context = textView.getContext();
        // Calendar field 1 is Calendar.YEAR. The current year gets its own content description.
        if (CalendarUtils.getCalendar().get(1) == n) {
            textView.setContentDescription((CharSequence)String.format(context.getString(R.string.mtrl_picker_navigate_to_current_year_description), new Object[] { n2 }));
        }
        else {
            final String string = context.getString(R.string.mtrl_picker_navigate_to_year_description);
            textView.setContentDescription((CharSequence)String.format(string, new Object[] { n }));
        }
        final CalendarStyle style = this.owner.style;
        final CalendarItemStyle itemStyle;
        if (CalendarUtils.getCalendar().get(1) == n) {
            itemStyle = style.currentYearStyle;
        }
        else {
            itemStyle = style.yearStyle;
        }
        itemStyle.styleItem(textView);
    }
    
    @Override
    public final ViewHolder onCreateViewHolder(final ViewGroup viewGroup) {
        return new YearViewHolder((TextView)LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mtrl_calendar_year, viewGroup, false));
    }
}
