/*
 * Binds a list of VideoItem objects to grid cells, each showing a thumbnail loaded through
 * ImageLoader, the formatted file size, a text line and a check box that mirrors the item's
 * selected flag. A tap flips that flag on the shared item itself, asks the adapter to rebind only
 * that cell, and, when the hosting activity implements SelectionListener, tells it to refresh its
 * selection summary. The list is kept by reference, so the activity reads the same selection state
 * the adapter writes.
 */
package app.filelist;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.image.ImageLoader;
import app.res.LayoutRes;
import app.res.ViewIds;
import model.VideoItem;

/** The delete-videos grid: a thumbnail, size and duration per video; a tap selects or unselects it. */
public class VideoAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.ItemViewHolder> {
    /** The screen that shows the selection's count and size. */
    public interface SelectionListener {
        void updateSelectionUi();
    }

    private final Activity activity;
    private final ArrayList<VideoItem> videos;

    public VideoAdapter(Activity activity, ArrayList<VideoItem> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public BaseRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerAdapter.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.deleteVideoItem, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ItemViewHolder holder, int position) {
        VideoItem video = videos.get(position);
        ImageView thumbnail = holder.getImageView(ViewIds.thumbnail);
        // The gray placeholder shows until the background load ends; ImageLoader tags the view
        // with the path, so a recycled cell never receives a picture meant for an earlier item.
        ImageLoader.with(activity).load(new File(video.path)).placeholder(android.R.color.darker_gray).into(thumbnail);
        holder.getTextView(ViewIds.videoSize).setText(Formatter.formatFileSize(activity, video.size));
        holder.getTextView(ViewIds.videoDuration).setText(video.dateText);
        ((CheckBox) holder.getView(ViewIds.selectBox)).setChecked(video.selected);
        // The listener acts on the captured item but asks the holder for its current binding
        // position, because the position passed to this method can be stale by the time of the
        // tap.
        holder.itemView.setOnClickListener(v -> {
            video.selected = !video.selected;
            // Rebinding reads video.selected again, which is what updates the check box.
            notifyItemChanged(holder.getBindingAdapterPosition());
            if (activity instanceof SelectionListener) ((SelectionListener) activity).updateSelectionUi();
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
