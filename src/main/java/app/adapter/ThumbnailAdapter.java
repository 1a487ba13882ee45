/*
 * Shows a list of ItemInfo entries as rows, each with a title and an icon loaded through
 * ImageLoader. Rows are recycled through a tagged ThumbnailViewHolder.
 */
package app.adapter;

import app.model.ItemInfo;

import app.image.ImageLoader;

import app.res.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ItemInfo> items;

    public ThumbnailAdapter(Context context, ArrayList<ItemInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the ItemInfo; callers must index into their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailViewHolder holder;

        // Only tagged views are reused; any other view is replaced by a new inflation with no
        // parent.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_list_thumbnail, null);
            holder = new ThumbnailViewHolder();
            holder.label = convertView.findViewById(R.id.tv_thumbnail_desc);
            holder.thumb = convertView.findViewById(R.id.iv_item_thumb);
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailViewHolder) convertView.getTag();
        }

        ItemInfo item = this.items.get(position);
        holder.label.setText(item.getTitle());

        // Issued on every bind, so a recycled row's ImageView always gets a request for the
        // current item's icon.
        ImageLoader.with(this.context).load(item.getIcon()).into(holder.thumb);

        return convertView;
    }

    private class ThumbnailViewHolder {
        private TextView label;
        private ImageView thumb;
    }
}
