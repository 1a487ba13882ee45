/*
 * Hosts the browser screen. onCreate wires the toolbar views and hands the launch intent to a
 * TabManager, which then drives this activity through its public callbacks for the URL, progress,
 * back/forward state, tab list changes, full-screen video, file choosing and new windows.
 * Lifecycle events pass to the TabManager in a fixed order: resume tabs on resume, pause then save
 * tabs on pause, destroy all on destroy. The static currentInstance and hostInstance expose the
 * live activity. Results from the history screen and the system file picker come back through
 * onActivityResult, told apart by two request codes.
 */
package videodownloader.downloader.videoplayer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.supprot.design.widgit.vo.Record;

import app.config2.TaskExecutor;
import app.dialogs.MediaFileActions;
import app.history.SearchHistory;
import app.model.Keyword;
import app.promo.InputDialog;
import app.res.StringResolver;
import app.tabs.TabManager;
import app.ui.videolist.VideoListFragment;
import bookmarks.BookmarkStore;
import videodownloader.downloader.videoplayer.R;
import videodownloader.downloader.videoplayer.view.BrowserView;
import videodownloader.downloader.videoplayer.view.MainHandler;
import videodownloader.downloader.videoplayer.view.WebDialogFragment;

import java.util.ArrayList;

/**
 * The tabbed browser behind ViewWebActivity: address bar, progress, back/forward, the tab switcher,
 * bookmarks and history. TabManager, BrowserView and its WebView clients call it back.
 */
