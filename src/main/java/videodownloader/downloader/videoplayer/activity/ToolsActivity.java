/*
 * Hosts a two-page pager of record lists, with RecordListFragment2 on page 0 and
 * RecordListFragment on page 1, plus custom tab buttons, toolbar titles and count badges. A third
 * tab, the lock tab, launches LockVideoActivity. onCreate reads intent extras to pick the start
 * page, and may open a stored record, launch one through RecordLauncher, or show a tip. If
 * DownloadCallbacks.instance is null it goes straight home. A Handler schedules a list refresh and
 * a notification cleanup, and EventBus subscribers switch pages, redraw badges, show an
 * interstitial or finish the activity. Back and the home button both pass through markRated and
 * openHome, which starts ViewWebActivity with result extras and finishes.
 */
package videodownloader.downloader.videoplayer.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.ads5.ThemedBanner;
import app.ads5.TimedInterstitial;
import app.ads5.UrlAdLoader;
import app.adapter.FragmentListAdapter;
import app.badge.TipBadge;
import download.DownloadCallbacks;
import app.db.RecordDao;
import app.dialogs.ConfigStore;
import app.dialogs.DeviceChecks;
import app.dialogs.FeedbackStarter;
import app.dialogs.MediaFileActions;
import app.dialogs.NotificationHelper;
import app.downloads.RecordListFragment;
import app.downloads.RecordListFragment2;
import app.events.CloseToolsEvent;
import app.events.RefreshEvent;
import startup.AppInitializer;
import app.media.ArrayUtils;
import events.FinishEvent;
import app.promo.RecordLauncher;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.StyleIds2;
import app.res.ViewIds;
import lockselecttheme.LockSelectThemeSetup;
import app.toolevents.LockOpenedEvent;
import app.toolevents.SwitchTabEvent;
import app.util3.AndroidUtils;
import app.util3.AppLogger;
import app.util3.AppSettings;
import app.util3.AppSettings2;
import app.util3.CommonUtils;
import app.util3.EventReporter;
import app.util3.RemoteConfig;
import app.util3.WakeLockManager;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.open_ad.AppOpenManager;
import android.supprot.design.widgit.view.MyViewPager;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.RateFileLife;
import androidx.viewpager.widget.ViewPager;

import app.tool360.activity.LockVideoActivity;
import app.tool360.activity.VideoPlayerActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import videodownloader.downloader.videoplayer.view.MainHandler;

