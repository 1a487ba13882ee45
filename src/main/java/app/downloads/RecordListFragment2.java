/*
 * Shows a list of Record entries loaded from RecordDao and keeps it current from EventBus events:
 * records added, deleted or retitled, download progress, and network or settings changes. A
 * Handler on the constructing thread carries deferred work: hiding the progress dialog after a
 * background delete, a one-second poll that re-posts progress for running tasks, delayed row
 * refreshes, and messages sent back by helper classes. The records list is shared with the
 * adapter, and each handler edits it in place and then notifies the adapter, often also calling
 * reorderPlaceholder and updateEmptyView. An entry with status 1000 serves as a placeholder and is
 * skipped by selection counts, deletion and the emptiness check. Event handlers are registered in
 * onCreateView and unregistered in onDestroyView, which also stops the polling messages.
 */
package app.downloads;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.adapter.RecordListAdapter;

import app.config2.TaskExecutor;

import app.db.RecordDao;

import app.dialogs.ConnectivityUtils;
import app.dialogs.EventHandler;
import app.dialogs.MediaFileActions;
import app.dialogs.PermissionHelper;

import app.download.DownloadEngine;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import event.NetworkChangedEvent;
import app.util3.Messages.ProgressUpdate;
import messages.RecordDeletedEvent;
import app.event.RecordEvent;
import app.bus.EventMessage;

import messages.RecordAddedEvent;
import messages.SettingsChangedEvent;

import res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;

import app.util3.AppSettings2;
import app.util3.EventReporter;
import app.util2.NetworkUtils;
import app.util3.ProgressDialogHelper;
import app.util3.RecordHelper;
import app.util3.RecordUploader;
import app.util3.WakeLockManager;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.greenrobot.eventbus.ThreadMode;

import videodownloader.downloader.videoplayer.activity.LearnActivity2;
import videodownloader.downloader.videoplayer.activity.LightningPreferActivity;
import videodownloader.downloader.videoplayer.activity.ToolsActivity;
import videodownloader.downloader.videoplayer.activity.UserFeedbackActivity;

public class RecordListFragment2 extends Fragment implements View.OnClickListener {
    private View emptyView;
    private Menu menu;
    private ListView listView;
    /**
     * Passed to the adapter in onCreateView after being replaced by the DAO query; every event
     * handler below edits this same list and then notifies the adapter.
     */
    private ArrayList<Record> records;
    private View anchorView;
    private RelativeLayout bannerLayout;
    private RecordListAdapter adapter;
    private View learnView;
    /**
     * Set in onCreateView when a scroll target was passed, and cleared after the first layout pass
     * tries to scroll, so later layouts do not scroll again.
     */
    private boolean scrollToPending;
    /**
     * Becomes true after the first onResume that refreshes records while the banner condition
     * holds.
     */
    private boolean bannerShown;
    /**
     * Guards event type 11 so that this fragment instance inserts at most one placeholder.
     */
    private boolean placeholderAdded;
    public final int modeNormal = 0;
    public final int modeSelect = 1;
    public int selectionMode = modeNormal;
    /**
     * Message codes for messageHandler; code 8 is matched as a literal in the switch.
     */
    private final int msgHideProgress = 1;
    private final int msgRefreshTasks = 2;
    private final int msgUpdateRow = 4;
    /**
     * Ids 4 to 6 belong to the popup menu and the others to the toolbar menu, and each click
     * handler switches on these values.
     */
    private final int menuIdMore = 1;
    private final int menuIdDelete = 2;
    private final int menuIdSelectAll = 3;
    private final int menuIdUpload = 4;
    private final int menuIdSchedule = 5;
    private final int menuIdSelect = 6;
    private final int menuIdFeedback = 8;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * construction must happen on a thread with a looper, normally the main thread.
     */
    private Handler messageHandler;

