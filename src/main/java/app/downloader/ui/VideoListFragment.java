/*
 * Shows the same videos as FilesListFragment, grouped by folder, as the second tab of
 * HomeTabFragment. It starts from the VideoCache list when there is one and always requests a
 * fresh list through VideoRequester. Each result replaces the cache, is grouped and sorted by
 * VideoSorter, and is shown as folder rows. Tapping a folder row expands or collapses its videos
 * in place, and tapping a video plays it. While the view exists it reloads after certain bus
 * events, but only when HomeTabFragment.selectedTab is 1.
 */
package app.downloader.ui;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.dialogs.MediaFileActions;
import app.filelist.BaseRecyclerAdapter;
import app.filelist.FileListAdapter;
import app.res.LayoutRes;
import app.res.ViewIds;

import app.events.RefreshEvent;

import app.events.ActionEvent;
import app.events.ActionEvent2;

import media.FolderGroup;
import media.ListCallback;
import media.ListSource;
import media.VideoCache;
import media.VideoItem;
import media.VideoRequester;
import media.VideoSorter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import videodownloader.downloader.videoplayer.view.CustomLinearLayoutManager;

public class VideoListFragment extends BaseFragment implements BaseRecyclerAdapter.ItemClickListener {
    private LinearLayoutManager layoutManager;
    private FileListAdapter adapter;
    private View emptyView;
    /**
     * Copy of the folder groups most recently handed to the adapter; each updateList call replaces
     * it.
     */
    private List<FolderGroup> items;


    /**
     * Unlike FilesListFragment.loadFiles, this shows no progress dialog, but the result still
     * overwrites the shared VideoCache.
     */
    private void loadItems() {
        // Request videos using VideoRequester
        VideoRequester videoRequester = new VideoRequester();
        videoRequester.request(new ListCallback<VideoItem>() {
            @Override
            public void onResult(List<VideoItem> items, ListSource<VideoItem> source) {
                // Cache the items immediately when loaded
                VideoCache.setCachedVideos(items);


                updateList(items);
            }
        });
    }



    /**
     * The adapter gets folder groups, but the count and totalSize sent to the parent come from the
     * raw video list, so three videos in two folders report a count of 3, not 2. Any exception is
     * printed and swallowed.
     */
    private void updateList(List<VideoItem> items) {
        try {
            List<FolderGroup> folderGroups = VideoSorter.groupByFolder(items);
            VideoSorter.sortVideos(2, folderGroups);
            List<FolderGroup> selectedGroups = new ArrayList<>();
            folderGroups.removeAll(selectedGroups);

            folderGroups.addAll(0, selectedGroups);

            this.items = new ArrayList<>();
            this.items.addAll(folderGroups);
            adapter.setItems(folderGroups);
            adapter.notifyDataSetChanged();
            int count = 0;
            long totalSize=0;
            if (items == null || items.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                count = items.size();
                for (int i = 0; i < items.size(); i++) {
                    totalSize += items.get(i).info.size;
                }
            }
            // Only a HomeTabFragment returned by getParentFragment() gets the summary; otherwise nothing is
            // reported.
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof HomeTabFragment) {
                ((HomeTabFragment) parentFragment).updateSummary(count, totalSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drawing the cached list first gives something to show before the fresh request answers; its
     * callback then redraws over it.
     */
    private void refreshItems() {
        // Use cached items if available, then reload fresh data
        if (VideoCache.getCachedVideos() != null) {
            updateList(VideoCache.getCachedVideos());
        }
        loadItems(); // Always reload with fresh data
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.fragment_video_list, container, false);
        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its view exists.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    static class WrapLinearLayoutManager extends CustomLinearLayoutManager {

        public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(ViewIds.empty_view);

        RecyclerView recyclerView = view.findViewById(ViewIds.recycler_view);
        layoutManager = new WrapLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FileListAdapter<>(VideoListFragment.this);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        refreshItems();
    }

    /**
     * Rows can be FolderGroup or VideoItem. Expanding inserts a group's videos right after its
     * row, so a group at position 2 with three videos puts them at 3, 4 and 5. Collapsing removes
     * those video objects from the list returned by getItems. The group's selected flag records
     * which state it is in, and notifyDataSetChanged redraws the whole list either way.
     */
    @Override
    public void onItemClick(View view, int position) {
        List<Object> items = adapter.getItems();
        Object item = adapter.getItem(position);
        if (item instanceof FolderGroup) {
            FolderGroup folderGroup = (FolderGroup) item;
            if (folderGroup.selected) {
                items.removeAll(folderGroup.videos);
                folderGroup.selected = false;
                adapter.notifyDataSetChanged();
            } else {
                items.addAll(position + 1, folderGroup.videos);
                folderGroup.selected = true;
                adapter.notifyDataSetChanged();
            }
        } else if (item instanceof VideoItem) {
            MediaFileActions.playMediaFile(getContext(), (VideoItem) item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        // Reloads only for type 3 refreshes and, in the handlers below, status 2 downloads, and
        // only while the folders tab is selected.
        if(event.type == 3){
            if(HomeTabFragment.selectedTab==1){
                loadItems();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent event) {
        if(event.download.getStatus()==2){
            if(HomeTabFragment.selectedTab==1){
                loadItems();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent2 event) {
        if(event.download.getStatus()==2){
            if(HomeTabFragment.selectedTab==1){
                loadItems();
            }
        }
    }

}
