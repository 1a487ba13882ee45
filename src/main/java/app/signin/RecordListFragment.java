/*
 * Shows a paged list of Record rows read from RecordDao, eight per page, and keeps it in step with
 * EventBus events that add, update or remove rows. When scrolling stops at the end of the list,
 * pageIndex is raised and the next page is appended, minus any row whose getLength() value is
 * already listed. A select mode, entered from the menu or the select bar, treats each record's
 * paused flag as its checked mark. Bulk rename and processRecord work in that mode runs on
 * TaskExecutor and reports back through a Handler that rolls pageIndex back and reloads. onStop
 * and onResume share launchingExternal and pendingLockCheck to decide whether to replace this
 * screen when the user returns.
 */
package app.signin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import app.badge.TipBadge;
import videodownloader.downloader.videoplayer.activity.BaseActivity;
import lockbase.HostActivity;
import app.bus.EventMessage;
import messages.RecordProgressEvent;
import messages.RecordDeletedEvent;
import app.util3.Messages.ProgressUpdate;
import app.bus.TipRefreshEvent;
import app.db.RecordDao;
import app.dialogs.ConfigStore;
import app.dialogs.MediaFileActions;
import app.events.ActionEvent;
import app.events.ActionEvent2;
import app.media.ArrayUtils;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;
import app.config2.TaskExecutor;
import app.ui.records.RecordListAdapter;
import app.util3.AndroidUtils;
import app.util3.AppSettings;
import app.util3.AppSettings2;
import app.util3.CommonUtils;
import app.util3.EventReporter;
import app.util3.ProgressDialogHelper;
import app.util3.StorageInfo;
import app.util3.WakeLockManager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.tool360.activity.LockSelectActivity;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import videodownloader.downloader.videoplayer.activity.ToolsActivity;
import videodownloader.downloader.videoplayer.activity.ViewWebActivity;

public class RecordListFragment extends BaseFragment implements View.OnClickListener {

    private TextView hintText;
    private View hintContainer;
    /**
     * The two values selectMode takes; onPrepareOptionsMenu shows the edit, delete and export
     * items only in modeSelect, and the enter item only in modeNormal.
     */
    public final int modeNormal = 0;
    public final int modeSelect = 1;
    public int selectMode = modeNormal;
    private final int msgProcessed = 1;
    private final int msgRenamed = 2;
    private LinearLayout normalBar;
    private View shareButton;
    private View selectBar;
    private TextView unlockHintText;

    private View toolsButtons;

    private View lockButton;

    private AlertDialog deleteDialog;
    /**
     * Rows asked for per RecordDao page query, and also the divisor rollbackPage uses to turn a
     * processed count into pages.
     */
    private final int maxPageSize = 8;
    /**
     * Created lazily by showLeftTip; while null, a TipRefreshEvent skips this badge.
     */
    private TipBadge leftTipHelper;
    private TipBadge rightTipHelper;
    private View leftTipAnchor;
    private View rightTipAnchor;
    /**
     * Width of the right anchor, measured after layout; until then it is 0, so both badge offsets
     * are 0.
     */
    private int anchorWidth;


