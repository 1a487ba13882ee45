/*
 * Lets the user pick large videos from a three-column grid and delete them. onCreate requests
 * media permission, loads videos through VideoRequester, and fills videos, remainingItems,
 * selectedCount and totalSize on the main thread. Deleting takes one of two paths: on scoped
 * storage a MediaStore delete request is confirmed by the system and finished in onActivityResult;
 * otherwise a confirm dialog leads to deleteSelected, which deletes files on a worker thread. Both
 * paths end in onDeleteFinished, and onBackPressed returns the running totals to the caller when
 * the list changed.
 */
package videodownloader.downloader.videoplayer.allvideo.activity;

import media.VideoCache;
import media.VideoRequester;
import media.ListCallback;
import media.ListSource;

import app.dialogs.MediaFileActions;
import app.dialogs.PermissionHelper;
import app.dialogs.VideoUtils;

import app.filelist.SpaceItemDecoration;
import app.filelist.VideoAdapter;

import model.VideoItem;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;

import videodownloader.downloader.videoplayer.view.CustomGridLayoutManager;

import app.util3.CommonUtils;
import app.util3.ProgressDialogHelper;

import storage.StorageAccess;

public class DeleteVideoActivity extends videodownloader.downloader.videoplayer.activity.BaseActivity implements View.OnClickListener, VideoAdapter.SelectionListener {

    public static final String EXTRA_DELETED_SIZE = StringResolver.resolve("", "");
    public static final String EXTRA_DELETED_VIDEOS = StringResolver.resolve("", "");

    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * Backing list shared with the adapter; it can hold header rows, so every count and sum skips
     * items whose header flag is set. It is refilled in place with clear and addAll rather than
     * reassigned, so the adapter keeps reading the same list.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * Non-header items not yet deleted; the visible list is rebuilt from it after each deletion.
     */
    final ArrayList<VideoItem> remainingItems = new ArrayList<>();
    /**
     * Every item deleted while this screen was open, returned to the caller on back.
     */
    final ArrayList<VideoItem> deletedItems = new ArrayList<>();

    private TextView selectedCountText;
    private TextView selectAllButton, deleteButton;
    private View emptyView;

    /**
     * Size of videos right after loading, compared on back to decide whether a result is set.
     */
    private int initialCount;
    /**
     * Holds the number of non-header items still listed, not the number checked: it grows by one
     * per loaded video, shrinks by each batch's deleted count, and is the total that countSelected
     * is compared against.
     */
    private int selectedCount = 0;
    /**
     * Sum of the sizes of all loaded videos, in bytes.
     */
    private long totalSize = 0;
    /**
     * Running total of bytes removed across all batches.
     */
    private long deletedSize = 0;
    /**
     * Bytes removed by the most recent batch only; reset at the start of each batch and shown in
     * the toast.
     */
    private long batchDeletedSize = 0;
    /**
     * Request code passed to startIntentSenderForResult and matched in onActivityResult.
     */
    private int DELETE_REQUEST_CODE = 10623;


