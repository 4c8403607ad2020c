package unnamed;

import android.widget.TextView;

// Stands in for material's YearGridAdapter.ViewHolder (package-private): one year cell.
public final class YearViewHolder extends ViewHolder {
    public final TextView textView;

    public YearViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
