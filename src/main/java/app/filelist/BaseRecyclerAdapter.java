/*
 * Keeps the item list and one click listener, and routes RecyclerView's callbacks to typed
 * abstract methods that take an ItemViewHolder. Each bind makes the adapter itself the row's click
 * handler; a click looks up the row's adapter position and forwards it to the listener.
 */
package app.filelist;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of type T: subclasses make the rows (ItemViewHolder) and bind them;
 * a tap on a row goes to the ItemClickListener with the row's position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /** A row that finds its views once by id. */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * A per-row cache from view id to found view, so findViewById runs only once per id for
         * each row.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // The cast is unchecked, so asking for the wrong view type fails with
            // ClassCastException at the caller's assignment.
            return (V) view;
        }

        public TextView getTextView(int id) {
            return getView(id);
        }

        public ImageView getImageView(int id) {
            return getView(id);
        }
    }

    private List<T> items = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public void setItems(List<T> items) {
        // The given list is held as it is, not copied, and no notify is sent; callers must notify
        // after setting or changing it.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public abstract ItemViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads);

    protected abstract void onViewRecycled(ItemViewHolder holder, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Setting the listener again on every bind means a recycled row always reports to this
        // adapter.
        holder.itemView.setOnClickListener(this);
        // The cast holds because onCreateViewHolder is declared to return ItemViewHolder.
        onBindViewHolder((ItemViewHolder) holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes an empty payload list, so subclasses never receive null and treat the call as a
        // full bind.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The position can be NO_POSITION when the row has already been removed from the data.
        onViewRecycled((ItemViewHolder) holder, holder.getBindingAdapterPosition());
    }

    @Override
    public void onClick(View v) {
        // This assumes the clicked view is a direct child of the RecyclerView, which row views
        // are.
        RecyclerView parent = (RecyclerView) v.getParent();
        int position = parent.getChildAdapterPosition(v);
        // NO_POSITION occurs while a row is being removed or when the data changed before the next
        // layout; such a click is dropped.
        if (itemClickListener != null && position != RecyclerView.NO_POSITION) itemClickListener.onItemClick(v, position);
    }
}