    /**
     * Deletes each selected non-header file directly on a worker thread while a progress dialog
     * shows. Only files whose File.delete succeeds are counted, removed from remainingItems and
     * reported; a failed deletion leaves the item listed and still selected.
     */
    private void deleteSelected() {
        ProgressDialogHelper.showOrUpdateProgress(this, "", false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                batchDeletedSize = 0;
                ArrayList<VideoItem> deleted = new ArrayList<>();
                for (VideoItem item : videos) {
                    if (!item.header && item.selected) {
                        File file = new File(item.path);
                        if (file.delete()) {
                            batchDeletedSize += item.size;
                            remainingItems.remove(item);
                            deleted.add(item);
                        }
                    }
                }
                // The new visible list is built off the main thread but swapped into videos on the
                // main thread, because the adapter reads that list.
                final List<VideoItem> visible = VideoUtils.filterVisible(remainingItems);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videos.clear();
                        videos.addAll(visible);
                        ProgressDialogHelper.hideProgressSafely(DeleteVideoActivity.this);
                        onDeleteFinished(deleted);
                    }
                });
                // Added on the worker thread after the UI update has been posted; onDeleteFinished
                // reads only batchDeletedSize, so its output does not depend on this.
                deletedSize += batchDeletedSize;
            }
        }).start();
    }

    /**
     * Shared by both delete paths: shows the freed size, refreshes the grid and buttons, and
     * updates bookkeeping for the given batch. Example: a batch of two items of 60 MB and 80 MB
     * toasts their 140 MB total and lowers selectedCount by 2.
     */
    private void onDeleteFinished(final ArrayList<VideoItem> list) {
        MediaFileActions.showCustomToast(this, getString(StringRes.deletedFormat,  Formatter.formatFileSize(this, batchDeletedSize)));
        adapter.notifyDataSetChanged();
        updateSelectionUi();
        if (videos.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
        }
        ArrayList<File> files = new ArrayList<>();
        for(int i = 0; i < list.size(); i++) {
            files.add(new File(list.get(i).path));
            // Each deleted item's size is what is passed to VideoCache for removal.
            VideoCache.removeCachedVideo(list.get(i).size);
        }
        deletedItems.addAll(list);
        // Keeps selectedCount equal to the number of remaining items so the select-all toggle
        // still compares against the right total.
        selectedCount -= list.size();
    }

    private int countSelected() {
        int count = 0;
        for (int i = 0; i < videos.size(); i++) {
            if (!videos.get(i).header && videos.get(i).selected) {
                count++;
            }
        }
        return count;
    }

    private long selectedSize() {
        long size = 0;
        for (int i = 0; i < videos.size(); i++) {
            if (!videos.get(i).header && videos.get(i).selected) {
                size += videos.get(i).size;
            }
        }
        return size;
    }

    /**
     * If fewer than all remaining items are checked, checks everything; otherwise unchecks
     * everything. Example: with 5 items and 3 checked, 3 < 5 so all become checked; with 5 of 5
     * checked, all are cleared. Header rows are set too, but every count ignores them.
     */
    private void toggleSelectAll() {
        boolean selectAll = countSelected() < selectedCount;
        for (int i = 0; i < videos.size(); i++) {
            videos.get(i).selected = selectAll;
        }
        adapter.notifyDataSetChanged();
        updateSelectionUi();
    }

    /**
     * The icon follows the same test as toggleSelectAll, so it shows what a tap will do:
     * select-all while any item is unchecked, deselect-all once all are checked. The checked count
     * and selected byte total are refreshed too.
     */
    public void updateSelectionUi() {
        int count = countSelected();
        if(count < selectedCount) {
            selectAllButton.setCompoundDrawablesWithIntrinsicBounds(DimenIds.iconSelectAll, 0, 0, 0);
        }else{
            selectAllButton.setCompoundDrawablesWithIntrinsicBounds(DimenIds.iconDeselectAll, 0, 0, 0);
        }
        selectedCountText.setText(getString(StringRes.selectedCountFormat, String.valueOf(count)));
        deleteButton.setText(getString(StringRes.totalLabel) + StringResolver.resolve("", "") + Formatter.formatFileSize(this, selectedSize()) + StringResolver.resolve("", ""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On scoped storage the system performs the deletion once the user approves, so every
        // selected item is treated as deleted without checking files; a cancelled request leaves
        // everything as it was.
        if (requestCode == DELETE_REQUEST_CODE && resultCode == RESULT_OK) {
            batchDeletedSize = 0;
            ArrayList<VideoItem> deleted = new ArrayList<>();
            for (VideoItem item : videos) {
                if (!item.header && item.selected) {
                    batchDeletedSize += item.size;
                    remainingItems.remove(item);
                    deleted.add(item);
                }
            }
            deletedSize += batchDeletedSize;
            videos.clear();
            videos.addAll(VideoUtils.filterVisible(remainingItems));
            onDeleteFinished(deleted);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A result is set only when the number of listed items changed; otherwise finish returns
        // without one.
        if(initialCount != videos.size()) {
            Intent intent = new Intent();
            // This extra carries totalSize minus deletedSize, the bytes that remain: 900 MB loaded
            // and 300 MB deleted gives 600 MB.
            intent.putExtra(EXTRA_DELETED_SIZE, (totalSize - deletedSize));
            intent.putExtra(EXTRA_DELETED_VIDEOS, deletedItems);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.deleteVideos);
        edgeToEdge(findViewById(ViewIds.rootView));
        recyclerView = findViewById(ViewIds.recyclerView);
        deleteButton = findViewById(ViewIds.deleteButton);
        deleteButton.setOnClickListener(this);
        findViewById(ViewIds.backButton).setOnClickListener(this);
        selectedCountText = findViewById(ViewIds.selectedCountText);
        selectAllButton = findViewById(ViewIds.selectAllButton);
        selectAllButton.setOnClickListener(this);
        emptyView = findViewById(ViewIds.emptyView);

        // Grid of 3 columns; the span lookup below uses the same count so header rows fill a whole
        // line.
        GridLayoutManager layoutManager = new CustomGridLayoutManager(this, 3);
        recyclerView.addItemDecoration(new SpaceItemDecoration(CommonUtils.dpToPx(4.0F)));
        // header rows span the full width of the grid
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return videos.get(position).header ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter(DeleteVideoActivity.this, videos);
        recyclerView.setAdapter(adapter);

        // Collected apart from the adapter's list and merged in on the main thread after sorting.
        final ArrayList<VideoItem> loaded = new ArrayList<>();
        PermissionHelper.requestMediaPermission(DeleteVideoActivity.this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                ProgressDialogHelper.showOrUpdateProgress(DeleteVideoActivity.this, getString(StringRes.scanningMessage), false);
                new VideoRequester().request(new ListCallback<media.VideoItem>() {
                    @Override
                    public void onResult(List<media.VideoItem> items, ListSource<media.VideoItem> source) {
                        // The full result is cached before filtering, including when it is null.
                        VideoCache.setCachedVideos(items);
                        if (items != null) {
                            if (items.size() > 0) {
                                for (media.VideoItem item : items) {
                                    // only videos of at least 50 MB are listed
                                    if (item.info.size < 52428800L){
                                        continue;
                                    }
                                    VideoItem video = new VideoItem();
                                    video.title = item.title;
                                    video.path = item.file.getAbsolutePath();
                                    video.duration = item.duration;
                                    // Duration is multiplied by 1000L so the product is computed
                                    // as a long before formatting.
                                    video.dateText = VideoUtils.formatDuration(DeleteVideoActivity.this, video.duration * 1000L);
                                    video.id = item.info.id;
                                    video.size = item.info.size;
                                    loaded.add(video);
                                }
                            }
                        }
                        // All list and view changes are posted to the main thread, where the
                        // progress dialog is hidden too.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogHelper.hideProgressSafely(DeleteVideoActivity.this);
                                VideoUtils.sortVideos(loaded);
                                // Counts below come from the list that filterVisible returns, and
                                // only its non-header rows feed remainingItems, selectedCount and
                                // totalSize.
                                videos.addAll(VideoUtils.filterVisible(loaded));
                                // Recorded before any deletion so onBackPressed can tell whether
                                // the list changed.
                                initialCount = videos.size();
                                if (videos.isEmpty()) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    deleteButton.setVisibility(View.GONE);
                                    selectAllButton.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    deleteButton.setVisibility(View.VISIBLE);
                                    selectAllButton.setVisibility(View.VISIBLE);
                                }
                                for (int i = 0; i < videos.size() ; i++) {
                                    if(!videos.get(i).header) {
                                        remainingItems.add(videos.get(i));
                                        selectedCount++;
                                        totalSize += videos.get(i).size;
                                    }
                                }
                                updateSelectionUi();
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.backButton) {
            onBackPressed();

        }else if(view.getId() == ViewIds.selectAllButton) {
            toggleSelectAll();

        } else if (view.getId() == ViewIds.deleteButton) {
            if (StorageAccess.isScopedStorage()) {
                // scoped storage: the system asks the user to confirm the deletion
                try {
                    ArrayList<Uri> urisToModify = new ArrayList<Uri>();
                    for(int i = 0; i < videos.size(); i++) {
                        if (!videos.get(i).header && videos.get(i).selected) {
                            // Each selected video is addressed by its MediaStore id, so the system
                            // request acts on the same rows the grid shows.
                            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos.get(i).id);
                            urisToModify.add(uri);
                        }
                    }
                    PendingIntent pendingIntent = MediaStore.createDeleteRequest(getContentResolver(), urisToModify);
                    // The outcome returns to onActivityResult with DELETE_REQUEST_CODE; an
                    // exception here is only printed and the selection stays unchanged.
                    startIntentSenderForResult(pendingIntent.getIntentSender(), DELETE_REQUEST_CODE, null, 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without scoped storage the app deletes the files itself after the user confirms.
                MediaFileActions.showConfirmDialog(this, getString(StringRes.deleteTitle), getString(StringRes.totalLabel), new MediaFileActions.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        deleteSelected();
                    }
                });
            }
        }
    }
}
