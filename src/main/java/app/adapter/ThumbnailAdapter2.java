/*
 * Shows download items as rows with a thumbnail and a title, drawing selected items with a
 * different background and title color. The adapter reads straight from the list given to its
 * constructor, so each bind reflects that list's current contents. Selection state lives on each
 * DownloadItem and is read through isSelected.
 */
package app.adapter;

import model.DownloadItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.res.DimenIds;
import app.res.ViewIds;
import app.res.LayoutRes;
import app.res.StringIds;

import app.image.ImageLoader;

public class ThumbnailAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<DownloadItem> items;

    private class ThumbHolder {
        private View container;
        private ImageView thumbnail;
        private TextView title;

        private ThumbHolder() {
        }
    }

    public ThumbnailAdapter2(Context context, ArrayList<DownloadItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        // getItem returns the position itself, boxed as an Integer, not the DownloadItem.
        return position;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ThumbHolder holder;
        // A tagged convertView is reused with its holder; otherwise the row layout is inflated,
        // its three views are looked up once and stored in the tag.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ThumbHolder) convertView.getTag();
            view = convertView;
        } else {
            View inflate = LayoutInflater.from(this.context).inflate(LayoutRes.thumbnailItem, null);
            holder = new ThumbHolder();
            holder.container = inflate.findViewById(ViewIds.thumbContainer);
            holder.thumbnail = inflate.findViewById(ViewIds.thumbImage);
            holder.title = inflate.findViewById(ViewIds.thumbTitle);
            inflate.setTag(holder);
            view = inflate;
        }
        // Both branches set background and text color, so a recycled row never keeps the look of
        // the item it showed before.
        if (this.items.get(position).isSelected()) {
            holder.container.setBackgroundResource(DimenIds.selectedBackground);
            holder.title.setTextColor(ContextCompat.getColor(this.context, StringIds.selectedTextColor));
        } else {
            holder.container.setBackgroundResource(DimenIds.normalBackground);
            holder.title.setTextColor(ContextCompat.getColor(this.context, StringIds.normalTextColor));
        }
        // The loader is called on every bind, so a reused view gets the current item's thumbnail
        // rather than the previous one's.
        ImageLoader.with(this.context).load(this.items.get(position).getThumbnail()).into(holder.thumbnail);
        holder.title.setText(this.items.get(position).getTitle());
        return view;
    }
}
