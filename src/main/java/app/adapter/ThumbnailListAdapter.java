/*
 * Lists keyword entries with a title, a site icon and a menu button, keeping its own item list
 * that callers replace or trim through the public methods. Icons load from a cache-directory file
 * named from the URL host's hash code, with a placeholder when the URL has no host. Menu taps go
 * to the hosting activity when it implements the listener interface.
 */
package app.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;
import app.model.Keyword;
import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.StringResolver;
import app.res.ViewIds;

public class ThumbnailListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The cache directory path is read once at construction and used as the prefix for icon files.
     */
    private String cacheDir;
    private List<Keyword> items;

    public interface OnThumbnailMenuClickListener {
        void onThumbnailMenuClick(View view, Keyword keyword);
    }

    public ThumbnailListAdapter(Activity activity2) {
        // The adapter owns this list; replaceItems copies entries into it instead of keeping the
        // caller's list.
        this.items = new ArrayList<>();
        this.activity = activity2;
        this.cacheDir = activity2.getCacheDir().getAbsolutePath();
    }

    /**
     * Notifies only when something was actually removed, so clearing an empty list triggers no
     * redraw.
     */
    public void clearItems() {
        if (!this.items.isEmpty()) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first equal entry, then removes one more equal entry from a copy, and
     * replaceItems stores and refreshes. With one match the result is the list without it; with
     * duplicates, up to two are removed.
     */
    public void removeItem(Keyword keyword) {
        this.items.remove(keyword);
        ArrayList arrayList = new ArrayList(this.items);
        arrayList.remove(keyword);
        replaceItems(arrayList);
    }

    @Override
    public Keyword getItem(int i) {
        return this.items.get(i);
    }

    /**
     * Empties the owned list, copies every entry of the given list into it, and always refreshes.
     */
    public void replaceItems(List<Keyword> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ThumbnailViewHolder thumbnailViewHolder;
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(this.activity).inflate(LayoutRes.item_thumbnail, null);
            thumbnailViewHolder = new ThumbnailViewHolder();
            thumbnailViewHolder.thumbnail = view.findViewById(ViewIds.site_icon);
            thumbnailViewHolder.thumbnail.setClipToOutline(true);
            thumbnailViewHolder.titleView = view.findViewById(ViewIds.site_title);
            thumbnailViewHolder.menuButton = view.findViewById(ViewIds.site_menu);
            view.setTag(thumbnailViewHolder);
        } else {
            thumbnailViewHolder = (ThumbnailViewHolder) view.getTag();
        }
        final Keyword item = this.items.get(i);
        thumbnailViewHolder.titleView.setText(item.getTitle());
        // A URL with no host, or one Uri.parse cannot read a host from, gets the placeholder icon
        // directly.
        Uri parse = Uri.parse(item.getUrl());
        if (parse == null || parse.getHost() == null) {
            ImageLoader.with(this.activity).load(DimenIds.ic_site_placeholder).into(thumbnailViewHolder.thumbnail);
        } else {
            // The file path is the cache directory, resolved text, the host's hashCode and more
            // resolved text, so all URLs on one host share a single icon file. The placeholder
            // shows while loading or when that file is missing.
            ImageLoader.with(this.activity).load(this.cacheDir + StringResolver.resolve("", "") + parse.getHost().hashCode() + StringResolver.resolve("", "")).placeholder(DimenIds.ic_site_placeholder).into(thumbnailViewHolder.thumbnail);
        }
        thumbnailViewHolder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only activities that implement OnThumbnailMenuClickListener receive the tap,
                // along with the tapped view and this row's keyword; otherwise it is ignored.
                if (activity instanceof OnThumbnailMenuClickListener) {
                    ((OnThumbnailMenuClickListener) activity).onThumbnailMenuClick(view, item);
                }
            }
        });
        return view;
    }

    private class ThumbnailViewHolder {
        View menuButton;
        ImageView thumbnail;
        TextView titleView;

        private ThumbnailViewHolder() {
        }
    }
}
