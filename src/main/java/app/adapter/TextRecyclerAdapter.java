/*
 * Shows strings in a RecyclerView and reports taps on a row's text, by position, to an optional
 * listener that can be set after construction.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.res.LayoutRes;
import app.res.ViewIds;

public class TextRecyclerAdapter extends RecyclerView.Adapter<TextRecyclerAdapter.TextRecyclerViewHolder> {
    OnTextItemClickListener clickListener;
    private Context context;
    private ArrayList<String> titles;

    public TextRecyclerAdapter(Context context2, ArrayList<String> arrayList) {
        this.context = context2;
        this.titles = arrayList;
    }

    @Override
    public void onBindViewHolder(final TextRecyclerViewHolder holder, int i) {
        holder.textView.setText(this.titles.get(i));
        // The listener field is read at tap time, so a listener set or replaced after binding
        // still receives taps; with none set the tap is ignored.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnTextItemClickListener listener = TextRecyclerAdapter.this.clickListener;
                if (listener != null) {
                    // Uses the holder's current adapter position instead of the index from bind
                    // time, so the reported position stays right if items shift without a rebind.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public TextRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent with attachToRoot false, so layout params come from the
        // RecyclerView while the RecyclerView attaches the view itself.
        return new TextRecyclerViewHolder(LayoutInflater.from(this.context).inflate(LayoutRes.item_text_recycler, viewGroup, false));
    }

    public void setOnItemClickListener(OnTextItemClickListener onTextItemClickListener) {
        this.clickListener = onTextItemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.titles.size();
    }

    public class TextRecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TextRecyclerViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(ViewIds.recycler_text);
        }
    }

    public interface OnTextItemClickListener {
        void onItemClick(int i);
    }
}
