/*
 * Shows every video that VideoRequester returns as a flat, tappable list under HomeTabFragment's
 * first tab. On view creation it fills the list from VideoCache when a cached list exists, then
 * always requests a fresh list, showing a progress dialog only when nothing cached could be shown.
 * Each result is written back to VideoCache, rendered through updateList, and reported to the
 * parent tab as a count and total byte size. While its view exists it listens on the default
 * EventBus and reloads quietly after certain refresh or download events, but only while the static
 * HomeTabFragment.selectedTab is 0.
 */
package app.downloader.ui;

import app.dialogs.MediaFileActions;
import app.filelist.BaseRecyclerAdapter;
import app.filelist.FileListAdapter;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.util3.ProgressDialogHelper;

import app.events.RefreshEvent;

import app.events.ActionEvent;
import app.events.ActionEvent2;

import media.ListCallback;
import media.ListSource;
import media.VideoCache;
import media.VideoItem;
import media.VideoRequester;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import videodownloader.downloader.videoplayer.view.CustomLinearLayoutManager;

public class FilesListFragment extends BaseFragment implements BaseRecyclerAdapter.ItemClickListener {
    private LinearLayoutManager layoutManager;
    private FileListAdapter<VideoItem> adapter;
    private View emptyView;
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }


    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }
    /**
     * Replaces the adapter contents and recomputes the summary. For items with sizes 100 and 250
     * bytes, count is 2 and totalSize is 350. A null or empty list shows the empty view and
     * reports 0 and 0, which makes the parent clear its labels. Any exception is printed and
     * swallowed, so a failure leaves the list as far as it got.
     */
    private void updateList(List<VideoItem> items) {
        try {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            int count = 0;
            long totalSize=0;
            if (items == null || items.isEmpty()) {
                showEmptyView();

            } else {
                hideEmptyView();
                count = items.size();
                for (int i = 0; i < items.size(); i++) {
                    totalSize += items.get(i).info.size;
                }
            }
            // The summary goes only to a HomeTabFragment parent; under any other host the list
            // still updates but no totals are reported.
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof HomeTabFragment) {
                ((HomeTabFragment) parentFragment).updateSummary(count, totalSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class WrapLinearLayoutManager extends CustomLinearLayoutManager {

        public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.fragment_files_list, container, false);
        // Registered here and unregistered in onDestroyView, so the bus calls the subscriber
        // methods only while a view exists.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(ViewIds.recycler_view);
        layoutManager = new WrapLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FileListAdapter<>(FilesListFragment.this);
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(ViewIds.empty_view);
        adapter.setItemClickListener(this);

        // The progress dialog is only needed when there is nothing cached to show; the fresh
        // request at the end runs in both cases.
        boolean showProgressBar = true;
        // Check if cached items are available
        if (VideoCache.getCachedVideos() != null) {
            // Use cached items and don't show progress bar
            updateList(VideoCache.getCachedVideos());
            showProgressBar = false;
        }

        loadFiles(showProgressBar);
    }

    @Override
    public void onItemClick(View view, int position) {
        Object item = adapter.getItem(position);
        MediaFileActions.playMediaFile(getContext(),(VideoItem) item);
    }

    /**
     * Starts an asynchronous request through a new VideoRequester. The callback hides any progress
     * dialog, stores the result as the shared cache that later views start from, and renders it.
     */
    public void loadFiles(boolean showProgressBar) {
        if(showProgressBar) {
            ProgressDialogHelper.showOrUpdateProgress(getActivity(), getString(StringRes.loading), true);
        }
        // Use VideoRequester to get video files
        VideoRequester videoRequester = new VideoRequester();
        videoRequester.request(new ListCallback<VideoItem>() {
            @Override
            public void onResult(List<VideoItem> items, ListSource<VideoItem> source) {
                ProgressDialogHelper.hideProgressSafely(getActivity());

                // Cache the items immediately when loaded
                VideoCache.setCachedVideos(items);

                updateList(items);
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        // Type 3 refreshes, and status 2 downloads in the two handlers below, reload without a
        // dialog, and only when the files tab is the selected one.
        if(event.type == 3){
            if(HomeTabFragment.selectedTab==0){
                loadFiles(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent event) {
        if(event.download.getStatus()==2){
            if(HomeTabFragment.selectedTab==0){
                loadFiles(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent2 event) {
        if(event.download.getStatus()==2){
            if(HomeTabFragment.selectedTab==0){
                loadFiles(false);
            }
        }
    }

}
