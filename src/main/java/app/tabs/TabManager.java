/*
 * Keeps a list of browser tabs and a bounded pool of web views, and moves tab state between live
 * web views, saved state files and a single saved state file. Tabs are identified by their load
 * time, which is also stored as a tag on the web view and used as the name of each tab's own state
 * file. When the pool is full, the web view with the oldest tag is saved to its file and detached
 * from its tab, and selecting that tab later gives it a fresh web view and restores the file in
 * the background. initTabs starts an asynchronous restore that loads the saved state file off the
 * UI thread and rebuilds tabs on it. saveTabs writes every tab back out and is ignored until that
 * restore has loaded the file.
 */
package app.tabs;

import app.promo.StartInquiryDialogHelper;

import app.dialogs.AdController;
import app.dialogs.BundleStorage;
import app.dialogs.MediaFileActions;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.supprot.design.widgit.open_ad.AppOpenManager;
import android.supprot.design.widgit.view.PooledWebView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ads5.AdLoaderNative;
import app.config2.TaskExecutor;
import app.media.detect.VideoSiteResolver;
import app.res.StringResolver;
import app.res.ViewIds;
import app.util3.AppLogger;
import app.util3.AppSettings;
import app.util3.EventReporter;
import app.util3.RemoteConfig;

import videodownloader.downloader.videoplayer.activity.FirstSightActivity;
import videodownloader.downloader.videoplayer.activity.HostActivity;
import videodownloader.downloader.videoplayer.view.BrowserView;
import videodownloader.downloader.videoplayer.view.MainHandler;

public class TabManager {

    private static final String TAG = StringResolver.resolve("", "");
    public static final String TAB_KEY_PREFIX = StringResolver.resolve("", "");
    public static final String KEY_URL = StringResolver.resolve("", "");
    private static final String KEY_TITLE = StringResolver.resolve("", "");
    private static final String KEY_TIMESTAMP = StringResolver.resolve("", "");
    public static final String STATE_FILE_NAME = StringResolver.resolve("", "");
    /**
     * Static, so it is shared by every instance; set by initTabs and cleared by a delayed callback
     * ten seconds later.
     */
    public static boolean externalIntentPending = false;

    private final HostActivity activity;
    private BrowserView currentTab;
    private final List<BrowserView> tabs = new ArrayList<>(1);
    /**
     * Starts true so saveTabs does nothing before the first restore has read and deleted the saved
     * state file.
     */
    private boolean restoring = true;
    private final ArrayList<PooledWebView> webViewPool = new ArrayList<>();
    /**
     * Cap on open tabs; the default is replaced in the constructor.
     */
    private int maxTabs = 10;

    public TabManager(HostActivity host) {
        activity = host;
        // The cap comes from remote configuration scaled to the device, then is lowered to 6 for
        // one manufacturer on API level 30.
        maxTabs = RemoteConfig.getMemoryBasedLimit(host);
        if (Build.VERSION.SDK_INT == 30 && StringResolver.resolve("", "").equalsIgnoreCase(Build.MANUFACTURER)) {
            maxTabs = 6;
        }
    }

    /**
     * A tab whose web view was released in the meantime is skipped.
     */
    private static void restoreTabState(BrowserView tab, Bundle state) {
        if (tab.getWebView() != null) {
            tab.getWebView().restoreState(state);
        }
    }

    /**
     * Runs on a background thread: reads and deletes the tab's state file, then applies it on the
     * UI thread because WebView calls must happen there.
     */
    private void restoreTabFromFile(File file, BrowserView tab) {
        Bundle state = BundleStorage.readBundle(file);
        file.delete();
        activity.runOnUiThread(() -> restoreTabState(tab, state));
    }

    /**
     * Called from the dialog listener once startup restore is done; the newest tab is made active
     * only if it has been marked ready, and the current app version is recorded either way.
     */
    private void updateTabUi(HostActivity host) {
        BrowserView currentTab = tabs.get(tabs.size() - 1);
        if (currentTab != null && currentTab.isReady()) {
            host.setActiveTab(tabs.size() - 1);
        }
        host.setLastVersion(AppSettings.getInstance(host).getVersion());
    }