    public RecordListFragment2() {
        records = new ArrayList<Record>();
        // 1: hide progress, 2: refresh running tasks every second, 4: update a progress row, 8: record message
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case msgHideProgress:
                        ProgressDialogHelper.hideProgressSafely(getActivity());
                        break;
                    case msgRefreshTasks:
                        try {
                            // Each key is looked up again in the map, and the null check covers a
                            // task that is gone by the time of the second read; any exception
                            // while iterating is caught below.
                            Iterator iterator = WakeLockManager.getInstance().getTasks().keySet().iterator();
                            while (iterator.hasNext()) {
                                BaseDownloadTask task = (BaseDownloadTask) WakeLockManager.getInstance().getTasks().get((String) iterator.next());
                                if (task != null && task.getStatus() == FileDownloadStatus.progress) {
                                    // The true flag marks the update as forced, and the
                                    // ProgressUpdate handler refreshes a row on a progress status
                                    // only when it is forced, so rows on that path update at most
                                    // once per poll.
                                    EventBus.getDefault().post(new ProgressUpdate(task, true));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Rescheduling in finally keeps the poll running after a failure,
                            // until onDestroyView removes message 2.
                            messageHandler.sendEmptyMessageDelayed(msgRefreshTasks, 1000L);
                        }
                        break;
                    case msgUpdateRow:
                        ProgressUpdate progressUpdate = (ProgressUpdate) message.obj;
                        if (progressUpdate != null) {
                            // The info is queried when the message runs, which for paused events
                            // is 200 ms after the event, so the row shows the state at that
                            // moment.
                            progressUpdate.info = DownloadEngine.getInstance().queryInfo(progressUpdate.key);
                            if (adapter != null && listView != null) {
                                adapter.updateProgressRow(progressUpdate, listView);
                            }
                        }
                        break;
                    case 8:
                        // Helper messages go to RecordHelper, and any record it hands back to the
                        // callback starts downloading.
                        RecordHelper.processMessage(getContext(), message, adapter, new RecordHelper.RecordCallback() {
                            @Override
                            public void accept(Record record) {
                                EventHandler.getInstance().startDownload(getContext(), record);
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * The popup is anchored to anchorView and aligned to the end edge; its choices are routed
     * through onPopupItemSelected.
     */
    private void showOverflowMenu() {
        PopupMenu popupMenu = new PopupMenu(getContext(), anchorView);
        popupMenu.getMenu().add(0, menuIdUpload, 0, getString(StringRes.uploadRecordsTitle));
        popupMenu.getMenu().add(0, menuIdSchedule, 0, getString(StringRes.scheduleRecordsTitle));
        popupMenu.getMenu().add(0, menuIdSelect, 0, getString(StringRes.selectTitle));
        popupMenu.setGravity(Gravity.END);
        popupMenu.setOnMenuItemClickListener(this::onPopupItemSelected);
        popupMenu.show();
    }

    private void updateEmptyView() {
        // The empty view shows when there are no records or only the placeholder: [] or [P] give
        // VISIBLE, while [P, a] or [a] give GONE.
        if (!records.isEmpty() && (records.size() != 1 || records.get(0).getStatus() != 1000)) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        try {
            // In landscape a lone placeholder hides the empty view anyway; an exception here, such
            // as from a detached activity, is only logged.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && records.size() == 1 && records.get(0).getStatus() == 1000) {
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAllRecords() {
        // Passes the handler so RecordHelper can report back through messages.
        RecordHelper.processCachedRecords(getContext(), records, messageHandler);
    }

    private void scanForRecords() {
        // Results arrive through messageHandler.
        MediaFileActions.refreshAllRecords(getContext(), messageHandler);
    }

    private void openLearnActivity(View view) {
        // Tips are turned off and an event is reported before the learn screen opens.
        AppSettings2.getInstance(getActivity()).setShowTips(false);
        EventReporter.sendDirect(getActivity(), StringResolver.resolve("", ""),
                StringResolver.resolve("", ""));
        Intent intent = new Intent(getActivity(), LearnActivity2.class);
        intent.putExtra(StringResolver.resolve("", ""),
                StringResolver.resolve("", ""));
        getActivity().startActivity(intent);
    }

    /**
     * Records are matched by getLength() across this class. For example, a target of 42 held by
     * the entry at index 3 scrolls to position 3. The pending flag is cleared even when nothing
     * matches, so the search runs once.
     */
    private void scrollToRecord(long recordLength) {
        if (scrollToPending) {
            int i = 0;
            while (true) {
                if (i < records.size()) {
                    if (records.get(i).getLength() == recordLength) {
                        listView.smoothScrollToPosition(i);
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            scrollToPending = false;
        }
    }

    private void rescanRecords() {
        MediaFileActions.refreshAllRecords(getContext(), messageHandler);
    }

    /**
     * Passed as the deferred action when storage permission must be requested first, and runs the
     * same processing as the direct path.
     */
    private void deleteSelected() {
        RecordHelper.processSiteRecords(getContext(), records, messageHandler, getString(StringRes.scheduleRecordsMessage));
    }

    private boolean onPopupItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case menuIdUpload:
                // After the upload the whole list is redrawn and a toast confirms it.
                RecordUploader.uploadRecords(getContext(), records);
                adapter.notifyDataSetChanged();
                MediaFileActions.showToast(getContext(), getString(StringRes.uploadRecordsDone), 1);
                break;
            case menuIdSchedule:
                // When the helper returns true the processing runs right away; otherwise
                // deleteSelected was handed over to run later.
                if (PermissionHelper.requestStoragePermissions(getActivity(), this::deleteSelected)) {
                    RecordHelper.processSiteRecords(getContext(), records, messageHandler, getString(StringRes.scheduleRecordsMessage));
                }
                break;
            case menuIdSelect:
                enterSelectionMode();
                break;
        }
        // Every popup click is reported as consumed, including unknown ids.
        return true;
    }

    // Keeps the placeholder entry (status 1000) at the second position.
    private void reorderPlaceholder() {
        // For [P, a, b] the result is [a, P, b]. After a new record goes in at the top of [a, P,
        // b], giving [n, a, P, b], index 2 holds P and a swap of 1 and 2 gives [n, P, a, b].
        // Removing a from [a, P, b] leaves [P, b], which becomes [b, P].
        if (records.size() > 1 && records.get(0).getStatus() == 1000) {
            Collections.swap(records, 0, 1);
        } else if (records.size() > 2 && records.get(2).getStatus() == 1000) {
            Collections.swap(records, 1, 2);
        }
    }

    private void updateBannerVisibility() {
        // Event callbacks can run before the view exists or after detach, so this method returns
        // early without the banner or a context.
        if (bannerLayout == null || getContext() == null) {
            return;
        }
        // The banner is hidden when the device is connected and either this is the first run or
        // Wi-Fi is up, and cached records are then refreshed on TaskExecutor, off the calling
        // thread.
        if (NetworkUtils.isNetworkConnected(getContext()) && (AppSettings2.getInstance(getContext()).isFirstRun() || NetworkUtils.isWifiConnected(getContext()))) {
            bannerLayout.setVisibility(View.GONE);
            TaskExecutor.getInstance().execute(() -> updateAllRecords());
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the mode and the scroll target under resolved keys; onCreateView reads only the long,
     * and its default of -1 means no scroll.
     */
    public static RecordListFragment2 newInstance(int mode, long scrollToId) {
        RecordListFragment2 fragment = new RecordListFragment2();
        Bundle args = new Bundle();
        args.putInt(StringResolver.resolve("", ""), mode);
        args.putLong(StringResolver.resolve("", ""), scrollToId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // getString needs an attached fragment, so an unattached fragment builds nothing.
        if (!isAdded()) {
            return;
        }
        this.menu = menu;
        // The menu is cleared and rebuilt on each invalidation, so it always matches
        // selectionMode.
        menu.clear();
        if (selectionMode != modeNormal) {
            // The loop stops at the first unselected non-placeholder record; the all-selected icon
            // needs at least one real record, so a list holding only the placeholder shows the
            // not-all icon.
            boolean allSelected = true;
            boolean hasRecords = false;
            for (Record record : records) {
                if (record.getStatus() == 1000) {
                    continue;
                }
                hasRecords = true;
                if (!record.isPaused()) {
                    allSelected = false;
                    break;
                }
            }
            // The select-all item is added first, and setSelectionTitle depends on that when it
            // calls menu.getItem(0).
            MenuItem selectItem = menu.add(0, menuIdSelectAll, 0, getString(StringRes.selectAllTitle).toLowerCase());
            if (allSelected && hasRecords) {
                selectItem.setIcon(DrawableIds.allSelectedIcon);
            } else {
                selectItem.setIcon(DrawableIds.notAllSelectedIcon);
            }
            // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the item always sits on the toolbar.
            MenuItemCompat.setShowAsAction(selectItem, 2);
            MenuItem deleteItem = menu.add(0, menuIdDelete, 0, getString(StringRes.deleteTitle).toLowerCase());
            deleteItem.setIcon(DrawableIds.deleteIcon);
            MenuItemCompat.setShowAsAction(deleteItem, 2);
        } else {
            // In normal mode the feedback and more items have empty titles and show only icons.
            MenuItem feedbackItem = menu.add(0, menuIdFeedback, 0, "");
            feedbackItem.setIcon(DrawableIds.feedbackIcon);
            MenuItemCompat.setShowAsAction(feedbackItem, 2);
            MenuItem moreItem = menu.add(0, menuIdMore, 0, "");
            moreItem.setIcon(DrawableIds.moreIcon);
            MenuItemCompat.setShowAsAction(moreItem, 2);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(LayoutRes.recordListFragment, null);
        // A scan is queued for when the engine is ready; on API 34 and later it is queued even
        // when the engine already reports ready.
        if (!DownloadEngine.getInstance().isReady() || Build.VERSION.SDK_INT >= 34) {
            DownloadEngine.getInstance().whenReady(() -> scanForRecords());
        }
        // Replaces the list created in the constructor, so the adapter below receives the DAO
        // result.
        records = RecordDao.getInstance().queryAll(getActivity());
        // The scroll target is a length value, and -1 means none was given.
        long targetRecordLength = getArguments().getLong(StringResolver.resolve("", ""), -1L);
        scrollToPending = targetRecordLength > -1;
        // The mode resets whenever the view is recreated.
        selectionMode = modeNormal;
        anchorView = view.findViewById(ViewIds.popupAnchor);
        bannerLayout = view.findViewById(ViewIds.bannerLayout);
        bannerLayout.setOnClickListener(this);
        listView = view.findViewById(ViewIds.recordList);
        emptyView = view.findViewById(ViewIds.emptyView);
        adapter = new RecordListAdapter(this, records);
        listView.setAdapter(adapter);
        learnView = view.findViewById(ViewIds.learnView);
        // The learn entry shows only for users who are not pro, with a tier of at least 31 and the
        // entry enabled; otherwise it is hidden.
        if (!MediaFileActions.isProUser(getActivity()) && AppSettings2.getInstance(getActivity()).getTier() >= 31 && ConnectivityUtils.isLearnEntryEnabled(getActivity())) {
            learnView.setOnClickListener(this::openLearnActivity);
        } else {
            learnView.setVisibility(View.GONE);
        }
        // Fires on every layout pass, but scrollToRecord acts only while scrollToPending is set.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> scrollToRecord(targetRecordLength));
        // Paired with the unregister in onDestroyView, so events stop reaching this fragment once
        // its views are released.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Invalidating the options menu makes onCreateOptionsMenu rebuild it with the select-all and
     * delete items.
     */
    public void enterSelectionMode() {
        selectionMode = modeSelect;
        setSelectionTitle(true);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        Handler handler = messageHandler;
        if (handler != null) {
            // Removing messages 2, 1 and 8 stops the polling loop, which onResume starts again.
            handler.removeMessages(2);
            messageHandler.removeMessages(1);
            messageHandler.removeMessages(8);
        }
    }

    /**
     * Works only when the host is a ToolsActivity with a toolbar, and otherwise returns after
     * passing nothing on. The selected case needs menu to already hold the select-all item at
     * index 0. For [a selected, P, b unselected] the count is 1 and the not-all icon is shown.
     */
    public void setSelectionTitle(boolean enabled) {
        ToolsActivity activity = null;
        Toolbar toolbar = null;
        if (getActivity() != null && getActivity() instanceof ToolsActivity) {
            activity = (ToolsActivity) getActivity();
            toolbar = activity.toolbar;
            activity.setAdVisible(enabled);
        }
        if (toolbar == null) {
            return;
        }
        if (enabled) {
            boolean allSelected = true;
            int[] countHolder = {0};
            // The paused flag serves as each row's selection mark, and placeholders are not
            // counted.
            for (Record record : records) {
                if (record.getStatus() == 1000) continue;
                if (record.isPaused()) {
                    countHolder[0]++;
                } else {
                    allSelected = false;
                }
            }
            toolbar.setTitle(getString(StringRes.selectedCountTitle, "" + countHolder[0]));
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (allSelected && countHolder[0] > 0) {
                menu.getItem(0).setIcon(DrawableIds.allSelectedIcon);
            } else {
                menu.getItem(0).setIcon(DrawableIds.notAllSelectedIcon);
            }
        } else {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbar.setTitle(getString(StringRes.recordsTitle));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The home arrow shown in selection mode leaves that mode.
            case android.R.id.home:
                exitSelectionMode();
                break;
            case menuIdMore:
                showOverflowMenu();
                break;
            case menuIdDelete:
                // Selection mode ends first, but the paused flags are still set, so the loop below
                // still finds the selected records.
                selectionMode = modeNormal;
                setSelectionTitle(false);
                adapter.notifyDataSetChanged();
                getActivity().supportInvalidateOptionsMenu();
                // The selected records are copied into a separate list, so the background delete
                // does not iterate the live list that event handlers change.
                ArrayList recordList = new ArrayList();
                for (Record record : records) {
                    if (record.isPaused() && record.getStatus() != 1000) {
                        recordList.add(record);
                    }
                }
                if (!recordList.isEmpty()) {
                    ProgressDialogHelper.showOrUpdateProgress(getActivity(),
                            getString(StringRes.deleteTitle).toLowerCase() + StringResolver.resolve("", ""), false);
                    // Deletion runs on TaskExecutor, and deleteRecords hides the dialog through
                    // message 1 when it finishes.
                    TaskExecutor.getInstance().post(() -> {
                        deleteRecords(recordList);
                    });
                }
                break;
            case menuIdSelectAll:
                // Select-all toggles: with 3 of 3 real records selected it clears them all, and
                // with 2 of 3 it selects all. With no real records, total and selected are both 0
                // and nothing changes.
                int total = 0;
                int selected = 0;
                for (Record record : records) {
                    if (record.getStatus() == 1000) continue;
                    ++total;
                    if (record.isPaused()) {
                        ++selected;
                    }
                }
                if (total == selected) {
                    for (Record record : records) {
                        if (record.getStatus() == 1000) continue;
                        record.setPaused(false);
                    }
                } else {
                    for (Record record : records) {
                        if (record.getStatus() == 1000) continue;
                        record.setPaused(true);
                    }
                }
                setSelectionTitle(true);
                adapter.notifyDataSetChanged();
                break;
            case menuIdFeedback:
                startActivity(new Intent(getContext(), UserFeedbackActivity.class));
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only one polling loop is started; a second one would double the rate of forced progress
        // posts.
        if (messageHandler != null && !messageHandler.hasMessages(2)) {
            messageHandler.sendEmptyMessageDelayed(msgRefreshTasks, 1000L);
        }
        // When the engine is not yet ready, a rescan waits for it.
        if (!DownloadEngine.getInstance().isReady()) {
            DownloadEngine.getInstance().whenReady(() -> rescanRecords());
        }
        if (bannerLayout == null || getContext() == null) {
            return;
        }
        // This is the same condition used in updateBannerVisibility. On the first resume that
        // meets it, records refresh and bannerShown is set; later resumes refresh only while the
        // banner is still visible. The banner is hidden in both cases.
        if (NetworkUtils.isNetworkConnected(getContext()) && (AppSettings2.getInstance(getContext()).isFirstRun() || NetworkUtils.isWifiConnected(getContext()))) {
            boolean shouldUpdate = !bannerShown;
            if (!shouldUpdate && bannerLayout.getVisibility() == View.VISIBLE) {
                updateBannerVisibility();
            }
            if (shouldUpdate) {
                updateBannerVisibility();
                bannerShown = true;
            }
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    public void exitSelectionMode() {
        // Selection flags are cleared on every entry, the placeholder included, before the rows
        // are redrawn.
        selectionMode = modeNormal;
        for (Record record : records) {
            record.setPaused(false);
        }
        setSelectionTitle(false);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    public void hideHeaderViews() {
        if (learnView != null) {
            learnView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a worker thread with its own copy of the list, and placeholders are skipped. The
     * finally block sends msgHideProgress even after a failure, so the dialog is hidden.
     */
    private void deleteRecords(ArrayList<Record> records) {
        try {
            Iterator iterator = records.iterator();
            while (iterator.hasNext()) {
                Record downloadInfo = (Record) iterator.next();
                if (downloadInfo.getStatus() != 1000) {
                    MediaFileActions.deleteRecord(getContext(), downloadInfo);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(msgHideProgress);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the banner opens the preferences when connected; otherwise it launches an
        // intent for a resolved action, and any failure to start it is only logged.
        if (view.getId() == ViewIds.bannerLayout) {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                openLightningPrefs();
            } else {
                try {
                    Intent intent = new Intent(StringResolver.resolve("", ""));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Event type 11 inserts a single placeholder at index 1 when there are two or more
        // records, and otherwise appends it: [a] becomes [a, P], [a, b] becomes [a, P, b], and []
        // becomes [P].
        if (event.type == 11 && !placeholderAdded) {
            placeholderAdded = true;
            Record placeholder;
            if (records.size() < 2) {
                placeholder = new Record();
                placeholder.setStatus(1000);
                records.add(placeholder);
            } else {
                placeholder = new Record();
                placeholder.setStatus(1000);
                records.add(1, placeholder);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);
    }

    public void openLightningPrefs() {
        startActivity(new Intent(getContext(), LightningPreferActivity.class));
    }

    public void refreshAdapter() {
        // Adapter refresh and the empty-view check happen only once onCreateView has built the
        // adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordDeletedEvent event) {
        // An id of 0 is ignored.
        if (getActivity() == null || event.recordId == 0L || records == null || adapter == null) {
            return;
        }
        Iterator iterator = records.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Record generalDetail = (Record) iterator.next();
                if (generalDetail.getLength() == event.recordId) {
                    // The loop breaks right after remove, because advancing the iterator after a
                    // structural change would throw ConcurrentModificationException.
                    records.remove(generalDetail);
                    reorderPlaceholder();
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                    break;
                }
            } else {
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgressUpdate progressUpdate) {
        String holderKey = progressUpdate.key;
        // Updates without a key, or arriving before the views exist, are dropped.
        if (getActivity() == null || TextUtils.isEmpty(holderKey) || records == null || adapter == null || listView == null) {
            return;
        }
        switch (progressUpdate.status) {
            case FileDownloadStatus.completed:
                // The task's tag carries the finished Record, which is matched to the list entry
                // by length, and the entry takes its priority.
                Record updatedRecord = (Record) progressUpdate.task.getTag();
                Iterator iterator = records.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        Record recordDetail = (Record) iterator.next();
                        if (recordDetail.getLength() == updatedRecord.getLength()) {
                            recordDetail.setPriority(updatedRecord.getPriority());
                            // Priority 2 drops the entry from the list, copying the file name
                            // first when a token is present and setting the total bytes when it
                            // has a title. Priority 4 refreshes only its row.
                            if (recordDetail.getPriority() == 2) {
                                if (!TextUtils.isEmpty(recordDetail.getToken())) {
                                    recordDetail.setFileName(updatedRecord.getFileName());
                                }
                                records.remove(recordDetail);
                                reorderPlaceholder();
                                if (recordDetail.hasTitle()) {
                                    recordDetail.setFileSize(progressUpdate.task.getLargeFileTotalBytes());
                                }
                                adapter.notifyDataSetChanged();
                                updateEmptyView();
                            } else if (recordDetail.getPriority() == 4) {
                                adapter.updateProgressRow(progressUpdate, listView);
                            }
                            break;
                        }
                    } else {
                        break;
                    }
                }
                break;
            case FileDownloadStatus.paused:
                if (messageHandler != null) {
                    // Paused updates are deferred 200 ms through msgUpdateRow, which queries fresh
                    // info before redrawing the row.
                    Message message = Message.obtain();
                    message.what = msgUpdateRow;
                    message.obj = progressUpdate;
                    messageHandler.sendMessageDelayed(message, 200L);
                }
                break;
            case FileDownloadStatus.connected:
                adapter.updateProgressRow(progressUpdate, listView);
                break;
            case FileDownloadStatus.progress:
                // Only forced updates from the one-second poll redraw a row, so unforced progress
                // events never redraw rows here.
                if (progressUpdate.forced) {
                    adapter.updateProgressRow(progressUpdate, listView);
                }
                break;
            default:
                // Any status not listed above redraws the row at once.
                adapter.updateProgressRow(progressUpdate, listView);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordEvent event) {
        if (event.record == null || records == null || adapter == null) {
            return;
        }
        Iterator iterator = records.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Record detail = (Record) iterator.next();
                // The matched entry takes the new title and download count in place, and the list
                // is redrawn.
                if (detail.getLength() == event.record.getLength()) {
                    detail.setTitle(event.record.getTitle());
                    detail.setDownloadCount(event.record.getDownloadCount());
                    adapter.notifyDataSetChanged();
                    break;
                }
            } else {
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordAddedEvent event) {
        if (getActivity() == null || event.record == null || records == null || adapter == null) {
            return;
        }
        Iterator iterator = records.iterator();
        while (true) {
            if (iterator.hasNext()) {
                Record recordDetail = (Record) iterator.next();
                // A record whose length is already listed is ignored. Otherwise it goes in at the
                // top, and the placeholder is moved back to index 1.
                if (recordDetail.getLength() == event.record.getLength()) {
                    break;
                }
            } else {
                records.add(0, event.record);
                reorderPlaceholder();
                adapter.notifyDataSetChanged();
                updateEmptyView();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangedEvent event) {
        // Connectivity changes rerun the banner check, which may trigger a background record
        // refresh.
        updateBannerVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SettingsChangedEvent event) {
        // Settings changes rerun the same banner check, since it reads the first-run setting.
        updateBannerVisibility();
    }
}