public class HostActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult tells apart, so the two values must stay distinct.
     */
    private static final int REQUEST_HISTORY = 1;
    private static final int REQUEST_FILE = 2;

    /**
     * Public mutable statics given their values by StringResolver when the class loads; any class
     * may read or replace them.
     */
    public static String lastUrl = StringResolver.resolve("", "");
    public static String sourceKey = StringResolver.resolve("", "");
    public static String RECORD_KEY = StringResolver.resolve("", "");
    public static String EXTRA_TAG = StringResolver.resolve("", "");
    public static String reportCategory = StringResolver.resolve("", "");
    /** the search template that a typed query is put into */
    public static String userAgent = StringResolver.resolve("", "");
    public static boolean skipAutoTab;
    public static boolean startInquiryAdDisabled;
    public static boolean startInquiryAdSkipped;
    /**
     * Set in onCreate and cleared in onDestroy only while they still point at this instance, so an
     * older activity's teardown cannot clear a newer one's reference.
     */
    public static HostActivity currentInstance;
    public static HostActivity hostInstance;

    public TabManager tabManager;
    public final Pager pager = new Pager();
    /**
     * When true at destroy time, onDestroy opens WebViewUnAvailableActivity after the rest of
     * teardown.
     */
    public boolean webViewFailed;
    public int adResult;
    public boolean adShown;
    public int popupState;
    public boolean permissionRequested;
    public boolean learnRequested;
    public boolean learnRequestedApi28;
    public BottomSheetDialog learnSheet;
    public boolean learnPending;

    private View toolbar;
    private TextView addressBar;
    private TextView tabCount;
    private View backButton;
    private View forwardButton;
    private View bookmarkAddButton;
    private ProgressBar progressBar;
    private FrameLayout tabContainer;
    private FrameLayout overlay;
    private FrameLayout customViewContainer;
    /**
     * Non-null exactly while a full-screen custom view is showing; onBackPressed checks it to
     * leave full screen before going back.
     */
    private CustomViewCallback customViewCallback;
    /**
     * Orientation requested before the first forced-orientation full-screen view, or null when
     * there is nothing to restore.
     */
    private Integer savedOrientation;
    /**
     * The page's pending file-chooser callback, answered once in onActivityResult and then
     * cleared.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * The open tab-switcher dialog, or null; tab-change callbacks reach it only while it is set.
     */
    private VideoListFragment tabSwitcher;

    /** which page of the main screen is shown (1: the browser) and the last position kept */
    public static class Pager {
        /**
         * Written only through setLastVersion and read back by getPosition.
         */
        private int position;

        public int getPageType() {
            return 1;
        }

        public int getPosition() {
            return position;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_host);
        currentInstance = this;
        hostInstance = this;
        app.dialogs.DownloadInitializer.getInstance().init(this);   // the found-media listener (the downloads screen goes home without it)
        toolbar = findViewById(R.id.browser_toolbar);
        addressBar = findViewById(R.id.address_bar);
        tabCount = findViewById(R.id.tab_count);
        backButton = findViewById(R.id.back_button);
        forwardButton = findViewById(R.id.forward_button);
        bookmarkAddButton = findViewById(R.id.bookmark_add);
        progressBar = findViewById(R.id.page_progress);
        tabContainer = findViewById(R.id.tab_container);
        overlay = findViewById(R.id.page_overlay);
        customViewContainer = findViewById(R.id.custom_view_container);
        // Every clickable toolbar control goes to this activity's onClick, which tells them apart
        // by view id.
        for (View v : new View[]{addressBar, tabCount, backButton, forwardButton, bookmarkAddButton,
                findViewById(R.id.bookmarks_button), findViewById(R.id.history_button)}) {
            v.setOnClickListener(this);
        }
        // Built after every view field is assigned, so any callback TabManager makes into this
        // activity finds them set.
        tabManager = new TabManager(this);
        tabManager.initTabs(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the existing instance go to TabManager, since onCreate does not run
        // again for them.
        tabManager.handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tabManager.resumeTabs(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tabs are paused and then saved on every pause, so the tab list is stored even if the
        // process is later killed in the background.
        tabManager.pauseTabs();
        tabManager.saveTabs(this);
    }

    @Override
    protected void onDestroy() {
        tabManager.destroyAll();
        // Tabs are destroyed first; the statics are dropped only when no newer instance has
        // replaced this one.
        if (currentInstance == this) {
            currentInstance = null;
            hostInstance = null;
        }
        super.onDestroy();
        // Started from the finishing activity's context, after super.onDestroy.
        if (webViewFailed) {
            startActivity(new Intent(this, WebViewUnAvailableActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        BrowserView tab = tabManager.getCurrentTab();
        // Back leaves full-screen video first, then goes back in the current tab, and only with no
        // tab falls through to the default, which finishes the activity. Unlike goBackInTab,
        // tab.goBack is called here without a canGoBack check.
        if (customViewCallback != null) {
            exitCustomView();
        } else if (tab != null) {
            tab.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        BrowserView tab = tabManager.getCurrentTab();
        int id = v.getId();
        // Opens the input dialog only when there is a current tab, seeded with that tab's URL.
        if (id == R.id.address_bar && tab != null) {
            new InputDialog(this, tab, getCurrentUrl()).show();
        } else if (id == R.id.tab_count) {
            // A new switcher is made on each tap and kept in tabSwitcher, so the tab callbacks
            // below can update it and dismissTabSwitcher can close it.
            tabSwitcher = VideoListFragment.newInstance();
            tabSwitcher.show(getSupportFragmentManager(), null);
        } else if (id == R.id.back_button) {
            goBackInTab();
        } else if (id == R.id.forward_button) {
            goForwardInTab();
        } else if (id == R.id.bookmark_add && tab != null) {
            // URL and title are read on the main thread, and only the store write is handed to
            // TaskExecutor.
            Keyword keyword = new Keyword(tab.getPageUrl(), tab.getPageTitle());
            TaskExecutor.getInstance().execute(() -> BookmarkStore.getInstance().add(this, keyword));
        } else if (id == R.id.bookmarks_button) {
            startActivity(new Intent(this, ViewBMActivity.class));
        } else if (id == R.id.history_button) {
            // Started for a result, so a chosen history entry comes back to onActivityResult and
            // loads in the current tab.
            startActivityForResult(new Intent(this, ViewHistoryActivity.class), REQUEST_HISTORY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A history pick loads its URL; a cancel or missing data does nothing.
        if (requestCode == REQUEST_HISTORY && resultCode == RESULT_OK && data != null) {
            loadUrl(data.getStringExtra(StringResolver.resolve("", "")));
        } else if (requestCode == REQUEST_FILE && fileCallback != null) {
            // The page's callback gets exactly one answer: the picked Uri, or null on cancel or
            // when no data came back, which tells the WebView the choice was cancelled. The field
            // is then cleared so a later result cannot answer it again.
            fileCallback.onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null
                    ? new Uri[]{data.getData()} : null);
            fileCallback = null;
        }
    }

    public String getCurrentUrl() {
        BrowserView tab = tabManager.getCurrentTab();
        // Returns an empty string, not null, when there is no tab.
        return tab != null ? tab.getPageUrl() : "";
    }

    // ---- the current tab and its page

    public void loadUrl(String url) {
        // Does nothing when there is no current tab.
        BrowserView tab = tabManager.getCurrentTab();
        if (tab != null) {
            tab.loadUrl(url);
        }
    }

    public void notifyNewUrl(String url) {
        // setCurrentUrl only writes the address bar, whatever the finished flag.
        setCurrentUrl(url, false);
    }

    public void openCopiedLink(String url) {
        // Loads 800 ms later on the main handler, into whichever tab is current at that moment
        // rather than at call time.
        MainHandler.MAIN_HANDLER.postDelayed(() -> loadUrl(url), 800L);
    }

    public void setCurrentUrl(String url, boolean finished) {
        addressBar.setText(url);
    }

    public void setProgressValue(int progress) {
        progressBar.setProgress(progress);
        // Shows the bar below 100 and hides it at 100 or above; for example, 42 shows it and 100
        // hides it.
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    public void onPageLoadStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void setCanGoBack(boolean canGoBack) {
        backButton.setEnabled(canGoBack);
    }

    public void setCanGoForward(boolean canGoForward) {
        forwardButton.setEnabled(canGoForward);
    }

    public void updateChrome(boolean webShown, boolean secure) {
        // Only webShown affects the view: the add-bookmark button is shown with it and gone
        // without it.
        bookmarkAddButton.setVisibility(webShown ? View.VISIBLE : View.GONE);
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /** a visited page goes into the history */
    public void updateTitle(String title, String url) {
        // Title and URL are captured by the task, and the history write runs through TaskExecutor.
        TaskExecutor.getInstance().execute(() -> SearchHistory.getInstance().saveOrUpdate(this, title, url));
    }

    public void showBackPrompt() {
        // Ends the activity straight away.
        finish();
    }

    public void showOverlay(int layout, int kind) {
        // Clears earlier overlay content, inflates the layout attached to the overlay, then makes
        // the overlay visible.
        overlay.removeAllViews();
        LayoutInflater.from(this).inflate(layout, overlay, true);
        showOverlay();
    }

    public void showOverlay() {
        overlay.setVisibility(View.VISIBLE);
    }

    public void hideOverlay() {
        overlay.setVisibility(View.GONE);
    }

    /**
     * This method and onRecordPopupDismissed both hide the one shared overlay, whatever
     * showOverlay put there.
     */
    public void hideLoading() {
        hideOverlay();
    }

    public void onRecordPopupDismissed() {
        hideOverlay();
    }

    public void openFileChooser(ValueCallback<Uri[]> callback) {
        // A second call before a result arrives replaces the stored callback, so only the last one
        // gets an answer.
        fileCallback = callback;
        // Asks for any openable file of any MIME type.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        startActivityForResult(intent, REQUEST_FILE);
    }

    public void showCustomView(View view, CustomViewCallback callback) {
        // The callback is stored first, because its being non-null is what marks full-screen mode
        // for onBackPressed and exitCustomView.
        customViewCallback = callback;
        customViewContainer.addView(view);
        customViewContainer.setVisibility(View.VISIBLE);
    }

    public void showCustomViewWithOrientation(View view, CustomViewCallback callback, int orientation) {
        // The prior orientation is saved only the first time. For example, if portrait is saved
        // and landscape is forced twice, portrait is still what gets restored.
        if (savedOrientation == null) {
            savedOrientation = getRequestedOrientation();
        }
        setRequestedOrientation(orientation);
        showCustomView(view, callback);
    }

    public void exitCustomView() {
        // Removes the view, restores any saved orientation, then calls onCustomViewHidden once.
        // When nothing is shown, each step finds nothing to undo.
        customViewContainer.removeAllViews();
        customViewContainer.setVisibility(View.GONE);
        if (savedOrientation != null) {
            setRequestedOrientation(savedOrientation);
            savedOrientation = null;
        }
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    // ---- tabs

    public void beginTabRefresh() {
        // Empties the container; a following setTabView puts the next tab's view in.
        tabContainer.removeAllViews();
    }

    public void setTabView(View view) {
        // A view can have only one parent, so it is detached from its old parent first; addView
        // throws otherwise.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        tabContainer.removeAllViews();
        tabContainer.addView(view);
    }

    public void setActiveTab(int position) {
        tabManager.selectTabAt(position);
    }

    public void setLastVersion(int version) {
        // Stores the given number as the pager position that getPosition returns.
        pager.position = version;
    }

    public void setTabCount(int count) {
        tabCount.setText(String.valueOf(count));
    }

    public void onTabSelected(int position) {
        // Tab changes reach the switcher list only while a switcher is open.
        if (tabSwitcher != null) {
            tabSwitcher.notifyAllChanged();
        }
    }

    public void onTabAdded(int position) {
        if (tabSwitcher != null) {
            tabSwitcher.notifyItemAdded(position);
        }
    }

    public void onTabRemoved(int position) {
        if (tabSwitcher != null) {
            tabSwitcher.notifyItemRemovedAt(position);
        }
    }

    public void refreshTabs(BrowserView tab) {
        int position = tabManager.findTabIndex(tab);
        // A negative index is skipped, so a tab that TabManager no longer finds updates nothing.
        if (tabSwitcher != null && position >= 0) {
            tabSwitcher.notifyItemUpdated(position);
        }
    }

    public void closeWindow(BrowserView tab) {
        int position = tabManager.findTabIndex(tab);
        // A page closing its own window closes its tab, but only if TabManager still lists that
        // tab.
        if (position >= 0) {
            tabManager.closeTab(position);
        }
    }

    public void openNewWindow(Message resultMsg, BrowserView opener) {
        // Serves a page's request for a new window. The new tab is taken to be current after
        // newTab, and its WebView is handed back through the message's WebViewTransport before
        // sendToTarget. If newTab returns false, the message is never sent.
        if (tabManager.newTab("", true)) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(tabManager.getCurrentTab().getWebView());
            resultMsg.sendToTarget();
        }
    }

    // ---- the tab switcher's buttons

    /** new tab */
    public void openNewTab() {
        // Passes a null URL, whereas openNewWindow passes an empty string; the switcher is then
        // closed.
        tabManager.newTab(null, true);
        dismissTabSwitcher();
    }

    /** back in the current tab */
    public void goBackInTab() {
        BrowserView tab = tabManager.getCurrentTab();
        // Goes back only when the tab has history.
        if (tab != null && tab.canGoBack()) {
            tab.goBack();
        }
    }

    /** forward in the current tab */
    public void goForwardInTab() {
        BrowserView tab = tabManager.getCurrentTab();
        if (tab != null) {
            // goForward is called without a canGoForward check.
            tab.goForward();
        }
    }

    public void closeOtherTabs() {
        tabManager.closeOtherTabs();
    }

    public void closeTab(int position) {
        tabManager.closeTab(position);
    }

    public void selectTab(int position) {
        tabManager.selectTabAt(position);
        dismissTabSwitcher();
    }

    public void showTabMenu(int position) {
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.browser_close_tab), getString(R.string.browser_close_other_tabs)},
                        (dialog, which) -> {
                            // Item 0 closes the tab; item 1 selects the tab first, so
                            // closeOtherTabs keeps that tab.
                            if (which == 0) {
                                closeTab(position);
                            } else {
                                tabManager.selectTabAt(position);
                                closeOtherTabs();
                            }
                        })
                .show();
    }

    private void dismissTabSwitcher() {
        // Dismisses only a switcher that is still attached, and clears the field either way so the
        // tab callbacks stop reaching it.
        if (tabSwitcher != null && tabSwitcher.isAdded()) {
            tabSwitcher.dismiss();
        }
        tabSwitcher = null;
    }

    /** Saves the chosen items as downloads (PermissionCallback calls it once storage may be written) and closes their dialog. */
    void loadContent(int mode, ArrayList list, WebDialogFragment dialog, boolean closeDialog, boolean notify) {
        // Each item is cast to Record, so an item of another type throws partway through the list,
        // after the earlier saves have started.
        for (Object item : list) {
            MediaFileActions.saveRecordAsync(this, (Record) item);
        }
        // Closes the dialog only when asked and when one is given; dismissAllowingStateLoss does
        // not throw after the state has been saved.
        if (closeDialog && dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
