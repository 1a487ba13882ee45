package app.signin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.badge.TipBadge;
import videodownloader.downloader.videoplayer.activity.BaseActivity;
import app.base.HostActivity;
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
import androidx.appcompat.app.c_2;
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

    private c_2 deleteDialog;
    private final int maxPageSize = 8;
    private TipBadge leftTipHelper;
    private TipBadge rightTipHelper;
    private View leftTipAnchor;
    private View rightTipAnchor;
    private int anchorWidth;


    private ArrayList<Record> records = new ArrayList<>();
    private ArrayList<Record> selectedRecords = new ArrayList<>();
    private HostActivity host;
    private RecordListAdapter adapter;
    private View emptyView;
    // msgProcessed: selected records were processed, msgRenamed: record files were renamed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgProcessed) {
                ProgressDialogHelper.dismissProgress(q());
                if (adapter != null) {
                    loadMoreRecords();
                }
            } else if (msg.what == msgRenamed) {
                ProgressDialogHelper.dismissProgress(q());
                String result = j().getString(StringRes.msg_count, completedCount) + " "
                        + j().getString(StringRes.msg_count_suffix);
                CommonUtils.showMessage(j(), result);
                if (adapter != null) {
                    loadMoreRecords();
                }
            }
        }
    };
    private int pageIndex;
    private Menu menu;
    private View unlockBanner;
    private boolean atListEnd = false;
    private int completedCount = 0;
    private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean pendingLockCheck;

    public boolean launchingExternal;

    @Override
    public void v0(Context context) {
        super.v0(context);
        host = (HostActivity) context;
    }

    @Override
    public void y0(Bundle savedInstanceState) {
        super.y0(savedInstanceState);
        J1(true);
        EventBus.getDefault().register(this);
        if (host != null) {
            host.onListCreated();
        }
        records = RecordDao.getInstance().queryPageOffset(host, maxPageSize, pageIndex);
    }

    @Override
    public View C0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(LayoutRes.fragment_records, null);

        hintText = (TextView) view.findViewById(ViewIds.tv_hint);
        hintContainer = view.findViewById(ViewIds.layout_hint);
        ListView lv = (ListView) view.findViewById(ViewIds.list_records);
        emptyView = view.findViewById(ViewIds.layout_empty);
        adapter = new RecordListAdapter(this, records);
        lv.setAdapter(adapter);
        updateEmptyView();
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (atListEnd && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
                    pageIndex++;
                    loadMoreRecords();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                atListEnd = ((firstVisibleItem + visibleItemCount) == totalItemCount);

            }
        });

        lockButton = view.findViewById(ViewIds.btn_lock);
        lockButton.setOnClickListener(this);
        ((TextView) view.findViewById(ViewIds.tv_label_first)).setTextColor(L().getColor(ColorIds.tint_first));
        ((ImageView) view.findViewById(ViewIds.iv_icon_first)).setColorFilter(ContextCompat.getColor(host, ColorIds.tint_first),
                PorterDuff.Mode.SRC_IN);
        ((TextView) view.findViewById(ViewIds.tv_label_second)).setTextColor(L().getColor(ColorIds.tint_second));
        ((ImageView) view.findViewById(ViewIds.iv_icon_second)).setColorFilter(ContextCompat.getColor(host, ColorIds.tint_second),
                PorterDuff.Mode.SRC_IN);
        view.findViewById(ViewIds.btn_web).setOnClickListener(this);

        leftTipAnchor = view.findViewById(ViewIds.btn_tool_left);
        leftTipAnchor.setOnClickListener(this);
        rightTipAnchor = view.findViewById(ViewIds.btn_tool_right);
        rightTipAnchor.setOnClickListener(this);

        rightTipAnchor.post(this::layoutTipAnchors);

        toolsButtons = view.findViewById(ViewIds.layout_tools);
        unlockBanner = view.findViewById(ViewIds.layout_unlock);
        if (!TextUtils.isEmpty(AppSettings2.getInstance(j()).getRegion())) {
            unlockBanner.setVisibility(View.GONE);
        } else {
            unlockBanner.setVisibility(View.VISIBLE);
            unlockBanner.setOnClickListener(this);
        }

        ActionBar actionBar = host.getSupportActionBar();
        if (actionBar != null) {
            actionBar.D(StringRes.title_records);
            actionBar.v(false);
        }

        selectBar = view.findViewById(ViewIds.layout_select);
        selectBar.setOnClickListener(this);
        view.findViewById(ViewIds.btn_select).setOnClickListener(this);
        shareButton = view.findViewById(ViewIds.btn_share);
        shareButton.setOnClickListener(this);
        unlockHintText = (TextView) view.findViewById(ViewIds.tv_unlock_hint);
        unlockHintText.setOnClickListener(this);
        normalBar = (LinearLayout) view.findViewById(ViewIds.layout_bar);
        host.setupBar(normalBar);

        if (AppSettings.getInstance(host).getRetryCount() > 0) {
            AppSettings.getInstance(host).setRetryCount(0);
            AppSettings.getInstance(host).save(host);
        }

        if (!ConfigStore.getInstance(host).isInitialized()) {
            ConfigStore.getInstance(host).setInitialized(true);
            ConfigStore.getInstance(host).save(host);
        }

        EventReporter.sendDirect(host, StringResolver.resolve("", ""),
                StringResolver.resolve("", ""));

        return view;
    }

    private void updateEmptyView() {

        if (records.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    private void layoutTipAnchors() {
        anchorWidth = rightTipAnchor.getWidth();
        showLeftTip();
        showRightTip();
    }


    private synchronized void loadMoreRecords() {
        ArrayList<Record> nextRecords = RecordDao.getInstance().queryPageOffset(j(), maxPageSize,
                pageIndex);
        // Skip records that are already listed
        for (Record existing : records) {
            for (Record next : nextRecords) {
                if (existing.getLength() == next.getLength()) {
                    nextRecords.remove(next);
                    break;
                }
            }
        }
        if (!nextRecords.isEmpty()) {
            records.addAll(nextRecords);
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    public static RecordListFragment newInstance(int index) {
        RecordListFragment fragment = new RecordListFragment();
        Bundle args = new Bundle();
        args.putInt(StringResolver.resolve("", ""), index);
        fragment.H1(args);
        return fragment;
    }

    @Override
    public boolean M0(MenuItem item) {
        if (!isActive() || j() == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            if (selectMode == modeNormal) {
                j().onBackPressed();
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
                unlockHintText.setText(S(StringRes.unlock_hint));
            }
        } else if (item.getItemId() == ViewIds.action_delete) {
            if (selectedRecords == null) {
                selectedRecords = new ArrayList<Record>();
            }
            completedCount = 0;
            selectedRecords.clear();
            for (Record record : records) {
                if (record.isPaused() && record.getStatus() == 2) {
                    File file = new File(record.getFilePath(j()));
                    if (file.exists()) {
                        selectedRecords.add(record);
                    }
                }
            }
            if (!selectedRecords.isEmpty()) {
                deleteDialog = host.showConfirmDialog(
                        T(selectedRecords.size() > 1 ? StringRes.confirm_title_many : StringRes.confirm_title_one, selectedRecords.size()),
                        S(StringRes.confirm_message),
                        host.getString(StringRes.action_confirm), host.getString(StringRes.cancel),
                        new BaseActivity.ActionCallback() {

                            @Override
                            public void onConfirm() {
                                ProgressDialogHelper.showOrUpdateProgress(
                                        q(),
                                        S(StringRes.action_confirm).toLowerCase()
                                                + StringResolver.resolve("", ""), false);
                                TaskExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {

                                        int[] i = new int[1];
                                        i[0] = 0;
                                        try {
                                            for (Record rec : selectedRecords) {
                                                renameRecordFile(rec, false);
                                                i[0]++;
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (handler != null) {
                                                rollbackPage(i[0]);
                                                handler.sendEmptyMessage(msgRenamed);
                                            }
                                        }

                                    }
                                });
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
                j().supportInvalidateOptionsMenu();
            }
        } else if (item.getItemId() == ViewIds.action_edit) {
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
            MediaFileActions.showTwoButtonDialog(host, "",
                    S(StringRes.export_message),
                    S(StringRes.ok),
                    S(StringRes.cancel), new BaseActivity.ActionCallback() {

                        @Override
                        public void onConfirm() {
                            selectMode = modeNormal;
                            setHintVisible(false);
                            updateActionBar(false);
                            adapter.notifyDataSetChanged();
                            j().supportInvalidateOptionsMenu();

                            final ArrayList<Record> selectedRecords = new ArrayList<Record>();
                            for (Record record : records) {
                                if (record.isPaused() && record.getStatus() != 1000) {
                                    selectedRecords.add(record);
                                }
                            }

                            if (!selectedRecords.isEmpty()) {
                                ProgressDialogHelper.showOrUpdateProgress(
                                        q(),
                                        S(StringRes.exporting).toLowerCase()
                                                + StringResolver.resolve("", ""), false);
                                TaskExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int[] i = new int[1];
                                        i[0] = 0;
                                        try {
                                            for (Record rec : selectedRecords) {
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

        return true;
    }

    public void updateActionBar(boolean inEditMode) {
        ActionBar actionBar = ((AppCompatActivity) j()).getSupportActionBar();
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
            if ((host) != null
                    && host.isTitleUpperCase()) {
                actionBar.E(T(StringRes.title_selected, check + "")
                        .toUpperCase());
            } else {
                actionBar.E(T(StringRes.title_selected, check + ""));
            }
            host.getSupportActionBar().v(true);
            if (selectAll && check > 0) {
                menu.findItem(ViewIds.action_edit).setIcon(DrawableIds.ic_checked_all);
            } else {
                menu.findItem(ViewIds.action_edit).setIcon(DrawableIds.ic_check_all);
            }
            lockButton.setVisibility(View.GONE);
            toolsButtons.setVisibility(View.GONE);
            unlockBanner.setVisibility(View.GONE);
        } else {
            host.getSupportActionBar().v(false);
            actionBar.E(S(StringRes.title_records));
            lockButton.setVisibility(View.VISIBLE);
            toolsButtons.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(AppSettings2.getInstance(j()).getRegion())) {
                unlockBanner.setVisibility(View.VISIBLE);
            }
        }
    }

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
            if (destFile.exists() || RecordDao.getInstance().exists(j(), destFile.getName())) {
                toName = record.getFileName() + System.currentTimeMillis() + record.getChecksum();
                destFile = new File(record.getSaveDir(), toName);
            }
            if (fromFile.renameTo(destFile)) {
                record.setPaused(false);
                record.setFileName(toName);
                record.setChecksum(null);
                RecordDao.getInstance().updateNameAndExtra(j(), record);
                EventBus.getDefault().post(new ActionEvent2(record));
                if (AppSettings2.getInstance(j()).isVibrate()) {
                    AndroidUtils.scanFileWithMimeType(j(), destFile.getAbsolutePath());
                }
                if (silency) {
                    String result = j().getString(StringRes.msg_count, 1
                    ) + " " + j().getString(StringRes.msg_count_suffix);
                    CommonUtils.showMessage(j(), result);
                } else {
                    completedCount++;
                }

            } else {
                CommonUtils.showMessage(j(), j().getString(StringRes.msg_failed));
            }
        }
    }

    @Override
    public void D0() {
        super.D0();
        EventBus.getDefault().unregister(this);
        pageIndex = 0;
    }

    @Override
    public void T0() {
        super.T0();
        if (pendingLockCheck && j() != null
                && !TextUtils.isEmpty(AppSettings2.getInstance(j()).getRegion())) {
            FragmentManager fragmentManager = j().getSupportFragmentManager();
            fragmentManager.W0();
            HostActivity.showFragment(fragmentManager, IntentLauncher.newInstance(0), false);
            return;
        }
        launchingExternal = false;
        if (host != null) {
            host.onListResumed();
        }
    }

    @Override
    public void W0() {
        super.W0();
        if (!launchingExternal) {
            pendingLockCheck = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_web) {
            host.startActivity(new Intent(host, ViewWebActivity.class));
            AndroidUtils.disableActivityTransition(host);
        } else if (v.getId() == ViewIds.btn_tool_left) {
            Intent intent = new Intent(host, ToolsActivity.class);
            intent.putExtra(
                    StringResolver.resolve("",
                            ""), 0);
            U1(intent);
            AndroidUtils.disableActivityTransition(host);

        } else if (v.getId() == ViewIds.btn_tool_right) {
            Intent intent = new Intent(host, ToolsActivity.class);
            intent.putExtra(
                    StringResolver.resolve("",
                            ""), 1);
            U1(intent);
            AndroidUtils.disableActivityTransition(host);
        } else if (v.getId() == ViewIds.btn_lock) {
            launchingExternal = true;
            U1(new Intent(host,
                    LockSelectActivity.class));
        } else if (v.getId() == ViewIds.layout_unlock) {
            launchingExternal = true;
            HostActivity.showFragment(host.getSupportFragmentManager(), IntentLauncher.newInstance(2), true);
            EventReporter.sendDirect(host, StringResolver.resolve("", ""), StringResolver.resolve("", ""));

        } else if (v.getId() == ViewIds.layout_select) {
            selectBar.setVisibility(View.GONE);
            normalBar.setVisibility(View.VISIBLE);
        } else if (v.getId() == ViewIds.btn_select) {
            enterSelectMode();
            selectBar.setVisibility(View.GONE);
            normalBar.setVisibility(View.VISIBLE);
        } else if (v.getId() == ViewIds.btn_share) {
            launchingExternal = true;
            HostActivity.showFragment(host.getSupportFragmentManager(), IntentLauncher.newInstance(1), true);
            selectBar.setVisibility(View.GONE);
        } else if (v.getId() == ViewIds.tv_unlock_hint) {
            launchingExternal = true;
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
    public void B0(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.menu_records, menu);
        super.B0(menu, inflater);
        this.menu = menu;
    }


    @Override
    public void Q0(Menu menu) {
        if (!e0()) {
            return;
        }

        MenuItem actionEdit = menu.findItem(ViewIds.action_edit);
        MenuItem actionDelete = menu.findItem(ViewIds.action_delete);
        MenuItem actionExport = menu.findItem(ViewIds.action_export);
        MenuItem actionEnter = menu.findItem(ViewIds.action_enter);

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

        super.Q0(menu);
    }

    public void enterSelectMode() {
        selectMode = modeSelect;
        setHintVisible(true);
        updateActionBar(true);
        adapter.notifyDataSetChanged();
        j().supportInvalidateOptionsMenu();
    }

    public void exitSelectMode() {
        selectMode = modeNormal;
        for (Record record : records) {
            record.setPaused(false);
        }
        setHintVisible(false);
        updateActionBar(false);
        adapter.notifyDataSetChanged();
        j().supportInvalidateOptionsMenu();
    }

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
    public void O0() {
        super.O0();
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
        if (j() != null) {
            if (newConfig != null && (lastOrientation != newConfig.orientation)) {
                j().invalidateOptionsMenu();
                lastOrientation = newConfig.orientation;
            }
        }
    }

    private void rollbackPage(int count) {
        int pageCount = (count / maxPageSize) + 1;
        pageIndex -= pageCount;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    private void setHintVisible(boolean visibility) {

        if (visibility == false) {
            hintContainer.setVisibility(View.GONE);
            return;
        }

        String message = StorageInfo.getStorageSummary(q());
        if (!TextUtils.isEmpty(message) && visibility) {
            hintContainer.setVisibility(View.VISIBLE);
            hintText.setText(message);
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordDeletedEvent msg) {
        if (j() == null || msg.id == 0L) {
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
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgressUpdate msg) {
        if (j() == null) {
            return;
        }
        if (records == null || adapter == null) {
            return;
        }
        if (msg.state == -3 && msg.task.getTag() != null) {
            Record newRecord = (Record) msg.task.getTag();
            if (newRecord != null && !TextUtils.isEmpty(newRecord.getChecksum())) {
                if (!records.contains(newRecord)) {
                    records.add(0, newRecord);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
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
        if (j() == null) {
            return;
        }
        if (records == null || adapter == null || msg == null || msg.record == null) {
            return;
        }
        Record record = msg.record;
        if (!records.contains(record)) {
            records.add(0, record);
            adapter.notifyDataSetChanged();
            updateEmptyView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent2 msg) {
        if (j() == null) {
            return;
        }
        if (records == null || adapter == null || msg == null || msg.record == null) {
            return;
        }
        Record record = msg.record;
        removeRecord(record);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TipRefreshEvent msg) {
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
            if (msg.type == 11) {
                host.setupBar(normalBar);
            }
        }
    }

    public void reloadAfterChange() {
        rollbackPage(1);
        loadMoreRecords();
    }

    public void removeRecord(Record record) {
        if (j() == null || record == null || records == null || adapter == null) {
            return;
        }

        for (int i = 0; i < records.size(); i++) {
            Record existing = records.get(i);
            if (existing.getLength() == record.getLength()) {
                records.remove(record);
                adapter.notifyDataSetChanged();
                updateEmptyView();
                break;

            }
        }
    }

}