public class ToolsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page indexes matching the order fragments are added in onCreate. TAB_TOOLS is the
     * RecordListFragment page.
     */
    private final int TAB_VIDEO = 0;
    private final int TAB_TOOLS = 1;
    /**
     * Extra keys, resolved once at class load. EXTRA_TAB_INDEX is read in onCreate, and openHome
     * copies EXTRA_RETURN_HOME forward.
     */
    public final static String EXTRA_TAB_INDEX = StringResolver.resolve("", "");
    public final static String EXTRA_RETURN_HOME = StringResolver.resolve("", "");

    // 根
    private MyViewPager tabPager;

    // 头部
    public androidx.appcompat.widget.Toolbar toolbar;

    // 页面
    private RecordListFragment2 recordListFragment2;
    /**
     * Page 1 fragment. Back and markRated check its mode and the current page.
     */
    private RecordListFragment recordListFragment;

    // 提示
    private TipBadge  videoPopup;
    /**
     * Badges are created lazily by their show/layout methods and stay null until the first
     * post-layout pass or refresh.
     */
    private TipBadge  musicPopup;
    private TipBadge  lockPopup;

    // 视图
    private View videoTab;
    private View musicTab;
    private View lockTab;

    // 解锁
    private View lockBadge;

    // 辅助相关
    private ImageView videoIcon;
    private TextView videoLabel;
    private ImageView musicIcon;
    private TextView musicLabel;

    /**
     * Mirrors the pager's page. onPageSelected updates it, and refreshTabContent switches on it.
     */
    private int currentTab;
    /**
     * Set when onCreate sends the user home because DownloadCallbacks.instance is null. While
     * true, DeviceChecks is skipped in onCreate and onResume.
     */
    private boolean returnedFromAd;

    private View adContainer;
    /**
     * Set in onCreate's tip branch. openHome reads it together with adFlowFallback to choose extra
     * value 6 or 7.
     */
    public boolean adFlow = false;
    public boolean adFlowFallback = false;
    public boolean hideAds;
    public boolean adLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init(this);
        LockSelectThemeSetup.apply(this);

        setContentView(LayoutRes.activity_tools);
        edgeToEdge(findViewById(ViewIds.tools_root));

        getLifecycle().addObserver(new RateFileLife(this, getString(StringRes.rate_file_text), new FeedbackStarter()));
        // what=1 fires after 800 ms and cancels stale notifications through the handler below.
        handler.sendEmptyMessageDelayed(1, 800);

        // Defaults to 1, so the second page opens when no tab extra is passed.
        int tabIndex = getIntent().getIntExtra(EXTRA_TAB_INDEX, 1);
        // -1 means no record to scroll to. The value is handed to RecordListFragment2.
        long scrollToId = getIntent().hasExtra(StringResolver.resolve("", ""))
                ? getIntent().getLongExtra(StringResolver.resolve("", ""), -1) : -1;

        if (getIntent().getBooleanExtra(StringResolver.resolve("", ""), false)) {
            String a = StringResolver.resolve("", "");
            String b = StringResolver.resolve("", "");
            EventReporter.sendDirect(this, a, b);
            String c = StringResolver.resolve("", "");
            String d = StringResolver.resolve("", "");
            EventReporter.sendDirect(this, c, d);
        }

        toolbar = findViewById(ViewIds.toolbar);

        // Only indexes 0 and 1 set a title. Any other value leaves the toolbar's own title.
        if (tabIndex == 0) {
            toolbar.setTitle(getString(StringRes.title_video));
        } else if (tabIndex == 1) {
            toolbar.setTitle(getString(StringRes.title_music));
        }

        toolbar.setTitleTextAppearance(this, StyleIds2.toolbar_title);
        toolbar.setTitleTextColor(getColor(StringIds.tab_selected));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        adContainer = findViewById(ViewIds.ad_layout);
        findViewById(ViewIds.btn_home).setOnClickListener(this);

        videoTab = findViewById(ViewIds.tab_video);
        videoTab.setOnClickListener(this);
        musicTab = findViewById(ViewIds.tab_music);
        musicTab.setOnClickListener(this);
        // Posted so it runs after layout, when musicTab has a measured width. tabWidth is 0 before
        // that, which would put every badge at offset 0.
        musicTab.post(() -> layoutPopups());
        lockTab = findViewById(ViewIds.tab_lock);
        lockTab.setOnClickListener(this);

        lockBadge = findViewById(ViewIds.lock_badge);
        if (!ConfigStore.getInstance(this).isLockTabOpened()) {
            lockBadge.setVisibility(View.VISIBLE);
        }

        TextView tvTitleRight = findViewById(ViewIds.tv_title_right);
        tvTitleRight.setTextColor(getResources().getColor(StringIds.tab_unselected));

        ImageView ivMore = findViewById(ViewIds.iv_more);
        ivMore.setColorFilter(
                ContextCompat.getColor(this, StringIds.tab_unselected),
                PorterDuff.Mode.SRC_IN);

        videoIcon = findViewById(ViewIds.iv_video);
        videoLabel = findViewById(ViewIds.tv_video);

        musicIcon = findViewById(ViewIds.iv_music);
        musicLabel = findViewById(ViewIds.tv_music);

        tabPager = findViewById(ViewIds.view_pager);
        ArrayList<Fragment> fragments = new ArrayList<>();

        recordListFragment2 = RecordListFragment2.newInstance(1, scrollToId);
        fragments.add(recordListFragment2);

        recordListFragment = RecordListFragment.newInstance(2);
        fragments.add(recordListFragment);

        tabPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        // Swiping is off, so pages change only through selectTab or SwitchTabEvent.
        tabPager.setEnableScroll(false);
        // A limit of 3 exceeds the two pages, so neither fragment is dropped when the other is
        // shown.
        tabPager.setOffscreenPageLimit(3);
        // Set explicitly because the page-change listener is attached only after this first
        // selectTab, so onPageSelected does not fire for the initial page.
        currentTab = tabIndex;
        selectTab(tabIndex);

        tabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    toolbar.setTitle(getString(StringRes.title_video));
                } else if (position == 1) {
                    toolbar.setTitle(getString(StringRes.title_music));
                }
                currentTab = position;
                // Reloads the list of the page that just became visible.
                refreshTabContent();
            }
        });
        // what=0 fires after 300 ms and calls refreshTabContent once the fragments are attached.
        handler.sendEmptyMessageDelayed(0, 300);

        // A record id extra takes priority. The record is looked up and opened, with
        // AppOpenManager.skipOnce set first. Any exception is printed and swallowed, so a failed
        // lookup does not stop onCreate.
        if (getIntent().hasExtra(StringResolver.resolve("", ""))) {
            try {
                long id = getIntent().getLongExtra(StringResolver.resolve("", ""), -1);
                Record record = RecordDao.getInstance().findById(this, id);
                if (record != null) {
                    AppOpenManager.skipOnce = true;
                    MediaFileActions.openRecord(this, record);
                    // The extra event is reported only for records that have a checksum.
                    if (!TextUtils.isEmpty(record.getChecksum())) {
                        String a = StringResolver.resolve("", "");
                        String b = StringResolver.resolve("", "");
                        EventReporter.sendDirect(this, a, b);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getIntent().getBooleanExtra(StringResolver.resolve("", ""), false)) {
            if (getIntent().getBooleanExtra(StringResolver.resolve("", ""), false)) {
                long id = getIntent().getLongExtra(StringResolver.resolve("", ""), -1);
                RecordLauncher.INSTANCE.open(this, id);
            } else {
                adFlow = true;
                String a = StringResolver.resolve("", "");
                String b = StringResolver.resolve("", "");
                EventReporter.sendDirect(this, a, b);
                findViewById(ViewIds.tip_view).setVisibility(View.VISIBLE);
            }
        }

        // With no DownloadCallbacks instance the activity sends the user home straight away, and
        // openHome finishes it. returnedFromAd then keeps DeviceChecks from running.
        if (DownloadCallbacks.instance == null) {
            returnedFromAd = true;
            openHome();
            AppLogger.log(this, StringResolver.resolve("", ""));
        }

        if (!returnedFromAd) {
            DeviceChecks.getInstance().check(this);
        }
        // Static hook that shows a toast through this activity. It is cleared in onDestroy so the
        // static field stops referencing the destroyed activity.
        CommonUtils.pendingRunnable = () -> openSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ThemedBanner is released and detached here, pairing with attach in onResume.
        handler = null;
        ThemedBanner.getInstance().release();
        ThemedBanner.getInstance().detach(this);
        CommonUtils.pendingRunnable = null;
    }

    // 刷新事件总线
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        if (videoPopup != null) {
            layoutVideoPopup();
        }
        // The music badge is not redrawn while page 1 is on screen. onResume and selectTab zero
        // its count instead.
        if (musicPopup != null && tabPager.getCurrentItem() != 1) {
            showMusicPopup();
        }
        if (lockPopup != null) {
            showLockPopup();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves selection mode on the visible page. Only when neither list is
        // selecting does it go home. Either way, the key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tabPager != null && recordListFragment2 != null && tabPager.getCurrentItem() == 0) {
                if (recordListFragment2.selectionMode == recordListFragment2.modeSelect) {
                    recordListFragment2.exitSelectionMode();
                    return true;
                }
            }
            if (tabPager != null && recordListFragment != null && tabPager.getCurrentItem() == 1) {
                if (recordListFragment.mode == recordListFragment.modeSelect) {
                    recordListFragment.clearSelection();
                    return true;
                }
            }
            markRated();
            openHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving while on page 1 zeroes and saves the AppSettings2 count that the music badge
        // displays.
        if (tabPager.getCurrentItem() == TAB_TOOLS) {
            AppSettings2 settings = AppSettings2.getInstance(this);
            settings.setCount(0);
            settings.save(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is zeroed in memory and the badge redrawn. It is only persisted by onPause.
        if (tabPager.getCurrentItem() == TAB_TOOLS) {
            AppSettings2 settings = AppSettings2.getInstance(this);
            settings.setCount(0);
            showMusicPopup();
        }
        showLockPopup();
        refreshTabContent();
        ThemedBanner.getInstance().attach(this);
        if (!returnedFromAd) {
            DeviceChecks.getInstance().check(this);
        }

        // The pending flag is cleared before reporting, so each pending launch is reported once.
        RecordLauncher launcher = RecordLauncher.INSTANCE;
        if (launcher.isPending()) {
            launcher.setPending(false);
            String a = StringResolver.resolve("", "");
            String b = StringResolver.resolve("", "");
            EventReporter.sendDirect(this, a, b);
        }
    }

    @Override
    public void showMessage(String message, int duration) {
        MediaFileActions.showToast(this, message, duration);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchTabEvent event) {
        // The guard skips re-selecting the current page. A change goes through onPageSelected,
        // which updates the title and currentTab.
        if (tabPager != null && tabPager.getCurrentItem() != event.position) {
            tabPager.setCurrentItem(event.position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        // The interstitial is shown only in sandbox mode, when conversion is not done, and when
        // shouldShow allows it. The conversion flag is reset afterwards in every case.
        if (RemoteConfig.isSandboxMode(this) && !VideoPlayerActivity.isConversionDone() && TimedInterstitial.getInstance().shouldShow(this)) {
            TimedInterstitial.getInstance().showInterstitial(this, null);
        }
        VideoPlayerActivity.updateConversionDone(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseToolsEvent event) {
        finish();
    }

    /**
     * Set by showLockBadge. When true, openHome adds extra value 5 and reports an event.
     */
    boolean badgeShown = false;

    private void openHome() {
        Intent intent = new Intent(this, ViewWebActivity.class);
        intent.putExtra(EXTRA_RETURN_HOME, getIntent().getBooleanExtra(EXTRA_RETURN_HOME, false));
        // REORDER_TO_FRONT brings an existing ViewWebActivity forward instead of stacking a new
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (badgeShown) {
            intent.putExtra(StringResolver.resolve("", ""), 5);
            EventReporter.sendDirect(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        }
        if (adFlow) {
            if (adFlowFallback) {
                EventReporter.sendDirect(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                intent.putExtra(StringResolver.resolve("", ""), 6);
            } else {
                EventReporter.sendDirect(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                intent.putExtra(StringResolver.resolve("", ""), 7);
            }
        }
        startActivity(intent);
        finish();
        // Called after startActivity and finish so that neither the open nor the close animates.
        AndroidUtils.disableActivityTransition(this);
    }

    private void showLockBadge() {
        findViewById(ViewIds.tip_view).setVisibility(View.VISIBLE);
        badgeShown = true;
    }

    private void layoutPopups() {
        // The width of the music tab is used as the offset base for all three badges.
        tabWidth = musicTab.getWidth();
        layoutVideoPopup();
        showMusicPopup();
        showLockPopup();
    }

    private void openSettings() {
        MediaFileActions.showToast(this, CommonUtils.pendingMessage, Toast.LENGTH_SHORT);
    }

    private int tabWidth;

    /**
     * RateFileLife.rated is set only when leaving from page 1 with its fragment present.
     */
    private void markRated() {
        if (tabPager != null && recordListFragment != null && tabPager.getCurrentItem() == TAB_TOOLS) {
            RateFileLife.rated = true;
        }
    }

    private void refreshTabContent() {
        switch (currentTab) {
            case TAB_VIDEO:
                if (recordListFragment2 != null) {
                    recordListFragment2.refreshAdapter();
                }
                break;
            case TAB_TOOLS:
                if (recordListFragment != null) {
                    recordListFragment.refresh();
                }
                break;
        }
    }

    /**
     * A Handler built with no Looper binds to the thread that creates the activity, which is the
     * main thread. what=0 refreshes the current list and what=1 cleans up notifications.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshTabContent();
                    break;
                case 1:
                    NotificationHelper.getInstance().cancelStaleNotifications(ToolsActivity.this);
                    break;
            }
        }
    };

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Index 0 highlights the video tab. Any other index highlights the music tab, zeroes the
     * unsaved AppSettings2 count and redraws its badge. The pager then moves, and an event is
     * reported, plus one more once firstProcessDone is true.
     */
    public void selectTab(int index) {
        if (index == 0) {
            videoLabel.setTextColor(this.getResources().getColor(StringIds.tab_selected));
            videoIcon.setColorFilter(
                    ContextCompat.getColor(this, StringIds.tab_selected),
                    PorterDuff.Mode.SRC_IN);

            musicLabel.setTextColor(this.getResources().getColor(StringIds.tab_unselected));
            musicIcon.setColorFilter(
                    ContextCompat.getColor(this, StringIds.tab_unselected),
                    PorterDuff.Mode.SRC_IN);
        } else {
            videoLabel.setTextColor(this.getResources().getColor(StringIds.tab_unselected));
            videoIcon.setColorFilter(
                    ContextCompat.getColor(this, StringIds.tab_unselected),
                    PorterDuff.Mode.SRC_IN);

            musicLabel.setTextColor(this.getResources().getColor(StringIds.tab_selected));
            musicIcon.setColorFilter(
                    ContextCompat.getColor(this, StringIds.tab_selected),
                    PorterDuff.Mode.SRC_IN);
            AppSettings2.getInstance(this).setCount(0);
            showMusicPopup();
        }
        tabPager.setCurrentItem(index);
        if (FirstSightActivity.firstProcessDone) {
            String a = StringResolver.resolve("", "");
            String b = index == 0 ? StringResolver.resolve("", "") : StringResolver.resolve("", "");
            EventReporter.sendDirect(this, a, b);
        }
        String a = StringResolver.resolve("", "");
        String b = index == 0 ? StringResolver.resolve("", "") : StringResolver.resolve("", "");
        EventReporter.sendDirect(this, a, b);
    }

    /**
     * Offset is tabWidth times fraction: with tabWidth 200 px that is 70 px on a large screen and
     * 50 px otherwise. Gravity flips to START in right-to-left layouts. The number is
     * WakeLockManager's task count.
     */
    private void layoutVideoPopup() {
        if (videoPopup == null) {
            videoPopup = new TipBadge(this);
        }
        int gravity = AndroidUtils.isRtl() ? Gravity.TOP | Gravity.START : Gravity.TOP | Gravity.END;
        float fraction = ArrayUtils.isLargeScreen(this) ? 0.35f : 0.25f;
        videoPopup
                .bindTarget(videoTab)
                .setGravity(gravity)
                .setOffset(tabWidth * fraction, 0, false)
                .setNumber(WakeLockManager.getInstance().getTaskCount());
    }

    /**
     * Same placement rules as the video badge, showing the AppSettings2 count that page 1 zeroes.
     */
    private void showMusicPopup() {
        if (musicPopup == null) {
            musicPopup = new TipBadge(this);
        }
        int gravity = AndroidUtils.isRtl() ? Gravity.TOP | Gravity.START : Gravity.TOP | Gravity.END;
        float fraction = ArrayUtils.isLargeScreen(this) ? 0.35f : 0.25f;
        musicPopup
                .bindTarget(musicTab)
                .setGravity(gravity)
                .setOffset(tabWidth * fraction, 0, false)
                .setNumber(AppSettings2.getInstance(this).getCount());
    }

    /**
     * Same placement rules, showing AppSettings' retry count on the lock tab.
     */
    private void showLockPopup() {
        if (lockPopup == null) {
            lockPopup = new TipBadge(this);
        }
        int gravity = AndroidUtils.isRtl() ? Gravity.TOP | Gravity.START : Gravity.TOP | Gravity.END;
        float fraction = ArrayUtils.isLargeScreen(this) ? 0.35f : 0.25f;
        lockPopup
                .bindTarget(lockTab)
                .setGravity(gravity)
                .setOffset(tabWidth * fraction, 0, false)
                .setNumber(AppSettings.getInstance(this).getRetryCount());
    }

    public void setAdVisible(boolean visible) {
        adContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_home) {
            markRated();
            openHome();
            // Runs after openHome has started ViewWebActivity and finished this activity.
            UrlAdLoader.INSTANCE.showPendingAd(this);
        } else if (v.getId() == ViewIds.tab_video) {
            selectTab(0);
        } else if (v.getId() == ViewIds.tab_music) {
            selectTab(1);
        } else if (v.getId() == ViewIds.tab_lock) {
            // Opening the lock tab hides its badge for this session. The badge is shown in
            // onCreate only while ConfigStore reports the lock tab as not yet opened.
            lockBadge.setVisibility(View.GONE);
            startActivity(new Intent(this, LockVideoActivity.class));
            AndroidUtils.disableActivityTransition(ToolsActivity.this);
            EventBus.getDefault().post(new LockOpenedEvent());
            String a = StringResolver.resolve("", "");
            String b = StringResolver.resolve("", "");
            EventReporter.sendDirect(this, a, b);
            String c = StringResolver.resolve("", "");
            String d = StringResolver.resolve("", "");
            EventReporter.sendDirect(this, c, d);
        }
    }

    public void showLockBadgeDelayed() {
        // Runs on the shared main handler after 1200 ms. showLockBadge reveals tip_view and sets
        // badgeShown for openHome.
        MainHandler.MAIN_HANDLER.postDelayed(this::showLockBadge, 1200);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Header and empty views are hidden only on a switch to landscape. Nothing here restores
        // them in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (recordListFragment2 != null) {
                recordListFragment2.hideHeaderViews();
            }
            if (recordListFragment != null) {
                recordListFragment.hideEmptyView();
            }
        }
    }
}