    /**
     * List handed to the adapter; every change below is followed by notifyDataSetChanged and,
     * where the size may change, updateEmptyView.
     */
    private ArrayList<Record> records = new ArrayList<>();
    /**
     * Filled by the delete menu action and read by the background rename loop it starts.
     */
    private ArrayList<Record> selectedRecords = new ArrayList<>();
    private HostActivity host;
    private RecordListAdapter adapter;
    private View emptyView;
    // msgProcessed: selected records were processed, msgRenamed: record files were renamed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgProcessed) {
                ProgressDialogHelper.dismissProgress(getActivity());
                if (adapter != null) {
                    // The worker has already rolled pageIndex back, so this re-queries an earlier
                    // page and appends only the rows not yet listed.
                    loadMoreRecords();
                }
            } else if (msg.what == msgRenamed) {
                ProgressDialogHelper.dismissProgress(getActivity());
                // Checked after dismissing the progress, because the fragment may have been
                // detached while the worker ran.
                if (getActivity() == null) {
                    return;
                }
                // completedCount holds the number of files renamed in this batch, counted by
                // renameRecordFile in non-silent mode.
                String result = getActivity().getString(StringRes.msg_count, completedCount) + " "
                        + getActivity().getString(StringRes.msg_count_suffix);
                CommonUtils.showMessage(getActivity(), result);
                if (adapter != null) {
                    loadMoreRecords();
                }
            }
        }
    };
    /**
     * Zero-based page number passed to queryPageOffset; raised on scroll-to-end, lowered by
     * rollbackPage, reset to 0 in onDestroy.
     */
    private int pageIndex;
    private Menu menu;
    private View unlockBanner;
    /**
     * Written by onScroll and read by onScrollStateChanged, so a page loads only once the scroll
     * comes to rest at the end.
     */
    private boolean atListEnd = false;
    private int completedCount = 0;
    private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set by onStop unless launchingExternal was true; onResume then swaps this screen out when a
     * region is stored.
     */
    private boolean pendingLockCheck;

    /**
     * Set just before this fragment opens another screen itself, so the onStop that follows does
     * not set pendingLockCheck.
     */
    public boolean launchingExternal;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HostActivity; any other context makes this cast throw
        // ClassCastException.
        host = (HostActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered here and unregistered in onDestroy, so events can arrive before onCreateView;
        // the handlers below return while adapter is null.
        EventBus.getDefault().register(this);
        if (host != null) {
            host.onListCreated();
        }
        // The first page is loaded before any view exists; on a new instance pageIndex is 0.
        records = RecordDao.getInstance().queryPageOffset(host, maxPageSize, pageIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater
                .inflate(LayoutRes.fragment_records, null);

        hintText = view.findViewById(ViewIds.tv_hint);
        hintContainer = view.findViewById(ViewIds.layout_hint);
        ListView lv = view.findViewById(ViewIds.list_records);
        emptyView = view.findViewById(ViewIds.layout_empty);
        adapter = new RecordListAdapter(this, records);
        lv.setAdapter(adapter);
        updateEmptyView();
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each idle at the end advances one page, even if the previous query added
                // nothing. Example: first visible 0, 8 visible, 8 total gives atListEnd true, so
                // page 1 is asked for.
                if (atListEnd && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
                    pageIndex++;
                    loadMoreRecords();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Example: rows 4 to 11 visible of 12 gives 4 + 8 == 12, so the end is reached;
                // rows 3 to 10 gives 11, so it is not.
                atListEnd = ((firstVisibleItem + visibleItemCount) == totalItemCount);

            }
        });

        lockButton = view.findViewById(ViewIds.btn_lock);
        lockButton.setOnClickListener(this);
        ((TextView) view.findViewById(ViewIds.tv_label_first)).setTextColor(getResources().getColor(ColorIds.tint_first));
        ((ImageView) view.findViewById(ViewIds.iv_icon_first)).setColorFilter(ContextCompat.getColor(host, ColorIds.tint_first),
                PorterDuff.Mode.SRC_IN);
        ((TextView) view.findViewById(ViewIds.tv_label_second)).setTextColor(getResources().getColor(ColorIds.tint_second));
        ((ImageView) view.findViewById(ViewIds.iv_icon_second)).setColorFilter(ContextCompat.getColor(host, ColorIds.tint_second),
                PorterDuff.Mode.SRC_IN);
        view.findViewById(ViewIds.btn_web).setOnClickListener(this);

        leftTipAnchor = view.findViewById(ViewIds.btn_tool_left);
        leftTipAnchor.setOnClickListener(this);
        rightTipAnchor = view.findViewById(ViewIds.btn_tool_right);
        rightTipAnchor.setOnClickListener(this);

        // Posted so the anchor has been laid out and getWidth() returns its real width before the
        // badges are placed.
        rightTipAnchor.post(this::layoutTipAnchors);

        toolsButtons = view.findViewById(ViewIds.layout_tools);
        unlockBanner = view.findViewById(ViewIds.layout_unlock);
        // The unlock banner is shown and clickable only while no region is stored.
        if (!TextUtils.isEmpty(AppSettings2.getInstance(getActivity()).getRegion())) {
            unlockBanner.setVisibility(View.GONE);
        } else {
            unlockBanner.setVisibility(View.VISIBLE);
            unlockBanner.setOnClickListener(this);
        }

        ActionBar actionBar = host.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringRes.title_records);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        selectBar = view.findViewById(ViewIds.layout_select);
        selectBar.setOnClickListener(this);
        view.findViewById(ViewIds.btn_select).setOnClickListener(this);
        shareButton = view.findViewById(ViewIds.btn_share);
        shareButton.setOnClickListener(this);
        unlockHintText = view.findViewById(ViewIds.tv_unlock_hint);
        unlockHintText.setOnClickListener(this);
        normalBar = view.findViewById(ViewIds.layout_bar);
        host.setupBar(normalBar);

        // Resets the retry count to 0 each time the view is built; it is saved only when it was
        // positive.
        if (AppSettings.getInstance(host).getRetryCount() > 0) {
            AppSettings.getInstance(host).setRetryCount(0);
            AppSettings.getInstance(host).save(host);
        }

        // Marks the ConfigStore initialized once; later view creations find it set and skip the
        // save.
        if (!ConfigStore.getInstance(host).isInitialized()) {
            ConfigStore.getInstance(host).setInitialized(true);
            ConfigStore.getInstance(host).save(host);
        }

        EventReporter.sendDirect(host, StringResolver.resolve("", ""),
                StringResolver.resolve("", ""));

        return view;
    }

    /**
     * Toggles the empty-state view from the current size of records; called after every add or
     * remove.
     */
    private void updateEmptyView() {

        if (records.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Both badges use the right anchor's width, measured here once layout has run.
     */
    private void layoutTipAnchors() {
        anchorWidth = rightTipAnchor.getWidth();
        showLeftTip();
        showRightTip();
    }


    /**
     * Appends the page at pageIndex. Each listed record drops at most one fetched row with the
     * same getLength(). Example: listed {5, 7} and fetched {7, 9} leaves {9} to append.
     */
    private synchronized void loadMoreRecords() {
        ArrayList<Record> nextRecords = RecordDao.getInstance().queryPageOffset(getActivity(), maxPageSize,
                pageIndex);
        // Skip records that are already listed
        for (Record existing : records) {
            for (Record next : nextRecords) {
                if (existing.getLength() == next.getLength()) {
                    // The break is needed because continuing a for-each after removing from its
                    // list throws ConcurrentModificationException.
                    nextRecords.remove(next);
                    break;
                }
            }
        }
        // A page that brings nothing new leaves the list and adapter untouched, but pageIndex
        // stays where the caller put it.
        if (!nextRecords.isEmpty()) {
            records.addAll(nextRecords);
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    /**
     * Stores the index in the arguments bundle; the instance starts with pageIndex 0 and empty
     * selection state.
     */
    public static RecordListFragment newInstance(int index) {
        RecordListFragment fragment = new RecordListFragment();
        Bundle args = new Bundle();
        args.putInt(StringResolver.resolve("", ""), index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false, leaving the item unhandled, when the fragment is not active or has no
        // activity.
        if (!isActive() || getActivity() == null) {
            return false;
        }
        // The home arrow acts as back in normal mode and leaves select mode otherwise.
        if (item.getItemId() == android.R.id.home) {
            if (selectMode == modeNormal) {
                getActivity().onBackPressed();
            } else {
                exitSelectMode();
            }
        } else if (item.getItemId() == ViewIds.action_enter) {
            selectBar.setVisibility(View.VISIBLE);
            normalBar.setVisibility(View.GONE);
            if (TextUtils.isEmpty(AppSettings2.getInstance(host).getRegion())) {
                shareButton.setVisibility(View.GONE);
                unlockHintText.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(AppSettings2.getInstance(host).getAddress())) {
                unlockHintText.setText(getString(StringRes.unlock_hint));
            }
        } else if (item.getItemId() == ViewIds.action_delete) {
            // Collects the checked rows with status 2 whose file exists on disk; on confirmation
            // each is passed to renameRecordFile on a worker.
            if (selectedRecords == null) {
                selectedRecords = new ArrayList<Record>();
            }
            // Reset before the batch, so the count shown by the msgRenamed handler covers only
            // this run.
            completedCount = 0;
            selectedRecords.clear();
            for (Record record : records) {
                if (record.isPaused() && record.getStatus() == 2) {
                    File file = new File(record.getFilePath(getActivity()));
                    if (file.exists()) {
                        selectedRecords.add(record);
                    }
                }
            }
            // With nothing collected, no dialog appears and the fragment simply returns to normal
            // mode.
            if (!selectedRecords.isEmpty()) {
                deleteDialog = host.showConfirmDialog(
                        getString(selectedRecords.size() > 1 ? StringRes.confirm_title_many : StringRes.confirm_title_one, selectedRecords.size()),
                        getString(StringRes.confirm_message),
                        host.getString(StringRes.action_confirm), host.getString(StringRes.cancel),
                        new confirm.ConfirmDialog.ActionCallback() {

                            @Override
                            public void onConfirm() {
                                // The progress dialog is shown on this thread before the work is
                                // posted; the msgRenamed handler dismisses it.
                                ProgressDialogHelper.showOrUpdateProgress(
                                        getActivity(),
                                        getString(StringRes.action_confirm).toLowerCase()
                                                + StringResolver.resolve("", ""), false);
                                TaskExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // A one-element array lets the anonymous Runnable change a
                                        // counter, because captured locals must be effectively
                                        // final.
                                        int[] i = new int[1];
                                        i[0] = 0;
                                        try {
                                            for (Record rec : selectedRecords) {
                                                // false means no per-file toast; each success adds
                                                // to completedCount instead.
                                                renameRecordFile(rec, false);
                                                i[0]++;
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs even if a rename throws partway, so the
                                            // progress is always dismissed; i[0] then counts the
                                            // records handled before the exception.
                                            if (handler != null) {
                                                // Steps pageIndex back by the handled count so the
                                                // reload re-reads an earlier page. Example: 3
                                                // handled gives 3 / 8 + 1 = 1 page back.
                                                rollbackPage(i[0]);
                                                handler.sendEmptyMessage(msgRenamed);
                                            }
                                        }

                                    }
                                });
                                // The UI returns to normal mode at once while the renames carry on
                                // in the background.
                                selectMode = modeNormal;
                                setHintVisible(false);
                                updateActionBar(false);
                                adapter.notifyDataSetChanged();
                                host.supportInvalidateOptionsMenu();
                            }
                        });

            } else {
                selectMode = modeNormal;
                setHintVisible(false);
                updateActionBar(false);
                adapter.notifyDataSetChanged();
                getActivity().supportInvalidateOptionsMenu();
            }
        } else if (item.getItemId() == ViewIds.action_edit) {
            // Select-all toggle over rows whose status is not 1000. Example: 3 eligible with 2
            // checked gives total 3 and check 2, so all 3 become checked.
            int total = 0;
            int check = 0;
            for (Record record : records) {
                if (record.getStatus() != 1000) {
                    total++;
                    if (record.isPaused()) {
                        check++;
                    }
                }
            }
            // With no eligible rows, total and check are both 0, so the uncheck branch runs and
            // changes nothing.
            if (total == check) {
                for (Record record : records) {
                    if (record.getStatus() != 1000) {
                        record.setPaused(false);
                    }
                }
            } else {
                for (Record record : records) {
                    if (record.getStatus() != 1000) {
                        record.setPaused(true);
                    }
                }
            }
            updateActionBar(true);
            adapter.notifyDataSetChanged();
        } else if (item.getItemId() == ViewIds.action_export) {
            // On confirmation, select mode is left first; the checked rows are collected
            // afterwards, since leaving it this way does not clear the paused flags.
            MediaFileActions.showTwoButtonDialog(host, "",
                    getString(StringRes.export_message),
                    getString(StringRes.ok),
                    getString(StringRes.cancel), new confirm.ConfirmDialog.ActionCallback() {

                        @Override
                        public void onConfirm() {
                            selectMode = modeNormal;
                            setHintVisible(false);
                            updateActionBar(false);
                            adapter.notifyDataSetChanged();
                            getActivity().supportInvalidateOptionsMenu();

                            // Local list shadows the field, so the delete action's selectedRecords
                            // is left as it was.
                            final ArrayList<Record> selectedRecords = new ArrayList<Record>();
                            for (Record record : records) {
                                if (record.isPaused() && record.getStatus() != 1000) {
                                    selectedRecords.add(record);
                                }
                            }

                            if (!selectedRecords.isEmpty()) {
                                ProgressDialogHelper.showOrUpdateProgress(
                                        getActivity(),
                                        getString(StringRes.exporting).toLowerCase()
                                                + StringResolver.resolve("", ""), false);
                                TaskExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int[] i = new int[1];
                                        i[0] = 0;
                                        try {
                                            for (Record rec : selectedRecords) {
                                                // Only rows whose status is not 1000 count toward
                                                // i[0] and reach processRecord.
                                                if (rec.getStatus() != 1000) {
                                                    i[0]++;
                                                    if (host != null) {
                                                        host.processRecord(rec);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Same pattern as the rename path: roll back by the
                                            // count handled, then let msgProcessed reload the list
                                            // and dismiss the progress.
                                            if (handler != null) {
                                                rollbackPage(i[0]);
                                                handler.sendEmptyMessage(msgProcessed);
                                            }
                                        }
                                    }
                                });
                            }

                        }

                    });

        }

        // Once active, every item id returns true, including ids that matched no branch.
        return true;
    }

    /**
     * In edit mode, the title shows the checked count and the edit icon shows whether all eligible
     * rows are checked. Otherwise the default title and the hidden buttons come back.
     */
    public void updateActionBar(boolean inEditMode) {
        // Assumes the activity is an AppCompatActivity; the method returns early if it has no
        // support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (inEditMode) {
            int check = 0;
            boolean selectAll = true;
            for (Record record : records) {
                if (record.getStatus() != 1000) {
                    if (record.isPaused()) {
                        check++;
                    } else {
                        selectAll = false;
                    }
                }
            }
            // The count is formatted into the title, then upper-cased when the host asks for
            // upper-case titles.
            if ((host) != null
                    && host.isTitleUpperCase()) {
                actionBar.setTitle(getString(StringRes.title_selected, check + "")
                        .toUpperCase());
            } else {
                actionBar.setTitle(getString(StringRes.title_selected, check + ""));
            }
            host.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Needs at least one checked row. With no eligible rows, selectAll stays true but
            // check is 0, so the plain icon is used.
            if (selectAll && check > 0) {
                // menu is the one saved in onCreateOptionsMenu, so that callback must have run
                // before edit mode is shown.
                menu.findItem(ViewIds.action_edit).setIcon(DrawableIds.ic_checked_all);
            } else {
                menu.findItem(ViewIds.action_edit).setIcon(DrawableIds.ic_check_all);
            }
            // Lock, tools and unlock banner are hidden in edit mode; on the way out, the banner
            // comes back only when no region is stored.
            lockButton.setVisibility(View.GONE);
            toolsButtons.setVisibility(View.GONE);
            unlockBanner.setVisibility(View.GONE);
        } else {
            host.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(getString(StringRes.title_records));
            lockButton.setVisibility(View.VISIBLE);
            toolsButtons.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(AppSettings2.getInstance(getActivity()).getRegion())) {
                unlockBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Appends the checksum to the file name, moving the file on disk and the row in RecordDao.
     * Returns without change when inactive or the checksum is empty. silency true shows a toast
     * for one file; false adds to completedCount.
     */
    public void renameRecordFile(Record record, boolean silency) {
        if (!isActive()) {
            return;
        }
        String toName = "";
        if (!TextUtils.isEmpty(record.getChecksum())) {
            toName = record.getFileName() + record.getChecksum();
        } else {
            return;
        }
        if (!TextUtils.isEmpty(toName)) {
            File fromFile = new File(record.getSaveDir(), record.getFileName());
            File destFile = new File(record.getSaveDir(), toName);
            // On a clash with a file on disk or a name RecordDao knows, the current millis go
            // between name and checksum. Example: "a" + "x" gives "ax", or if taken, "a" + millis
            // + "x".
            if (destFile.exists() || RecordDao.getInstance().exists(getActivity(), destFile.getName())) {
                toName = record.getFileName() + System.currentTimeMillis() + record.getChecksum();
                destFile = new File(record.getSaveDir(), toName);
            }
            if (fromFile.renameTo(destFile)) {
                // Clearing the checksum makes a second call on the same record return early.
                record.setPaused(false);
                record.setFileName(toName);
                record.setChecksum(null);
                RecordDao.getInstance().updateNameAndExtra(getActivity(), record);
                // This fragment also receives ActionEvent2 and removes the matching row, so a
                // renamed record leaves the list.
                EventBus.getDefault().post(new ActionEvent2(record));
                // The media scan runs only when AppSettings2.isVibrate() returns true.
                if (AppSettings2.getInstance(getActivity()).isVibrate()) {
                    AndroidUtils.scanFileWithMimeType(getActivity(), destFile.getAbsolutePath());
                }
                if (silency) {
                    String result = getActivity().getString(StringRes.msg_count, 1
                    ) + " " + getActivity().getString(StringRes.msg_count_suffix);
                    CommonUtils.showMessage(getActivity(), result);
                } else {
                    completedCount++;
                }

            } else {
                // A failed rename shows a toast and does not add to completedCount.
                CommonUtils.showMessage(getActivity(), getActivity().getString(StringRes.msg_failed));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Reset so a later view of the same instance starts paging from the first page.
        pageIndex = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After an onStop not caused by our own launches, and with a region stored, this screen is
        // popped and IntentLauncher page 0 is shown. The rest of onResume is skipped.
        if (pendingLockCheck && getActivity() != null
                && !TextUtils.isEmpty(AppSettings2.getInstance(getActivity()).getRegion())) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.popBackStack();
            HostActivity.showFragment(fragmentManager, IntentLauncher.newInstance(0), false);
            return;
        }
        // Cleared here so the next onStop, unless another launch sets it first, marks a pending
        // check.
        launchingExternal = false;
        if (host != null) {
            host.onListResumed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops caused by this fragment's own launches leave pendingLockCheck unchanged.
        if (!launchingExternal) {
            pendingLockCheck = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Lock, unlock banner, share and unlock hint set launchingExternal;
        // web and tool buttons do not, so returning from them can trigger the swap in onResume.
        if (v.getId() == ViewIds.btn_web) {
            host.startActivity(new Intent(host, ViewWebActivity.class));
            AndroidUtils.disableActivityTransition(host);
        } else if (v.getId() == ViewIds.btn_tool_left) {
            Intent intent = new Intent(host, ToolsActivity.class);
            intent.putExtra(
                    StringResolver.resolve("",
                            ""), 0);
            // The left tool button passes 0 in the extra and the right one passes 1, so
            // ToolsActivity gets the same key with different values.
            startActivity(intent);
            AndroidUtils.disableActivityTransition(host);

        } else if (v.getId() == ViewIds.btn_tool_right) {
            Intent intent = new Intent(host, ToolsActivity.class);
            intent.putExtra(
                    StringResolver.resolve("",
                            ""), 1);
            startActivity(intent);
            AndroidUtils.disableActivityTransition(host);
        } else if (v.getId() == ViewIds.btn_lock) {
            launchingExternal = true;
            startActivity(new Intent(host,
                    LockSelectActivity.class));
        } else if (v.getId() == ViewIds.layout_unlock) {
            launchingExternal = true;
            // The unlock banner opens IntentLauncher with 2, the share button with 1, and the swap
            // in onResume uses 0.
            HostActivity.showFragment(host.getSupportFragmentManager(), IntentLauncher.newInstance(2), true);
            EventReporter.sendDirect(host, StringResolver.resolve("", ""), StringResolver.resolve("", ""));

        } else if (v.getId() == ViewIds.layout_select) {
            // Tapping the select bar itself dismisses it without entering select mode.
            selectBar.setVisibility(View.GONE);
            normalBar.setVisibility(View.VISIBLE);
        } else if (v.getId() == ViewIds.btn_select) {
            // Enters select mode, then restores the normal bar in place of the select bar.
            enterSelectMode();
            selectBar.setVisibility(View.GONE);
            normalBar.setVisibility(View.VISIBLE);
        } else if (v.getId() == ViewIds.btn_share) {
            launchingExternal = true;
            HostActivity.showFragment(host.getSupportFragmentManager(), IntentLauncher.newInstance(1), true);
            selectBar.setVisibility(View.GONE);
        } else if (v.getId() == ViewIds.tv_unlock_hint) {
            launchingExternal = true;
            // Opens sign-in with the stored region, then reports one of two events depending on
            // whether an address is stored.
            HostActivity.showFragment(
                    host.getSupportFragmentManager(),
                    EmailSignInFragment.newInstance(1,
                            AppSettings2.getInstance(host).getRegion()),
                    true);
            selectBar.setVisibility(View.GONE);
            if (TextUtils.isEmpty(AppSettings2.getInstance(host).getAddress())) {
                EventReporter.sendDirect(host,
                        StringResolver.resolve("",
                                ""),
                        StringResolver.resolve("",
                                ""));
            } else {
                EventReporter.sendDirect(host,
                        StringResolver.resolve("",
                                ""),
                        StringResolver.resolve("",
                                ""));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.menu_records, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Saved so updateActionBar can change the edit icon later.
        this.menu = menu;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Skipped while the fragment is not added.
        if (!isAdded()) {
            return;
        }

        MenuItem actionEdit = menu.findItem(ViewIds.action_edit);
        MenuItem actionDelete = menu.findItem(ViewIds.action_delete);
        MenuItem actionExport = menu.findItem(ViewIds.action_export);
        MenuItem actionEnter = menu.findItem(ViewIds.action_enter);

        // Normal mode shows only the enter item; select mode shows edit, delete and export
        // instead.
        if (selectMode == modeNormal) {
            actionEdit.setVisible(false);
            actionDelete.setVisible(false);
            actionExport.setVisible(false);
            actionEnter.setVisible(true);
        } else {
            actionEdit.setVisible(true);
            actionDelete.setVisible(true);
            actionExport.setVisible(true);
            actionEnter.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Leaves existing checked marks as they are; the hint, title, rows and menu are refreshed for
     * select mode.
     */
    public void enterSelectMode() {
        selectMode = modeSelect;
        setHintVisible(true);
        updateActionBar(true);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Clears the paused flag on every loaded row, so no checks carry over to the next select mode.
     */
    public void exitSelectMode() {
        selectMode = modeNormal;
        for (Record record : records) {
            record.setPaused(false);
        }
        setHintVisible(false);
        updateActionBar(false);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Places the badge at the top end, or top start in RTL, offset by a fraction of anchorWidth.
     * Example: width 200 gives 50 at 0.25, or 70 on large screens. The number comes from
     * WakeLockManager's task count.
     */
    private void showLeftTip() {
        if (leftTipHelper == null) {
            leftTipHelper = new TipBadge(host);
        }
        int gravity = AndroidUtils.isRtl() ? Gravity.START | Gravity.TOP : Gravity.END | Gravity.TOP;
        float radioRatio = ArrayUtils.isLargeScreen(host) ? 0.35f : 0.25f;
        leftTipHelper.bindTarget(leftTipAnchor).setGravity(gravity)
                .setOffset(anchorWidth * radioRatio, 0, false)
                .setNumber(WakeLockManager.getInstance().getTaskCount());

    }

    /**
     * Same placement as the left badge; the number comes from AppSettings2's count.
     */
    private void showRightTip() {
        if (rightTipHelper == null) {
            rightTipHelper = new TipBadge(host);
        }
        int gravity = AndroidUtils.isRtl() ? Gravity.START | Gravity.TOP : Gravity.END | Gravity.TOP;
        float radioRatio = ArrayUtils.isLargeScreen(host) ? 0.35f : 0.25f;
        rightTipHelper.bindTarget(rightTipAnchor).setGravity(gravity)
                .setOffset(anchorWidth * radioRatio, 0, false)
                .setNumber(AppSettings2.getInstance(host).getCount());

    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.dismissSheet();
        }
        try {
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getActivity() != null) {
            // lastOrientation starts as portrait, so the first change to landscape rebuilds the
            // menu and repeated events with the same orientation do nothing.
            if (newConfig != null && (lastOrientation != newConfig.orientation)) {
                getActivity().invalidateOptionsMenu();
                lastOrientation = newConfig.orientation;
            }
        }
    }

    /**
     * Moves back count / maxPageSize + 1 pages, floored at 0. Examples: 0 or 7 gives 1 page, 8
     * gives 2, and from page 1 with 3 items the result clamps to 0.
     */
    private void rollbackPage(int count) {
        int pageCount = (count / maxPageSize) + 1;
        pageIndex -= pageCount;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    /**
     * false always hides the hint; true shows it only when the storage summary is non-empty,
     * otherwise its visibility is left as it was.
     */
    private void setHintVisible(boolean visibility) {

        if (visibility == false) {
            hintContainer.setVisibility(View.GONE);
            return;
        }

        String message = StorageInfo.getStorageSummary(getContext());
        if (!TextUtils.isEmpty(message) && visibility) {
            hintContainer.setVisibility(View.VISIBLE);
            hintText.setText(message);
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordDeletedEvent msg) {
        // An id of 0 is ignored; otherwise the first row whose getLength() equals the id is
        // removed.
        if (getActivity() == null || msg.id == 0L) {
            return;
        }
        if (records == null || adapter == null) {
            return;
        }
        for (Record record : records) {
            if (record.getLength() == msg.id) {
                records.remove(record);
                adapter.notifyDataSetChanged();
                updateEmptyView();
                // The break ends the for-each straight after the removal, so iteration never
                // continues over the changed list.
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgressUpdate msg) {
        if (getActivity() == null) {
            return;
        }
        if (records == null || adapter == null) {
            return;
        }
        // Only finished tasks whose tag is a Record with a non-empty checksum are added;
        // contains() decides whether that row is already listed.
        if (msg.status == FileDownloadStatus.completed && msg.task.getTag() != null) {
            Record newRecord = (Record) msg.task.getTag();
            if (newRecord != null && !TextUtils.isEmpty(newRecord.getChecksum())) {
                if (!records.contains(newRecord)) {
                    records.add(0, newRecord);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                    // Each added row lowers the stored retry count by one, never below 0.
                    int retryCount = AppSettings.getInstance(host).getRetryCount();
                    if (retryCount > 0) {
                        retryCount--;
                        AppSettings.getInstance(host).setRetryCount(retryCount);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordProgressEvent msg) {
        if (records == null || adapter == null) {
            return;
        }
        // Updates the first row whose getLength() matches: it is enabled and its progress set.
        // Unlike the other handlers, this one runs without an activity check.
        for (Record record : records) {
            if (record.getLength() == msg.id) {
                record.setEnabled(true);
                record.setProgress(msg.progress);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent msg) {
        if (getActivity() == null) {
            return;
        }
        if (records == null || adapter == null || msg == null || msg.record == null) {
            return;
        }
        Record record = msg.record;
        // New rows go to the top; a record already in the list, by contains(), is not added twice.
        if (!records.contains(record)) {
            records.add(0, record);
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent2 msg) {
        if (getActivity() == null) {
            return;
        }
        if (records == null || adapter == null || msg == null || msg.record == null) {
            return;
        }
        Record record = msg.record;
        // removeRecord matches by getLength(), so a different object with the same value is
        // removed too.
        removeRecord(record);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TipRefreshEvent msg) {
        // Only badges already created by layoutTipAnchors are refreshed.
        if (leftTipHelper != null) {
            showLeftTip();
        }
        if (rightTipHelper != null) {
            showRightTip();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        if (host != null) {
            // Re-runs the host's bar setup on the normal bar only when msg.type is 11.
            if (msg.type == 11) {
                host.setupBar(normalBar);
            }
        }
    }

    /**
     * Steps back one page and reloads. Example: pageIndex 3 becomes 2, page 2 is queried again,
     * and rows already listed are dropped.
     */
    public void reloadAfterChange() {
        rollbackPage(1);
        loadMoreRecords();
    }

    public void removeRecord(Record record) {
        // Returns without change when detached, before the view exists, or when given null.
        if (getActivity() == null || record == null || records == null || adapter == null) {
            return;
        }

        for (int i = 0; i < records.size(); i++) {
            Record existing = records.get(i);
            if (existing.getLength() == record.getLength()) {
                records.remove(i);   // the row found by its id, which may be another object than the argument
                adapter.notifyDataSetChanged();
                updateEmptyView();
                break;

            }
        }
    }

}
