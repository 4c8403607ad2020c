package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

// Stands in for RecyclerView.Adapter as the copied material adapters extend it: the view type is
// unused, so subclasses create holders from the parent alone.
public abstract class RecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent);
    }
}
