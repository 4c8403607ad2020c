package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Stands in for RecyclerView.ViewHolder as the copied material adapters use it.
public abstract class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
