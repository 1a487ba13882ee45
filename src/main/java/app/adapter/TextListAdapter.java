/*
 * Shows a list of strings, one text row each, and reuses row views through a holder kept in the
 * view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.res.LayoutRes;
import app.res.ViewIds;

public class TextListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> titles;

    public TextListAdapter(Context context2, ArrayList<String> arrayList) {
        this.context = context2;
        this.titles = arrayList;
    }

    @Override
    public int getCount() {
        // The count follows the list passed in, which is kept by reference, so later changes to it
        // need notifyDataSetChanged.
        return this.titles.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the string at that position.
        return Integer.valueOf(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextItemViewHolder textItemViewHolder;
        // Views without a holder tag are inflated fresh. The text view is found once and stored in
        // the tag, so rebinding a reused view skips findViewById.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(this.context).inflate(LayoutRes.item_text, null);
            TextItemViewHolder textItemViewHolder2 = new TextItemViewHolder();
            textItemViewHolder2.titleView = view.findViewById(ViewIds.text);
            view.setTag(textItemViewHolder2);
            textItemViewHolder = textItemViewHolder2;
        } else {
            textItemViewHolder = (TextItemViewHolder) view.getTag();
        }
        textItemViewHolder.titleView.setText(this.titles.get(i));
        return view;
    }

    private class TextItemViewHolder {
        private TextView titleView;

        private TextItemViewHolder() {
        }
    }
}
