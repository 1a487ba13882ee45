/*
 * Shows downloaded records as a paged ListView and keeps it in step with download events.
 * onCreateView loads the first page from RecordDao. Each scroll state change queues a delayed
 * uiHandler message that advances pageOffset and calls loadMore, which appends the next pageSize
 * records not already shown. EventBus handlers, registered while the view exists, insert, update
 * or remove rows matched by getLength(), and moveHeaderToTop keeps the single placeholder row in
 * the second slot. The options menu drives a selection mode in which each record's isPaused flag
 * marks it selected; delete and export then run on TaskExecutor and report back through uiHandler
 * messages that hide the progress dialog and reload.
 */
package app.downloads;

import events.LockRequestEvent;
import events.ExitEvent;
import events.RecordRenamedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.dialogs.ConfigStore;
import app.dialogs.MediaFileActions;
import app.dialogs.NotificationHelper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import app.tool360.activity.LockVideoActivity;

import app.events.ActionEvent;
import app.events.ActionEvent2;
import app.adapter.DownloadListAdapter;
import app.config2.PathUtils;
import app.config2.TaskExecutor;
import app.db.RecordDao;
import app.bus.EventMessage;
import app.util3.Messages.ProgressUpdate;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import messages.RecordDeletedEvent;
import messages.RecordProgressEvent;
import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;
import app.util.RecordRenamer;
import app.util3.AndroidUtils;
import app.util3.AppSettings2;
import app.util3.CommonUtils;
import app.util3.EventReporter;
import app.util3.ProgressDialogHelper;
import app.util3.StorageInfo;
import confirm.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;

import videodownloader.downloader.videoplayer.activity.ToolsActivity;
import videodownloader.downloader.videoplayer.activity.UserFeedbackActivity;
import videodownloader.downloader.videoplayer.allvideo.activity.DeleteVideoActivity;
import videodownloader.downloader.videoplayer.allvideo.activity.VideosActivity;

public class RecordListFragment extends Fragment implements View.OnClickListener {

