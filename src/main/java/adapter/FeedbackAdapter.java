/*
 * Shows each FeedbackViewModel.Item of the caller's list as one full-width CheckBox built in code,
 * with no layout file. The adapter keeps that same list rather than its own, so a tick is written
 * straight into the item and a later bind reads it back through isChecked.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import viewmodel.FeedbackViewModel;

/** The feedback options as check boxes; ticking one tells its item. */
public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<FeedbackViewModel.Item> items;

    public FeedbackAdapter(Context context, List<FeedbackViewModel.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox box = new CheckBox(context);
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(box) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedbackViewModel.Item item = items.get(position);
        CheckBox box = (CheckBox) holder.itemView;
        // A recycled box may still hold the listener of the item it showed before; clearing it
        // first keeps setChecked below from writing into that old item.
        box.setOnCheckedChangeListener(null);
        box.setText(item.label);
        box.setChecked(item.isChecked());
        box.setOnCheckedChangeListener((v, checked) -> item.setChecked(checked));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