    /**
     * Runs on the UI thread after loadTabsInBackground. Each key carrying the tab prefix holds
     * either a light entry (URL, title, load time) from a tab without a web view, or full WebView
     * state. Light entries become tabs without a web view, which get one later when selected. Full
     * entries get a pooled web view right away.
     */
    private void restoreTabs(Bundle state, final HostActivity host, String intentUrl, boolean fromExternal) {
        if (state != null) {
            Log.d(TAG, StringResolver.resolve("", ""));
            for (String k : state.keySet()) {
                if (k.startsWith(TAB_KEY_PREFIX)) {
                    Bundle bundle = state.getBundle(k);
                    String url = bundle.getString(KEY_URL);
                    if (url != null) { // the bundle contains the tab information but not the webview
                        long timestamp = bundle.getLong(KEY_TIMESTAMP);
                        // A light entry with no positive load time is dropped.
                        if (timestamp > 0) {
                            BrowserView tab = new BrowserView(activity);
                            tab.setInitialUrl(bundle.getString(KEY_URL));
                            tab.setInitialTitle(bundle.getString(KEY_TITLE));
                            tab.setLoadTime(bundle.getLong(KEY_TIMESTAMP));
                            tabs.add(tab);
                        }
                    } else {
                        // The key text after its first eight characters is parsed as the saved tab
                        // index; if parsing fails the index stays 0.
                        int index = 0;
                        try {
                            index = Integer.parseInt(k.substring(8));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        BrowserView tab = addTab(host, "");
                        // A null tab means no web view could be made and the activity is
                        // finishing, so the restore stops.
                        if (tab == null) {
                            return;
                        }
                        tab.getWebView().restoreState(bundle);
                        // Adding the saved index keeps restored load times distinct, e.g. indexes
                        // 0 and 2 at now=5000 give 5000 and 5002, so each tab still maps to its
                        // own web view tag and state file name.
                        tab.setLoadTime(System.currentTimeMillis() + index);
                        tab.getWebView().setTag(ViewIds.tab_timestamp, tab.getLoadTime());
                        tab.setSelectedIndex(bundle.getInt(StringResolver.resolve("", ""), -1));
                    }
                }
            }
        }
        // An intent URL always gets its own tab after the restored ones; the empty check is a
        // fallback for when that tab could not be created.
        if (intentUrl != null) {
            addTab(host, intentUrl);
            if (tabs.isEmpty()) {
                addTab(host, null);
            }
            refreshTabs();
            if (!fromExternal) {
                host.notifyNewUrl(intentUrl);
            }
        } else {
            if (tabs.isEmpty()) {
                addTab(host, null);
            }
            refreshTabs();
            // The automatic start tab is opened only when the version is non-negative, no skip
            // flag is set, no splash ad was loaded, and the app is not the default handler.
            if (AppSettings.getInstance(host).getVersion() >= 0 && !HostActivity.skipAutoTab && !FirstSightActivity.splashAdLoaded
                    && !MediaFileActions.isDefaultHandler(host)) {
                BrowserView tab = tabs.get(tabs.size() - 1);
                // A start tab is added only if the newest tab is not already showing that page,
                // and it is marked ready so updateTabUi will select it.
                if (tab != null && !tab.getPageUrl().equals(StringResolver.resolve("", ""))) {
                    newTab(StringResolver.resolve("", ""), true);
                    tab = tabs.get(tabs.size() - 1);
                    if (tab != null) {
                        tab.setReady(true);
                    }
                }
                StartInquiryDialogHelper.INSTANCE.showDialogWithListener(host, () -> updateTabUi(host));
            }
        }
    }

    // reads the saved state off the UI thread, then rebuilds the tabs on it
    private void loadTabsInBackground(HostActivity host, String intentUrl, boolean fromExternal) {
        // The file is deleted right after being read, so a failed restore is not retried on the
        // next launch.
        Bundle state = BundleStorage.loadBundle(host, STATE_FILE_NAME);
        BundleStorage.deleteFile(host, STATE_FILE_NAME);
        // Cleared before the UI-thread rebuild is queued, so a saveTabs call that arrives in
        // between saves the tabs that exist at that moment.
        restoring = false;
        host.runOnUiThread(() -> restoreTabs(state, host, intentUrl, fromExternal));
    }

    private static void saveStateToFile(Context context, Bundle outState) {
        BundleStorage.saveBundleWithRetry(context, outState, STATE_FILE_NAME);
    }

    /**
     * Names the file after the tab's current load time, which selectTab later uses to find it.
     */
    private void saveTabState(Bundle state, BrowserView tab) {
        BundleStorage.saveBundle(state, new File(activity.getFilesDir(), tab.getLoadTime() + StringResolver.resolve("", "")));
    }

    private static void clearExternalIntentFlag() {
        externalIntentPending = false;
    }

    private void loadUrlInCurrentTab(String url) {
        activity.loadUrl(url);
    }

    /**
     * Makes a tab current. A tab whose web view was taken back is replaced in the list by a new
     * BrowserView that has a pooled web view and the old load time, URL and title, and its saved
     * file is restored asynchronously.
     */
    private void selectTab(BrowserView newTab) {
        Log.d(TAG, StringResolver.resolve("", ""));
        if (newTab == null) {
            return;
        }

        BrowserView targetTab = newTab;
        if (targetTab.getWebView() == null) {
            PooledWebView webView = obtainWebView();
            // A null web view means creation failed and the activity is already finishing.
            if (webView == null) {
                return;
            }
            BrowserView replacement = new BrowserView(activity, "", webView);
            replacement.setLoadTime(targetTab.getLoadTime());
            replacement.setInitialUrl(targetTab.getInitialUrl());
            replacement.setInitialTitle(targetTab.getInitialTitle());
            int index = findTabIndex(targetTab);
            tabs.set(index, replacement);
            targetTab = replacement;
        }

        if (currentTab != null) {
            currentTab.pause();
            currentTab.setSelected(false);
        }

        // A web view that carries no Long tag counts as 0, so a fresh web view never matches the
        // tab's load time and its state file is looked up.
        long loadTime = targetTab.getWebView().getTag(ViewIds.tab_timestamp) instanceof Long
                ? (Long) targetTab.getWebView().getTag(ViewIds.tab_timestamp) : 0L;
        if (loadTime != targetTab.getLoadTime()) {
            File stateFile = new File(activity.getFilesDir(), targetTab.getLoadTime() + StringResolver.resolve("", ""));
            if (stateFile.exists()) {
                BrowserView restoreTarget = targetTab;
                TaskExecutor.getInstance().execute(() -> restoreTabFromFile(stateFile, restoreTarget));
            }
        }

        targetTab.resumeTimers();
        targetTab.resume();
        targetTab.setSelected(true);
        // Stamping the tab and its web view with the current time marks this web view as the most
        // recently used, so obtainWebView recycles it last.
        targetTab.setLoadTime(System.currentTimeMillis());
        targetTab.getWebView().setTag(ViewIds.tab_timestamp, targetTab.getLoadTime());
        currentTab = targetTab;
        activity.setProgressValue(targetTab.getProgress());
        activity.setCanGoBack(targetTab.canGoBack());
        activity.setCanGoForward(targetTab.canGoForward());
        activity.setCurrentUrl(targetTab.getPageUrl(), true);
        // Attaches the tab's root view before the selection is reported, so onTabSelected sees the
        // new content.
        activity.setTabView(targetTab.getRoot());

        int index = findTabIndex(targetTab);
        if (index >= 0) {
            activity.onTabSelected(index);
        }
    }

    /**
     * restoring is set again so saveTabs is ignored until the background load has run.
     */
    private void startTabRestore(String intentUrl, HostActivity host, boolean fromExternal) {
        restoring = true;
        TaskExecutor.getInstance().execute(() -> loadTabsInBackground(host, intentUrl, fromExternal));
    }

    /**
     * Selects the newest tab, then closes the least recently loaded one if restoring left more
     * tabs than the cap; only one tab is closed per call.
     */
    private void refreshTabs() {
        activity.beginTabRefresh();
        activity.setTabCount(tabs.size());
        selectTabAt(tabs.size() - 1);

        if (tabs.size() > maxTabs) {
            evictOldestTab();
        }
    }

    private void evictOldestTab() {
        int oldestIndex = findOldestTabIndex();
        closeTab(oldestIndex);
    }

    /**
     * Hands out a web view. Below the pool limit a new one is created; a failure there marks the
     * activity as failed, shows an error ad, finishes the activity and returns null. At the limit
     * the web view with the smallest timestamp tag is saved and destroyed before a new one is
     * made.
     */
    private PooledWebView obtainWebView() {
        if (webViewPool.size() < RemoteConfig.getMaxItemCount(activity)) {
            try {
                PooledWebView webView = new PooledWebView(activity);
                webViewPool.add(webView);
                return webView;
            } catch (Throwable error) {
                error.printStackTrace();
                activity.webViewFailed = true;
                AdController.showErrorAd(activity);
                activity.finish();
                return null;
            }
        }

        long oldestTime = Long.MAX_VALUE;
        PooledWebView oldestWebView = null;
        // Finds the smallest Long tag; untagged web views are ignored, e.g. tags 300, none and 120
        // pick the one tagged 120.
        for (int i1 = 0; i1 < webViewPool.size(); i1++) {
            PooledWebView candidate = webViewPool.get(i1);
            if (candidate.getTag(ViewIds.tab_timestamp) instanceof Long && (Long) candidate.getTag(ViewIds.tab_timestamp) < oldestTime) {
                oldestTime = (Long) candidate.getTag(ViewIds.tab_timestamp);
                oldestWebView = candidate;
            }
        }

        // the least recently used web view is saved to a file and handed to a new tab
        if (oldestWebView != null && oldestWebView.getTag(ViewIds.tab_timestamp) instanceof Long) {
            long recycledTime = (Long) oldestWebView.getTag(ViewIds.tab_timestamp);
            if (recycledTime > 0) {
                webViewPool.remove(oldestWebView);
                // Every tab whose load time equals the recycled tag loses its web view but keeps
                // its URL and title, so selectTab can rebuild it and saveTabs can store a light
                // entry.
                for (BrowserView tab : tabs) {
                    if (tab.getLoadTime() == recycledTime) {
                        tab.setInitialTitle(oldestWebView.getTitle());
                        tab.setInitialUrl(oldestWebView.getUrl());
                        tab.setWebView(null);
                    }
                }
                final Bundle state = new Bundle(ClassLoader.getSystemClassLoader());
                // State must be captured before destroyWebView; only the file write is moved off
                // the UI thread.
                oldestWebView.saveState(state);
                PooledWebView cachedWebView = oldestWebView;
                destroyWebView(cachedWebView);
                TaskExecutor.getInstance().execute(() -> saveBundleToFile(state, recycledTime));
            }
        }

        // A new web view is created whether or not one was recycled.
        PooledWebView newWebView = new PooledWebView(activity);
        webViewPool.add(newWebView);
        return newWebView;
    }

    private void deleteTabFile(BrowserView tab) {
        File stateFile = new File(activity.getFilesDir(), tab.getLoadTime() + StringResolver.resolve("", ""));
        if (stateFile.exists()) {
            stateFile.delete();
        }
    }

    /**
     * Uses the same file naming as saveTabState and selectTab, load time plus a fixed suffix.
     */
    private void saveBundleToFile(Bundle state, long loadTime) {
        BundleStorage.saveBundle(state, new File(activity.getFilesDir(), loadTime + StringResolver.resolve("", "")));
    }

    private void loadUrlDeferred(String url) {
        activity.loadUrl(url);
    }

    public int getLastTabIndex() {
        return tabs.size() - 1;
    }

    /**
     * Adds a tab at the end of the list with a pooled web view and updates the tab count; returns
     * null if no web view could be made.
     */
    public BrowserView addTab(HostActivity host, String url) {
        Log.d(TAG, StringResolver.resolve("", ""));
        PooledWebView webView = obtainWebView();
        if (webView == null) {
            return null;
        }
        BrowserView tab = new BrowserView(host, url, webView);
        tabs.add(tab);
        host.setTabCount(tabs.size());
        return tab;
    }

    /**
     * Opens a tab, closing the least recently loaded one first if the list is already at the cap,
     * so the count never grows past maxTabs here.
     */
    public boolean newTab(String url, boolean show) {
        if (tabs.size() >= maxTabs) {
            evictOldestTab();
        }

        Log.d(TAG, StringResolver.resolve("", "") + show);
        BrowserView tab = addTab(activity, url);
        if (tab == null) {
            return false;
        }

        // Timers are resumed explicitly for the first tab, since no earlier tab would have resumed
        // them.
        if (tabs.size() == 1) {
            tab.resumeTimers();
        }

        activity.onTabAdded(tabs.size() - 1);
        if (show) {
            selectTab(tab);
        } else {
            // In the background case the current tab is stamped 500 ms ahead of the new one, e.g.
            // now=1000 gives 1500 for the current tab and 1000 for the new tab, so the hidden tab
            // counts as older for eviction and web view recycling.
            BrowserView previousTab = currentTab;
            if (previousTab != null && previousTab.getWebView() != null) {
                currentTab.setLoadTime(System.currentTimeMillis() + 500L);
                currentTab.getWebView().setTag(ViewIds.tab_timestamp, currentTab.getLoadTime());
            }
            tab.setLoadTime(System.currentTimeMillis());
            if (tab.getWebView() != null) {
                tab.getWebView().setTag(ViewIds.tab_timestamp, tab.getLoadTime());
            }
        }
        activity.setTabCount(tabs.size());
        return true;
    }

    /**
     * Tabs without a web view are skipped; they pick up the current state from their new web view
     * when selected.
     */
    public void setNetworkAvailable(boolean available) {
        for (BrowserView tab : tabs) {
            WebView webView = tab.getWebView();
            if (webView != null) {
                webView.setNetworkAvailable(available);
            }
        }
    }

    /**
     * Opens a URL delivered to a running activity in a new visible tab. For the matching action
     * the URL comes from a string extra and is cut to start at a marker, otherwise it is the
     * intent's data string.
     */
    public void handleIntent(Intent intent) {
        String url = null;
        if (intent != null) {
            if (TextUtils.equals(intent.getAction(), StringResolver.resolve("", ""))) {
                url = intent.getStringExtra(StringResolver.resolve("", ""));
                if (url != null && url.contains(StringResolver.resolve("", ""))) {
                    url = url.substring(url.indexOf(StringResolver.resolve("", "")));
                }
            } else {
                url = intent.getDataString();
            }
        }
        if (url != null) {
            // Without the extra flag the next app-open ad is suppressed and the host is told about
            // the URL before the tab opens.
            if (!intent.getBooleanExtra(StringResolver.resolve("", ""), false)) {
                AppOpenManager.skipNextOpen = true;
                activity.notifyNewUrl(url);
            }
            newTab(url, true);
            // For pages that VideoSiteResolver classifies as Instagram pages, the URL is loaded
            // again 800 ms later through the activity.
            if (VideoSiteResolver.isInstagramPage(activity, url)) {
                String finalUrl = url;
                MainHandler.MAIN_HANDLER.postDelayed(() -> loadUrlDeferred(finalUrl), 800L);
            }

            // Which event pair is reported depends on whether a native ad is loaded; the first
            // event of each pair is sent only after the first process has finished.
            if (AdLoaderNative.getInstance().isLoaded()) {
                AdLoaderNative.getInstance().setPending(false);
                if (FirstSightActivity.firstProcessDone) {
                    EventReporter.sendDirect(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                }
                EventReporter.sendDirect(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            } else {
                if (FirstSightActivity.firstProcessDone) {
                    EventReporter.sendDirect(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                }
                EventReporter.sendDirect(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            }
        }
    }

    /**
     * Timers are paused through the current tab only, while every tab is paused.
     */
    public void pauseTabs() {
        BrowserView tab = getCurrentTab();
        if (tab != null) {
            tab.pauseTimers();
        }
        for (BrowserView other : tabs) {
            if (other != null) {
                other.pause();
            }
        }
    }

    public int getTabPosition(BrowserView tab) {
        return tabs.indexOf(tab);
    }

    /**
     * Mirrors pauseTabs and also refreshes each tab's user agent for the given context.
     */
    public void resumeTabs(Context context) {
        BrowserView tab = getCurrentTab();
        if (tab != null) {
            tab.resumeTimers();
        }
        for (BrowserView other : tabs) {
            if (other != null) {
                other.resume();
                other.refreshUserAgent(context);
            }
        }
    }

    /**
     * Builds a bundle with one entry per tab, keyed by the prefix plus list position, and writes
     * it to the state file in the background. Tabs whose page URL is empty or starts with a fixed
     * prefix are left out. While a restore is pending nothing is saved.
     */
    public void saveTabs(Context context) {
        if (restoring) {
            return;
        }
        Bundle outState = new Bundle(ClassLoader.getSystemClassLoader());
        Log.d(TAG, StringResolver.resolve("", ""));
        for (int i = 0; i < tabs.size(); i++) {
            BrowserView tab = tabs.get(i);
            if (!TextUtils.isEmpty(tab.getPageUrl()) && !tab.getPageUrl().startsWith(StringResolver.resolve("", ""))) {
                Bundle tabState = new Bundle(ClassLoader.getSystemClassLoader());
                if (tab.getWebView() != null) {
                    tab.getWebView().saveState(tabState);
                    // A negative selected index is not stored; restoreTabs then reads -1 as its
                    // default.
                    if (tab.getSelectedIndex() >= 0) {
                        tabState.putInt(StringResolver.resolve("", ""), tab.getSelectedIndex());
                    }
                    outState.putBundle(TAB_KEY_PREFIX + i, tabState);
                } else {
                    tabState.putString(KEY_URL, tab.getPageUrl());
                    tabState.putString(KEY_TITLE, tab.getPageTitle());
                    tabState.putLong(KEY_TIMESTAMP, tab.getLoadTime());
                    outState.putBundle(TAB_KEY_PREFIX + i, tabState);
                }
                // tabs idle for too long give up their web view; its state goes to a file
                if (!tab.isSelected() && tab.getWebView() != null
                        && System.currentTimeMillis() - tab.getLoadTime() > RemoteConfig.getRetryIntervalMs(context)) {
                    // The web view is removed from the pool and its state and page details are
                    // copied before it is destroyed; the file write runs after destroy, using the
                    // captured bundle.
                    webViewPool.remove(tab.getWebView());
                    Bundle webViewState = new Bundle(ClassLoader.getSystemClassLoader());
                    tab.getWebView().saveState(webViewState);
                    tab.setInitialTitle(tab.getWebView().getTitle());
                    tab.setInitialUrl(tab.getWebView().getUrl());
                    destroyWebView(tab.getWebView());
                    tab.setWebView(null);
                    TaskExecutor.getInstance().execute(() -> saveTabState(webViewState, tab));
                }
            }
        }
        TaskExecutor.getInstance().execute(() -> saveStateToFile(context, outState));
    }

    /**
     * Entry point at startup. It extracts a URL the same way as handleIntent, raises the
     * external-intent flags, reports events, and then always starts the asynchronous restore, with
     * or without a URL.
     */
    public void initTabs(Intent intent) {
        boolean fromExternal = false;
        String url;
        if (intent != null) {
            if (TextUtils.equals(intent.getAction(), StringResolver.resolve("", ""))) {
                url = intent.getStringExtra(StringResolver.resolve("", ""));
                if (url != null && url.contains(StringResolver.resolve("", ""))) {
                    url = url.substring(url.indexOf(StringResolver.resolve("", "")));
                }
            } else {
                url = intent.getDataString();
            }
            if (!TextUtils.isEmpty(url)) {
                AppLogger.log(activity, StringResolver.resolve("", "") + url);
                fromExternal = intent.getBooleanExtra(StringResolver.resolve("", ""), false);
                externalIntentPending = true;
                AppOpenManager.skipNextOpen = true;
                // new Handler() binds to the calling thread's looper, so this must be called from
                // a thread that has one, normally the UI thread.
                new Handler().postDelayed(() -> clearExternalIntentFlag(), 10000L);
                if (VideoSiteResolver.isInstagramPage(activity, url)) {
                    String finalUrl = url;
                    MainHandler.MAIN_HANDLER.postDelayed(() -> loadUrlInCurrentTab(finalUrl), 800L);
                }
                if (FirstSightActivity.firstProcessDone) {
                    EventReporter.sendDirect(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                }
                EventReporter.sendDirect(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            }
        } else {
            url = null;
        }
        // Cleared so that the first selectTab after restore does not pause a tab from an earlier
        // session.
        currentTab = null;
        startTabRestore(url, activity, fromExternal);
    }

    /**
     * Destroys every pooled web view and empties both lists; the state files on disk are left as
     * they are.
     */
    public void destroyAll() {
        for (PooledWebView webView : webViewPool) {
            destroyWebView(webView);
        }
        webViewPool.clear();
        tabs.clear();
        currentTab = null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Indexes outside the list are ignored without error.
     */
    public void selectTabAt(int position) {
        Log.d(TAG, StringResolver.resolve("", "") + position);
        if (position < 0 || position >= tabs.size()) return;
        selectTab(tabs.get(position));
    }

    /**
     * Expects the current tab to be in the list: tabs after it are closed from the end, then tabs
     * before it from the front, until it is the only one left.
     */
    public void closeOtherTabs() {
        while (tabs.size() - 1 != getCurrentTabIndex()) {
            closeTab(tabs.size() - 1);
        }
        while (getCurrentTabIndex() != 0) {
            closeTab(0);
        }
    }

    /**
     * Removes a tab, destroys its web view and deletes its state file in the background. If the
     * tab's root was on screen, the tab now at the same position is selected, or the last one if
     * the removed tab was last.
     */
    public void closeTab(int position) {
        Log.d(TAG, StringResolver.resolve("", ""));
        BrowserView tab = getTab(position);
        if (tab == null) {
            return;
        }

        // Read before removal, because afterwards the tab is no longer part of the list.
        boolean selected = tab.isRootShown();
        BrowserView removedTab = tabs.remove(position);
        if (currentTab == removedTab) {
            currentTab = null;
        }

        activity.onTabRemoved(position);
        webViewPool.remove(removedTab.getWebView());
        WebView webView = removedTab.getWebView();
        destroyWebView(webView);
        TaskExecutor.getInstance().execute(() -> deleteTabFile(removedTab));

        if (selected) {
            // Closing the last tab opens a blank visible tab; newTab updates the count, so the
            // method returns early.
            if (tabs.isEmpty()) {
                newTab(null, true);
                return;
            }
            if (position >= tabs.size()) {
                selectTabAt(tabs.size() - 1);
            } else {
                selectTabAt(position);
            }
        }

        activity.setTabCount(getTabCount());
        Log.d(TAG, StringResolver.resolve("", ""));
    }

    /**
     * Detaches the web view from its parent before stopping and destroying it; null is ignored.
     */
    public void destroyWebView(WebView webView) {
        if (webView != null) {
            ViewGroup remove = (ViewGroup) webView.getParent();
            if (remove != null) {
                Log.e(TAG, StringResolver.resolve("", ""));
                remove.removeView(webView);
            }
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
        }
    }

    /**
     * Calls reloadShortcuts on each tab; an exception is printed and ends the loop, so later tabs
     * are skipped.
     */
    public void releaseTabs() {
        try {
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).reloadShortcuts();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BrowserView getCurrentTab() {
        return currentTab;
    }

    /**
     * Returns the position with the smallest load time; ties keep the earlier position, and an
     * empty list gives 0.
     */
    public int findOldestTabIndex() {
        int oldestIndex = 0;
        long oldestTime = Long.MAX_VALUE;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getLoadTime() < oldestTime) {
                oldestTime = tabs.get(i).getLoadTime();
                oldestIndex = i;
            }
        }
        return oldestIndex;
    }

    public BrowserView getTab(int position) {
        if (position < 0 || position >= tabs.size()) {
            return null;
        }
        return tabs.get(position);
    }

    /**
     * Returns -1 when there is no current tab or it is no longer in the list.
     */
    public int getCurrentTabIndex() {
        return tabs.indexOf(currentTab);
    }

    /**
     * Same lookup as getTabPosition, -1 when absent.
     */
    public int findTabIndex(BrowserView tab) {
        return tabs.indexOf(tab);
    }

}