    /**
     * Stores the given index in the arguments bundle, the standard way to pass creation data so it
     * survives fragment recreation.
     */
    public static RecordListFragment newInstance(int index) {
        RecordListFragment fragment = new RecordListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringResolver.resolve("", ""), index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Holds the menu last passed to onCreateOptionsMenu; updateToolbar changes the icon of its
     * first item, which in selection mode is the select-all entry.
     */
    private Menu menu;
    private DownloadListAdapter adapter;
    /**
     * Index of the page that loadMore fetches, in units of pageSize records. The scroll path
     * raises it by one, and deletions lower it through adjustPageOffset so the next query does not
     * skip rows that moved into earlier pages.
     */
    private int pageOffset;
    private View emptyView;
    private View contentView;
    /**
     * Set once an EventMessage with code 11 has added the placeholder row, so repeated events
     * never add a second one; onDestroyView does not clear it.
     */
    private boolean placeholderAdded;
    private ArrayList<Record> records = new ArrayList<>();
    /**
     * Export candidates, rebuilt each time the export item is tapped and then read by the
     * background export loop.
     */
    private ArrayList<Record> selectedRecords = new ArrayList<>();

    private View lockBanner;

    /**
     * Current list mode; onCreateOptionsMenu builds a different menu for each value.
     */
    public final int modeNormal = 0, modeSelect = 1;
    public int mode = modeNormal;

    /**
     * Message codes for uiHandler: msgRefresh and msgDone follow background delete and export
     * work, msgReload follows a single removal, and msgLoadMore follows scrolling.
     */
    private final int msgRefresh = 1;
    private final int msgDone = 2;
    private final int msgReload = 3;
    private final int msgLoadMore = 5;
    /**
     * Number of records requested per RecordDao.queryPage call.
     */
    private final int pageSize = 8;
    /**
     * Set when a page query returns nothing; loadMore then does nothing until onDestroyView clears
     * it.
     */
    private boolean loadExhausted = false;

    private LinearLayout infoLayout;
    private TextView infoText;

    /**
     * Number of records renamed successfully by the last export; it is filled on the TaskExecutor
     * thread and shown in the msgDone message.
     */
    private int savedCount = 0;

    /**
     * Menu item ids passed to menu.add and matched in onOptionsItemSelected.
     */
    private final int itemSelect = 1;
    private final int itemDelete = 2;
    private final int itemSelectAll = 3;
    private final int itemFeedback = 4;
    private final int itemDeleteVideo = 5;
    private final int itemExport = 6;

    /**
     * Delivers background results and delayed loads on the thread the Handler was created on,
     * which is where the views and adapter are touched.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgDone:
                    // The progress dialog is hidden first; the activity check that follows guards
                    // the getString calls below.
                    ProgressDialogHelper.hideProgressSafely(getActivity());
                    if (getActivity() == null) {
                        break;
                    }
                    if (adapter != null) {
                        loadMore();
                    }
                    // Example: with savedCount 3 the text is the exportedCount string formatted
                    // with 3, then a space, then the exportedHint string.
                    String message = getActivity().getString(StringRes.exportedCount, savedCount) + " " + getActivity().getString(StringRes.exportedHint);
                    CommonUtils.showMessage(getActivity(), message);
                    break;
                // Sent 350 ms after a background delete; it closes the progress dialog and reloads
                // the current page.
                case msgRefresh:
                    ProgressDialogHelper.hideProgressSafely(getActivity());
                    if (adapter != null) {
                        loadMore();
                    }
                    break;
                case msgReload:
                    if (adapter != null) {
                        loadMore();
                    }
                    break;
                case msgLoadMore:
                    // The offset is raised here rather than in the scroll listener, so each queued
                    // load asks for the page after the last one.
                    pageOffset++;
                    loadMore();
                    break;
            }
        }
    };

    /**
     * Moves pageOffset back one page, plus one more for every full page removed, and clamps it at
     * zero. Example: offset 3 after deleting 10 records gives 3 - (10/8 + 1) = 1. A count of 0
     * still steps back one page. Re-reading earlier pages is harmless because loadMore drops rows
     * it already shows.
     */
    private void adjustPageOffset(int count) {
        pageOffset -= ((count / pageSize) + 1);
        if (pageOffset < 0) {
            pageOffset = 0;
        }
    }

    /**
     * Hiding always takes effect. Showing needs a non-empty storage summary; when the summary is
     * empty the layout keeps whatever visibility it had.
     */
    private void setInfoVisible(boolean visible) {
        if (!visible) {
            infoLayout.setVisibility(View.GONE);
        } else {
            String info = StorageInfo.getStorageSummary(getContext());
            if (!TextUtils.isEmpty(info) && visible) {
                infoLayout.setVisibility(View.VISIBLE);
                infoText.setText(info);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // pageOffset is zero on first creation and is reset in onDestroyView, so each new view
        // loads from the top.
        View rootView = inflater.inflate(LayoutRes.recordListFragment, null);
        records = RecordDao.getInstance().queryPage(getActivity(), pageSize, pageOffset);

        // Each new view starts outside selection mode, which matches the default menu and toolbar
        // it builds.
        mode = modeNormal;

        infoText = rootView.findViewById(ViewIds.infoText);
        infoLayout = rootView.findViewById(ViewIds.infoLayout);

        ListView list = rootView.findViewById(ViewIds.recordList);

        emptyView = rootView.findViewById(ViewIds.emptyView);


        // The adapter shares this records list, so every add, remove or swap below is followed by
        // notifyDataSetChanged.
        adapter = new DownloadListAdapter(this, records);
        list.setAdapter(adapter);


        contentView = rootView.findViewById(ViewIds.contentView);


        rootView.findViewById(ViewIds.allVideosButton).setOnClickListener(this);
        rootView.findViewById(ViewIds.lockButton)
                .setOnClickListener(this);

        lockBanner = rootView.findViewById(ViewIds.lockBanner);
        // The lock banner is made visible only when the user is neither subscribed nor signed in;
        // otherwise it keeps the layout's visibility.
        if (!ConfigStore.getInstance(getActivity()).isSubscribed()
                && !AppSettings2.getInstance(getActivity()).isSignedIn())
            lockBanner.setVisibility(View.VISIBLE);

        // Registered here and unregistered in onDestroyView, so the event handlers below run only
        // while the list views exist.
        EventBus.getDefault().register(this);


        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change queues one load 500 ms later. The hasMessages check
                // stops a burst of state changes from queueing several loads, and nothing is
                // queued once the data is exhausted.
                if (!loadExhausted && !uiHandler.hasMessages(msgLoadMore)) {
                    uiHandler.sendEmptyMessageDelayed(msgLoadMore, 500);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView. The paging reset makes the next onCreateView
        // start at the first page with loading enabled again.
        EventBus.getDefault().unregister(this);
        pageOffset = 0;
        loadExhausted = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the host never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
        // Skips the build when the fragment is not attached, because the getString calls below
        // need a context.
        if (!isAdded()) return;


        menu = menu1;

        // Clearing first means each supportInvalidateOptionsMenu call rebuilds the items from
        // scratch for the current mode.
        menu.clear();

        if (mode != modeNormal) {

            // The select-all icon shows the filled state only if there is at least one
            // non-placeholder record and every such record has its isPaused flag set.
            boolean allSelected = true;
            boolean hasItem = false;
            for (Record record : records) {
                if (record.getStatus() == 1000) {
                    continue;
                }
                hasItem = true;
                if (!record.isPaused()) {
                    allSelected = false;
                }
            }

            // Select-all is added first, which lets updateToolbar reach it through
            // menu.getItem(0).
            MenuItem item = menu.add(0, itemSelectAll, 0, getString(StringRes.selectAll).toLowerCase());
            if (allSelected && hasItem) {
                item.setIcon(DimenIds.allSelectedIcon);
            } else {
                item.setIcon(DimenIds.notAllSelectedIcon);
            }
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

            item = menu.add(0, itemExport, 0, getString(StringRes.exportItem).toLowerCase());
            item.setIcon(DimenIds.exportIcon);
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

            item = menu.add(0, itemDelete, 0, getString(StringRes.delete).toLowerCase());
            item.setIcon(DimenIds.deleteIcon);
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

        } else {

            // In normal mode the menu has feedback, delete-video and select entries, each shown as
            // an icon with an empty title.
            MenuItem item = menu.add(0, itemFeedback, 0, "");
            item.setIcon(DimenIds.feedbackIcon);
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);


            item = menu.add(0, itemDeleteVideo, 0, "");
            item.setIcon(DimenIds.deleteVideoIcon);
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);


            item = menu.add(0, itemSelect, 0, "");
            item.setIcon(DimenIds.selectIcon);
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);

        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // updateToolbar enables the home arrow only in selection mode, where tapping it
            // cancels and clears every selection.
            case android.R.id.home:


                clearSelection();
                EventReporter.sendEvent(getActivity(), StringResolver.resolve("", ""),
                        StringResolver.resolve("", ""));
                break;
            case itemFeedback:

                EventReporter.sendEvent(getActivity(), StringResolver.resolve("", ""),
                        StringResolver.resolve("", ""));

                startActivity(new Intent(getActivity(), UserFeedbackActivity.class));
                break;

            case itemDeleteVideo:
                EventReporter.sendEvent(getActivity(), StringResolver.resolve("", ""), StringResolver.resolve("", ""));

                startActivity(new Intent(getActivity(), DeleteVideoActivity.class));
                break;

            case itemSelect:

                enterSelectionMode();
                EventReporter.sendEvent(getActivity(), StringResolver.resolve("", ""),
                        StringResolver.resolve("", ""));
                break;
            case itemDelete:


                // Nothing changes until the user confirms in the dialog.
                MediaFileActions.showTwoButtonDialog(getActivity(), "", getString(StringRes.deleteMessage),
                        getString(StringRes.deleteButton), getString(StringRes.cancel), new ConfirmDialog.ActionCallback() {
                            @Override
                            public void onConfirm() {
                                // The mode and toolbar are reset before deletion starts, so the
                                // list leaves selection mode at once while the work runs in the
                                // background.
                                mode = modeNormal;

                                setInfoVisible(false);
                                updateToolbar(false);
                                adapter.notifyDataSetChanged();
                                getActivity().supportInvalidateOptionsMenu();

                                // Selected non-placeholder records are copied into their own list,
                                // and the background loop reads that list rather than records.
                                ArrayList<Record> pausedRecords = new ArrayList<>();
                                for (Record record : records) {
                                    if (record.isPaused() && record.getStatus() != 1000) {
                                        pausedRecords.add(record);
                                    }
                                }

                                if (!pausedRecords.isEmpty()) {
                                    ProgressDialogHelper.showOrUpdateProgress(getActivity(),
                                            getString(StringRes.delete).toLowerCase() + StringResolver.resolve("", ""), false);

                                    // A one-element array lets the lambda update the count,
                                    // because captured locals must be effectively final.
                                    final int[] deleted = {0};
                                    TaskExecutor.getInstance().post(() -> {
                                        try {
                                            for (Record record : pausedRecords) {
                                                if (record.getStatus() == 1000) continue;
                                                MediaFileActions.deleteRecordData(getContext(), record, true);
                                                deleted[0]++;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Because this is in finally, it runs even if a
                                            // deletion throws. The offset steps back by the count
                                            // reached so far, and msgRefresh is still sent 350 ms
                                            // later to hide the progress dialog and reload.
                                            if (uiHandler != null) {
                                                adjustPageOffset(deleted[0]);
                                                uiHandler.sendEmptyMessageDelayed(msgRefresh, 350);
                                            }
                                        }
                                    });
                                }


                            }
                        });

                break;


            case itemSelectAll:

                EventReporter.sendEvent(getActivity(), StringResolver.resolve("", ""),
                        StringResolver.resolve("", ""));

                // Counts the non-placeholder records and how many of them are selected. Example: 4
                // eligible with 4 selected clears all four, while 4 eligible with 2 selected
                // selects all four. With no eligible records both counts are 0 and the clear
                // branch runs, which changes nothing.
                int unpausedCount = 0;
                int pausedCount = 0;
                for (Record record : records) {
                    if (record.getStatus() == 1000) continue;

                    unpausedCount++;

                    if (record.isPaused()) pausedCount++;

                }

                if (unpausedCount == pausedCount) {
                    for (Record r : records) {
                        if (r.getStatus() == 1000) continue;

                        r.setPaused(false);
                    }
                } else {
                    for (Record r : records) {
                        if (r.getStatus() == 1000) continue;

                        r.setPaused(true);
                    }
                }
                // Recomputes the selected count for the title and the select-all icon.
                updateToolbar(true);
                adapter.notifyDataSetChanged();
                break;

            case itemExport:

                EventReporter.sendEvent(getActivity(), StringResolver.resolve("", ""),
                        StringResolver.resolve("", ""));

                if (selectedRecords == null) {
                    selectedRecords = new ArrayList<>();
                }
                savedCount = 0;

                selectedRecords.clear();
                for (Record record : records) {


                    // Only selected records with status 2 whose file still exists on disk become
                    // export candidates; the others are skipped without notice.
                    if (record.isPaused() && record.getStatus() == 2) {

                        File file = new File(record.getFilePath(getActivity()));
                        if (!file.exists()) {

                            continue;
                        }
                        selectedRecords.add(record);
                    }
                }

                if (!selectedRecords.isEmpty()) {
                    // The title uses the plural string for more than one record; for example, 3
                    // candidates pass 3 to exportTitlePlural.
                    MediaFileActions.showTwoButtonDialog(getActivity(),
                            getString(selectedRecords.size() > 1 ? StringRes.exportTitlePlural : StringRes.exportTitleSingular, selectedRecords.size()),

                            getString(StringRes.exportMessage).concat(" ").concat(getString(StringRes.exportMessageDetail)),
                            getString(StringRes.exportButton),
                            getString(StringRes.cancel),
                            new ConfirmDialog.ActionCallback() {
                                @Override
                                public void onConfirm() {
                                    mode = modeNormal;

                                    setInfoVisible(false);
                                    updateToolbar(false);
                                    adapter.notifyDataSetChanged();
                                    getActivity().supportInvalidateOptionsMenu();

                                    ProgressDialogHelper.showOrUpdateProgress(getActivity(),
                                            getString(StringRes.exportButton).toLowerCase() + StringResolver.resolve("", ""),
                                            false);

                                    TaskExecutor.getInstance().post(() -> {
                                        try {
                                            // For each record, the notification whose id
                                            // PathUtils.generateId derives from the title and file
                                            // path is cancelled before RecordRenamer.renameRecord
                                            // runs. Only a true result adds to savedCount.
                                            for (Record record : selectedRecords) {


                                                NotificationHelper.getInstance().cancelNotification(getActivity(),
                                                        PathUtils.generateId(record.getTitle(),
                                                                record.getFilePath(getActivity())));

                                                if (RecordRenamer.renameRecord(getActivity(), record,
                                                        false)) {
                                                    savedCount += 1;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Sent from finally, so the progress dialog is hidden
                                            // and the count is shown even if a rename throws
                                            // partway through.
                                            if (uiHandler != null) {
                                                uiHandler.sendEmptyMessage(msgDone);
                                            }
                                        }
                                    });
                                }
                            }
                    );
                } else {

                    // With no candidates no dialog appears, and the list just leaves selection
                    // mode.
                    mode = modeNormal;
                    setInfoVisible(false);
                    updateToolbar(false);
                    adapter.notifyDataSetChanged();
                    getActivity().supportInvalidateOptionsMenu();
                }
                break;

        }


        // Every selection is reported as handled.
        return true;
    }

    @Override
    public void onClick(View v) {

        // Both buttons need the activity to start the next screen.
        if (getActivity() == null) return;
        if (v.getId() == ViewIds.allVideosButton) {

            getActivity().startActivity(new Intent(getActivity(), VideosActivity.class));
        } else if (v.getId() == ViewIds.lockButton) {

            // The banner stays hidden for the rest of this view once the lock screen is opened.
            // LockRequestEvent is posted to other subscribers after that activity starts, with its
            // transition turned off.
            lockBanner.setVisibility(View.GONE);
            startActivity(new Intent(getActivity(), LockVideoActivity.class));
            AndroidUtils.disableActivityTransition(getActivity());


            EventBus.getDefault().post(new LockRequestEvent());

            EventReporter.sendDirect(getActivity(), StringResolver.resolve("", ""), StringResolver.resolve("", ""));

            EventReporter.sendDirect(getActivity(), StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent event) {
        // Removal requests from elsewhere go through removeRecord, which also schedules a delayed
        // reload.
        removeRecord(event.record);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent2 actionEvent2) {
        if (getActivity() == null) return;

        if (records == null || adapter == null || actionEvent2 == null) {
            return;
        }
        Record created_record = actionEvent2.record;
        if (created_record == null) {
            return;
        }
        // contains relies on Record's equals. A new record goes to the top, and moveHeaderToTop
        // then moves the placeholder back to the second slot if the insert pushed it to the third.
        if (!records.contains(created_record)) {
            records.add(0, created_record);
            moveHeaderToTop();
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }


    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ProgressUpdate msg) {

        if (getActivity() == null) return;

        if (records == null || adapter == null) return;

        // Only finished downloads are handled, and the Record travels as the task's tag.
        if (msg.status != FileDownloadStatus.completed) return;

        if (msg.task.getTag() == null) return;

        Record created_record = (Record) msg.task.getTag();

        if (created_record == null) return;

        // Only records with priority 2 and an empty checksum are inserted; other completed
        // downloads leave the list unchanged.
        if (created_record.getPriority() == 2
                && TextUtils.isEmpty(created_record.getChecksum())
        ) {

            if (!records.contains(created_record)) {
                records.add(0, created_record);
                moveHeaderToTop();
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final EventMessage eventMessage) {

        if (eventMessage.code == 11) {

            if (!placeholderAdded) {
                placeholderAdded = true;

                // A record with status 1000 is a placeholder row, not a download.
                if (records.size() < 2) {
                    // With fewer than two rows, appending puts the placeholder at index 0 or 1.
                    // Example: [A] becomes [A, P], while [A, B, C] takes the else branch and
                    // becomes [A, P, B, C].
                    Record record = new Record();
                    record.setStatus(1000);
                    records.add(record);
                } else {
                    Record record = new Record();
                    record.setStatus(1000);
                    records.add(1, record);
                }
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RecordProgressEvent event) {

        if (records == null || adapter == null) return;

        for (Record record : records) {
            // Records are matched by comparing getLength() with the event's recordId; only the
            // first match is enabled and given the new progress.
            if (record.getLength() == event.recordId) {
                record.setEnabled(true);
                record.setProgress(event.progress);
                adapter.notifyDataSetChanged();
                break;
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RecordDeletedEvent event) {

        if (getActivity() == null) return;

        // A recordId of 0 is ignored.
        if (event.recordId == 0 || records == null || adapter == null) return;

        for (Record record : records) {
            if (record.getLength() == event.recordId) {
                // The break right after remove means the for-each iterator is never advanced over
                // the changed list.
                records.remove(record);
                moveHeaderToTop();
                adapter.notifyDataSetChanged();
                updateEmptyView();


                // Unless the event asks to skip it, the offset steps back one page and the next
                // page is fetched at once to fill the freed slot; loadMore drops any duplicates.
                if (!event.skipReload) {

                    adjustPageOffset(1);

                    loadMore();
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RecordRenamedEvent event) {

        if (getActivity() == null || records == null || adapter == null || event == null) return;

        for (int i = 0; i < records.size(); i++) {
            // Matches by getLength() like the other handlers and renames only the first match.
            if (records.get(i).getLength() == event.recordId) {
                records.get(i).setFileName(event.newName);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitEvent event) {

        if (records == null || adapter == null) return;

        for (Record record : records) {
            // The exit event's record is matched by getLength(); the matching row takes its file
            // name and is marked locked.
            if (record.getLength() == event.record.getLength()) {
                record.setFileName(event.record.getFileName());
                record.setLocked(true);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Redraws the list and rechecks the empty view after records change elsewhere; it does nothing
     * before onCreateView has created the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }


    private void removeRecord(Record removedRecord) {

        if (getActivity() == null) return;

        if (removedRecord == null || records == null || adapter == null) return;

        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getLength() == removedRecord.getLength()) {

                records.remove(i);
                moveHeaderToTop();
                adapter.notifyDataSetChanged();
                updateEmptyView();

                // adjustPageOffset(0) steps back exactly one page. Any pending reload is replaced
                // by one 800 ms from now, so several removals in quick succession lead to a single
                // loadMore.
                adjustPageOffset(0);

                if (uiHandler != null) {
                    if (uiHandler.hasMessages(msgReload)) {
                        uiHandler.removeMessages(msgReload);
                    }
                    uiHandler.sendEmptyMessageDelayed(msgReload, 800);
                }

                break;
            }
        }
    }

    /**
     * Fetches the page at pageOffset and appends the rows not already shown. Example: with records
     * [A, B] and a page [B, C], B is dropped by its getLength() match and only C is appended. A
     * null or empty page marks the data exhausted.
     */
    private synchronized void loadMore() {

        if (loadExhausted) return;

        ArrayList<Record> moreData = RecordDao.getInstance().queryPage(getActivity(), pageSize, pageOffset);

        if (moreData == null || moreData.isEmpty()) {
            loadExhausted = true;
            return;
        }

        for (Record record : records) {
            for (Record record2 : moreData) {
                if (record.getLength() == record2.getLength()) {
                    // Each existing record removes at most one matching page row, and the break
                    // stops the inner iterator before it moves over the changed list.
                    moreData.remove(record2);
                    break;
                }
            }
        }

        records.addAll(moreData);
        moveHeaderToTop();
        adapter.notifyDataSetChanged();
        updateEmptyView();

        // Reached only after a non-empty page.
        loadExhausted = false;
    }

    // Keeps the placeholder row (status 1000) in the second position.
    private void moveHeaderToTop() {
        // Example: [P, A, B] becomes [A, P, B]. After N is inserted at the top of [A, P, B] the
        // list is [N, A, P, B], and the second branch swaps it to [N, P, A, B]. These two checks
        // cover one row inserted or removed ahead of the placeholder.
        if (records.size() > 1 && records.get(0).getStatus() == 1000) {
            Collections.swap(records, 0, 1);
        } else if (records.size() > 2 && records.get(2).getStatus() == 1000) {
            Collections.swap(records, 1, 2);
        }
    }

    private void updateEmptyView() {
        // A list that holds only the placeholder counts as empty.
        if (records.isEmpty() || (records.size() == 1 && records.get(0).getStatus() == 1000)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        try {
            // In landscape a placeholder-only list hides the empty view instead. Any exception
            // from reading the configuration is printed and otherwise ignored.
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                if (records.size() == 1 && records.get(0).getStatus() == 1000) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Enters selection mode and refreshes the storage info bar, toolbar, list and menu.
     */
    public void enterSelectionMode() {
        mode = modeSelect;
        setInfoVisible(true);
        updateToolbar(true);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Leaves selection mode and clears the isPaused flag on every record, placeholder included,
     * before it restores the normal toolbar and menu.
     */
    public void clearSelection() {
        mode = modeNormal;
        for (Record r : records) {
            r.setPaused(false);
        }
        setInfoVisible(false);
        updateToolbar(false);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Acts only when the host is ToolsActivity. setAdVisible(edit) is called whenever it is, but
     * the title, home arrow and contentView change only if its toolbar is non-null.
     */
    public void updateToolbar(boolean edit) {

        ToolsActivity activity = null;
        Toolbar toolbar = null;

        if (getActivity() != null && getActivity() instanceof ToolsActivity) {
            activity = (ToolsActivity) getActivity();
            toolbar = activity.toolbar;
            activity.setAdVisible(edit);
        }

        if (toolbar == null) {
            return;
        }

        if (edit) {
            int selected = 0;
            boolean allSelected = true;
            for (Record record : records) {
                if (record.getStatus() == 1000) continue;

                if (record.isPaused()) selected++;
                else allSelected = false;
            }
            // Example: 2 of 5 eligible records selected gives the selectedTitle string with "2"
            // and the not-all-selected icon on the first menu item.
            toolbar.setTitle(getString(StringRes.selectedTitle, selected + ""));
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (allSelected && selected > 0) {
                menu.getItem(0).setIcon(DimenIds.allSelectedIcon);
            } else {
                menu.getItem(0).setIcon(DimenIds.notAllSelectedIcon);
            }
        } else {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbar.setTitle(getString(StringRes.defaultTitle));
        }
        // contentView is hidden during selection and shown again afterwards.
        contentView.setVisibility(edit ? View.GONE : View.VISIBLE);
    }
}
