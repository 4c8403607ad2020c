package unnamed;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// Stands in for material's YearGridAdapter.ViewHolder (package-private): one year cell.
public final class YearViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public YearViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
