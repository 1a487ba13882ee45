/*
 * Builds and runs one browser page. The full constructor inflates a layout with an empty start
 * panel, a shortcut grid, a footer ad slot and a container for the supplied WebView. It then
 * configures that WebView's settings, clients, download listener, touch and gesture handling and
 * two JavaScript interfaces. Navigation methods such as loadUrl, updateViewForUrl and goBack
 * switch between the start panel and web content, and call the host activity to update its chrome
 * or show dialogs and ads. A long press sends a Handler message to the WebView for the pressed
 * link, and the reply is routed to link or media handling. The one-argument constructor stores
 * only the activity, so the WebView-guarded methods do nothing until setWebView supplies one.
 */
package videodownloader.downloader.videoplayer.view;

import app.promo.AdTracker;
import app.promo.InputDialog;
import app.promo.LinkHandler;
import app.promo.PromoDialog;
import app.promo.RatingDialog;

import app.dialogs.ConfigStore;
import app.dialogs.ConnectivityUtils;
import app.dialogs.MediaFileActions;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import app.tool360.activity.WaActivity;

import app.adapter.ThumbnailAdapter;

import app.ads5.GatedBanner;
import app.ads5.ResultInterstitialLoader;
import app.ads5.UrlAdLoader;

import app.util2.EventSender;

import app.config2.DownloadStore;
import app.config2.RuleConfig;

import app.download.FileDownloadListener;

import app.flavor.FeatureFlags;

import model.MediaItem;

import app.model.ItemInfo;

import app.prefs.DisplayPrefs;

import app.res.IconRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;


import app.state.TimerFlags;

import app.util3.AndroidUtils;
import app.util3.AppSettings2;
import app.util3.CommonUtils;
import app.util3.EventReporter;
import app.util3.RemoteConfig;
import app.util3.RequestFactory;

import app.web.intercept.MediaWebViewClient;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import videodownloader.downloader.videoplayer.activity.HostActivity;
import videodownloader.downloader.videoplayer.activity.LearnActivity2;

/**
 * Encapsulates a single browser tab: its WebView, the empty/start page,
 * the shortcut grid, the web content panel, and the page-level event wiring.
 */
public class BrowserView implements View.OnClickListener {
	/**
	 * Log tag used by pause, resume, pauseTimers and resumeTimers.
	 */
	private static final String LOG_TAG = StringResolver.of("", "");
    /**
     * Converted from dp to pixels once, at class load, through CommonUtils. TouchListener uses it
     * both as the minimum vertical drag and as the largest scroll offset at which a downward drag
     * may still show the toolbar.
     */
    private static final int SWIPE_THRESHOLD = CommonUtils.dpToPx(10.0F);

    private final HostActivity activity;

    private View root;
    private View emptyView;
    private ThumbnailAdapter adapter;
    private LinearLayout footer;
    private WebView webView;

    /**
     * Created at field initialisation, so it exists before any gesture arrives. It holds this view
     * only through a weak reference, so a message still queued after the view is collected is
     * dropped.
     */
    private final ContextMenuHandler handler = new ContextMenuHandler(this);
    /**
     * Starts empty and is passed to every loadUrl call made here. getExtraHeaders returns this
     * same instance, so headers put into it by package code are sent with later loads.
     */
    private final Map<String, String> extraHeaders = new ArrayMap<>();
    /**
     * Backing list handed to ThumbnailAdapter in the constructor. refreshShortcuts clears and
     * refills it in place so the adapter keeps the same reference, and grid positions index into
     * it directly.
     */
    private final ArrayList<ItemInfo> shortcuts = new ArrayList<>();

    private int pageIndex;
    private long loadTime;
    private boolean selected;
    private boolean pendingReload = false;
    /**
     * Starts at -1 and is only stored and returned by this class.
     */
    private int selectedIndex = -1;
    private boolean ready;
    private String initialUrl;
    private String initialTitle;

    /**
     * Built in the full constructor just before the TouchListener is attached. That listener
     * forwards every touch event to it so fling and long-press callbacks fire.
     */
    private GestureDetector gestureDetector;
    /**
     * Reads the platform default user agent into the shared RuleConfig.defaultUserAgent only when
     * it is still empty, and before applyUserAgent overwrites it; read afterwards it would record
     * the chosen mobile or desktop string instead. Then it enables JavaScript and scripted popups,
     * allows multiple windows only when RemoteConfig reports unrestricted, and turns on wide
     * viewport with overview mode so pages start zoomed out to fit.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void applyWebSettings(Context context) {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();

        // Cache the default UA the first time, before any UA modification
        if (TextUtils.isEmpty(RuleConfig.defaultUserAgent)) {
            RuleConfig.defaultUserAgent = settings.getUserAgentString();
        }

        settings.setGeolocationEnabled(false);
        applyUserAgent(context, DisplayPrefs.getUserAgentMode(activity));
        settings.setSaveFormData(DisplayPrefs.isSaveFormDataEnabled(activity));
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With multiple-window support off, the WebView does not route window.open through
        // onCreateWindow; it loads such requests in this same view.
        settings.setSupportMultipleWindows(RemoteConfig.isUnrestricted(context));
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Third-party cookie acceptance is set per WebView, so each page created here must enable
        // it itself.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    /**
     * Apply core WebSettings (mixed content, DOM storage, cache, zoom) to the underlying WebView.
     * No-op if webView is null.
     */
    private void applyCoreSettings() {
        // Runs in the constructor before applyWebSettings, once this.webView has been assigned;
        // earlier, this guard would skip every setting.
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        // Compatibility mode lets some insecure subresources load inside HTTPS pages instead of
        // blocking all of them.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        // Built-in zoom enables pinch zoom, and the next line hides the on-screen zoom buttons
        // while keeping the gesture.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);

        settings.setAllowFileAccess(false);
    }

    /**
     * The anchor view is not used; the dialog receives this page object and an empty string.
     */
    private void showOptionsDialog(View anchor) {
        new InputDialog(activity, BrowserView.this, "").show();
    }

    /**
     * Shortcut type 3 opens WaActivity. Type 5 loads the item's URL in this WebView and then shows
     * any pending URL ad. Other types do nothing. The size check skips positions past the end of
     * the list instead of throwing.
     */
    private void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= shortcuts.size()) {
            return;
        }
        int mCatalogId = shortcuts.get(position).getType();
        if (mCatalogId == 3) {
            Intent intent = new Intent(activity, WaActivity.class);
            activity.startActivity(intent);
        } else if (mCatalogId == 5) {
            loadUrl(shortcuts.get(position).getUrl());
            UrlAdLoader.INSTANCE.showPendingAd(activity);
        }
    }

    /**
     * Static nested class, so a queued message holds no implicit reference to the outer page. It
     * reads the link URL from the message bundle under a resolved key and passes it, possibly
     * null, to handleHitResult.
     */
    private static class ContextMenuHandler extends Handler {
        private final WeakReference<BrowserView> ownerRef;

        ContextMenuHandler(BrowserView owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String linkUrl = msg.getData().getString(StringResolver.of("", ""));
            BrowserView owner = ownerRef.get();
            if (owner != null) {
                owner.handleHitResult(linkUrl);
            }
        }
    }
    /**
     * Combines the href from the long-press message with the WebView hit test. With an href and no
     * usable hit result, the href opens as a link. An image or image-in-anchor hit opens as media
     * with the href and the image's extra. Example: a press on an image inside an anchor gives
     * SRC_IMAGE_ANCHOR_TYPE, so openMedia gets the anchor href and the image source. With no href,
     * the hit result's extra takes its place. Any exception is printed and swallowed, so the press
     * simply has no effect.
     */
    private void handleHitResult(String linkUrl) {
        if (webView == null) return;
        try {
            HitTestResult result = webView.getHitTestResult();
            if (linkUrl != null) {
                if (result == null || result.getExtra() == null) {
                    LinkHandler.openLink(activity, linkUrl);
                    return;
                }
                if (result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE || result.getType() == HitTestResult.IMAGE_TYPE) {
                    LinkHandler.openMedia(activity, linkUrl, result.getExtra(), webView);
                } else {
                    LinkHandler.openLink(activity, linkUrl);
                }
            } else if (result != null && result.getExtra() != null) {
                String extra = result.getExtra();
                if (result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE || result.getType() == HitTestResult.IMAGE_TYPE) {
                    LinkHandler.openMedia(activity, extra, result.getExtra(), webView);
                } else {
                    LinkHandler.openLink(activity, extra);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Apply the User-Agent string based on the UA preference.
     * Mode 2 selects the desktop UA, any other mode the mobile UA.
     * No-op if webView is null.
     */
    @SuppressLint("NewApi")
    private void applyUserAgent(Context context, int uaPref) {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        // Only the exact value 2 picks the desktop string; 0, 1 or 3 all fall to the mobile
        // string.
        if (uaPref != 2) {
            settings.setUserAgentString(RuleConfig.getMobileUserAgent(activity));
        } else {
            settings.setUserAgentString(RuleConfig.getDesktopUserAgent(activity));
        }
    }

    /**
     * allowLongPress is cleared by a double-tap event and set again by the next show-press. A long
     * press that continues a double-tap therefore does not start a link lookup.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean allowLongPress = true;

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            allowLongPress = false;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The last two onFling arguments are velocities in pixels per second despite their
            // names; the vertical one is scaled to a percentage of the device's maximum fling
            // velocity and truncated. Example: with a maximum of 8000 and a vertical velocity of
            // -1200, the value is -15, so the toolbar hides. At +1000 it is 12, which is between
            // -10 and 15, so nothing changes.
            int yvel = (int) (100 * distanceY / maxFlingVelocity);
            if (yvel < -10) {
                activity.hideToolbar();
            } else if (yvel > 15) {
                activity.showToolbar();
            }
            return super.onFling(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (allowLongPress) {
                // The WebView fills this message's data with the focused node's href, title and
                // src and sends it to its target, which leads to ContextMenuHandler and then
                // handleHitResult.
                Message msg = handler.obtainMessage();
                if (msg != null) {
                    msg.setTarget(handler);
                    if (webView == null) return;
                    webView.requestFocusNodeHref(msg);
                }
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {
            allowLongPress = true;
        }
    }

    /**
     * Static and shared by all instances. Each full constructor overwrites it with the device's
     * scaled maximum fling velocity, and onFling divides by it.
     */
    private static float maxFlingVelocity;
    /**
     * Public flag set on any touch of the WebView and cleared when the page is deselected.
     */
    public boolean touched;
    /**
     * Compares the finger's Y position at ACTION_UP with the one recorded at ACTION_DOWN. Example
     * with a 30 px threshold: down at 500 and up at 540 gives a diff of 40, which shows the
     * toolbar if the page is scrolled less than 30 px from the top. Up at 460 gives -40 and hides
     * it at any scroll position. Returning false leaves the event for the WebView's own scrolling
     * and clicks.
     */
    private class TouchListener implements View.OnTouchListener {
        int lastAction;
        float lastY;
        float downY;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            if (v == null) return false;
            touched = true;
            if (!v.hasFocus()) {
                // Makes sure the touched view holds focus before the event is processed further.
                v.requestFocus();
            }
            lastAction = event.getAction();
            lastY = event.getY();
            if (lastAction == MotionEvent.ACTION_DOWN) {
                downY = lastY;
            } else if (lastAction == MotionEvent.ACTION_UP) {
                float diff = lastY - downY;
                // v.getScrollY() is relative to the distance from the top of
                // the HTML document.
                if (diff > SWIPE_THRESHOLD && v.getScrollY() < SWIPE_THRESHOLD) {
                    activity.showToolbar();
                } else if (diff < -SWIPE_THRESHOLD) {
                    activity.hideToolbar();
                }
                // Reset after each gesture, so an UP without a recorded DOWN measures from 0.
                downY = 0;
            }
            gestureDetector.onTouchEvent(event);
            return false;
        }
    }

    /**
     * Lightweight form that stores only the activity; root, the views, the adapter and the WebView
     * all stay null.
     */
    public BrowserView(HostActivity activity) {
        this.activity = activity;
    }

    /**
     * The WebView is attached at child index 0, so it draws beneath every other child of the
     * container. A null url loads the start page; an empty or whitespace-only url loads nothing.
     * Any other url is stored as the WebView tag while a resolved address is loaded in its place.
     */
    public BrowserView(HostActivity activity, String url, WebView webView) {
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        this.root = inflater.inflate(LayoutRes.browserPage, null);
        FrameLayout webContainer = root.findViewById(ViewIds.webContainer);
        webContainer.addView(webView, 0);

        this.emptyView = root.findViewById(ViewIds.emptyPage);
        TextView emptyPageTip = root.findViewById(ViewIds.emptyPageTip);
        emptyPageTip.setText(Html.fromHtml(activity.getString(StringRes.emptyPageTip)));

        TextView optionsButton = root.findViewById(ViewIds.optionsButton);
        optionsButton.setOnClickListener(this::showOptionsDialog);

        final GridView shortcutGrid = root.findViewById(ViewIds.shortcutGrid);
        this.adapter = new ThumbnailAdapter(activity, shortcuts);
        shortcutGrid.setAdapter(adapter);
        shortcutGrid.setOnItemClickListener(this::onGridItemClick);
        refreshShortcuts();
        // The learn button stays visible only for non-pro users with a tier of at least 31 and the
        // learn entry enabled. At tier 30, for example, it is hidden and onClick never sees it.
        if ((!MediaFileActions.isProUser(activity)) && AppSettings2.getInstance(activity).getTier() >= 31 && ConnectivityUtils.isLearnEntryEnabled(activity)) {
            root.findViewById(ViewIds.learnButton).setOnClickListener(this);
        } else {
            root.findViewById(ViewIds.learnButton).setVisibility(View.GONE);
        }

        footer = root.findViewById(ViewIds.adContainer);

        // Assigned only after the layout wiring. Everything below that configures the WebView
        // depends on this field, because those helpers return early while it is null.
        this.webView = webView;

        // Overwrites the shared static that onFling reads, for every existing page as well as this
        // one.
        maxFlingVelocity = ViewConfiguration.get(activity).getScaledMaximumFlingVelocity();

        webView.setDrawingCacheBackgroundColor(Color.WHITE);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setDrawingCacheEnabled(false);
        webView.setWillNotCacheDrawing(true);
        webView.setBackgroundColor(Color.WHITE);
        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(true);
        webView.setNetworkAvailable(true);

        // The chrome client, the page client and the download listener each receive the activity,
        // and the first two also receive this page.
        webView.setWebChromeClient(new BrowserChromeClient(activity, this));
        webView.setWebViewClient(new VideoWebViewClient(activity, this));

        webView.setDownloadListener(new FileDownloadListener(activity, webView));

        gestureDetector = new GestureDetector(activity, new GestureListener());
        webView.setOnTouchListener(new TouchListener());

        applyCoreSettings();

        applyWebSettings(activity);

        // Maps each bridge callback onto the host UI. Finished hides progress, failure shows
        // overlay mode 2, empty shows overlay mode 1, a message opens a PromoDialog, and loading
        // opens AdTracker with the current page title. The failure, empty and loading callbacks
        // also send an event.
        app.webbridge.JsBridge controller = new app.webbridge.JsBridge(activity, webView);
        controller.setListener(new app.webbridge.JsBridge.ActionListener() {
            @Override
            public void onFinished(boolean success) {
                activity.hideProgress();
            }

            @Override
            public void showFailure() {
                activity.showOverlay(LayoutRes.failureOverlay, 2);
                EventSender.send(activity, StringResolver.of("", ""));
            }

            @Override
            public void showEmpty() {
                activity.showOverlay(LayoutRes.emptyOverlay, 1);
                EventSender.send(activity, StringResolver.of("", ""));
            }

            @Override
            public void showMessage(String text) {
                new PromoDialog().show(activity, text);
            }

            @Override
            public void showLoading() {
                AdTracker.getInstance().openUrl(activity, getPageTitle(), true);
                EventSender.send(activity, StringResolver.of("", ""));
            }
        });
        // Registers two objects under resolved names; page scripts can call only their
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(controller, StringResolver.of("", ""));
        webView.addJavascriptInterface(new JsBridge(), StringResolver.of("", ""));

        if (url == null) {
            loadStartPage();
        } else if (!url.trim().isEmpty()) {
            webView.setTag(url);
            webView.loadUrl(StringResolver.of("", ""));
        }
    }

    /**
     * Page scripts call these methods on a WebView background thread, not the main thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void gClick(String url) {
            // A URL that already has any status in DownloadStore is ignored, so repeated calls for
            // it add nothing.
            if (DownloadStore.getInstance().hasAnyStatus(url)) {
                return;
            }
            if (TextUtils.equals(HostActivity.lastUrl, StringResolver.of("", ""))) {
                EventReporter.sendDirect(activity, HostActivity.lastUrl, StringResolver.of("", ""));
            }
            // Builds two entries that differ only in width, 720 and 1080. Both are type 2 and
            // titled with the URL, and together they replace whatever records were stored for that
            // URL.
            ArrayList<MediaItem> tempRecords = new ArrayList<>();
            MediaItem data = new MediaItem();
            data.setTitle(url);
            data.setMimeType(StringResolver.of("", ""));
            data.setReferer(StringResolver.of("", ""));
            data.setWidth(720);
            data.setType(2);
            data.setFileName(StringResolver.of("", ""));
            tempRecords.add(data);

            MediaItem record2 = new MediaItem();
            record2.setTitle(url);
            record2.setMimeType(StringResolver.of("", ""));
            record2.setReferer(StringResolver.of("", ""));
            record2.setWidth(1080);
            record2.setType(2);
            record2.setFileName(StringResolver.of("", ""));

            tempRecords.add(record2);

            DownloadStore.getInstance().replaceRecords(activity, url, tempRecords);
        }

        @JavascriptInterface
        public void maskShow() {
            // Reports only when the host's last URL equals a resolved value; nothing else happens
            // here.
            if (TextUtils.equals(HostActivity.lastUrl, StringResolver.of("", ""))) {
                EventReporter.sendDirect(activity, HostActivity.lastUrl, StringResolver.of("", ""));
            }
        }
    }

    /**
     * Rebuilds the grid in a fixed order: more, wa, sticker, storage, the site item, tg, fb,
     * toolbox. Any factory result that is null is skipped. The sticker item is also dropped while
     * FeatureFlags.stickersHidden is set, and the site item is added only when RemoteConfig does
     * not allow a resolved host. Because it changes the adapter's list, it has to run on the main
     * thread.
     */
    public void refreshShortcuts() {
        shortcuts.clear();
        ItemInfo mMoreItemInfo = RequestFactory.createPrimary(activity, IconRes.moreIcon);
        if (mMoreItemInfo != null) {
            shortcuts.add(mMoreItemInfo);
        }
        ItemInfo torrentWaItem = RequestFactory.createIfEnabled(activity, IconRes.waIcon);
        if (torrentWaItem != null) {
            shortcuts.add(torrentWaItem);
        }
        ItemInfo mStickerItem = RequestFactory.createBackup(activity, IconRes.stickerIcon);
        if (mStickerItem != null && (!FeatureFlags.stickersHidden)) {
            shortcuts.add(mStickerItem);
        }
        ItemInfo mStorageItem = RequestFactory.createCompact(activity, IconRes.storageIcon);
        if (mStorageItem != null) {
            shortcuts.add(mStorageItem);
        }
        if (!RemoteConfig.isHostAllowed(activity, StringResolver.of("", ""))) {
            shortcuts.add(new ItemInfo(
                StringResolver.of("", ""), IconRes.siteIcon,
                StringResolver.of("", ""),5));
        }
        ItemInfo mTgItem = RequestFactory.createDetailed(activity, IconRes.tgIcon);
        if (mTgItem != null) {
            shortcuts.add(mTgItem);
        }
        ItemInfo mFbItem = RequestFactory.createExtended(activity, IconRes.fbIcon);
        if (mFbItem != null) {
            shortcuts.add(mFbItem);
        }
        ItemInfo mToolboxItem = RequestFactory.createLegacy(activity, IconRes.toolboxIcon);
        if (mToolboxItem != null) {
            shortcuts.add(mToolboxItem);
        }
        adapter.notifyDataSetChanged();
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Calls refreshTabs on every call, even when the value does not change. Deselecting also
     * clears touched.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        activity.refreshTabs(this);
        if (!this.selected) {
            touched = false;
        }
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    /**
     * True only while the start panel is visible and this page is selected; both ad methods below
     * depend on this.
     */
    public boolean isEmptyViewShown() {
        return emptyView != null && emptyView.getVisibility() == View.VISIBLE && isSelected();
    }
    public void showEmptyAd() {
        boolean showAd = isEmptyViewShown();
        if (showAd) {
            GatedBanner.getInstance().loadAd(activity);
        }
    }

    public int getProgress() {
        // Reports 100 when there is no WebView, so callers see the page as finished.
        return webView != null ? webView.getProgress() : 100;
    }

    public boolean isPendingReload() {
        return pendingReload;
    }

    public boolean isRootShown() {
        return root != null && root.isShown();
    }

    public void loadStartPage() {
        if (webView == null) return;
        // Sends extraHeaders with the start-page request as well.
        webView.loadUrl(StringResolver.of("", ""), extraHeaders);
    }

    /**
     * Makes the WebView visible and loads the URL. A URL that ConnectivityUtils marks as special
     * is then loaded again straight away with a substring replaced; the second load supersedes the
     * first, and the start panel is not updated. Otherwise the panel is updated, unless the URL
     * equals a resolved value.
     */
    public void loadUrl(String url) {
        if (webView != null && url != null) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url, extraHeaders);
            if (ConnectivityUtils.isSpecialUrl(activity, url)) {
                webView.loadUrl(url.replace(
                        StringResolver.of("", ""),
                        StringResolver.of("", "")));
            } else if (!url.equals(StringResolver.of("", ""))) {
                updateViewForUrl(url);
            }
        }
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
            Log.d(LOG_TAG, StringResolver.of("", "") + webView.getId());
        }
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
            Log.d(LOG_TAG, StringResolver.of("", "") + webView.getId());
        }
    }

    public void pauseTimers() {
        // WebView.pauseTimers is process-wide and affects every WebView, and it is skipped while
        // TimerFlags.enabled is set. resumeTimers below has no such condition.
        if (webView != null && !TimerFlags.enabled) {
            webView.pauseTimers();
            Log.d(LOG_TAG, StringResolver.of("", ""));
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    public void requestRootFocus() {
        if (root != null && !root.hasFocus()) {
            root.requestFocus();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setWebViewVisibility(int visibility) {
        if (webView != null) {
            webView.setVisibility(visibility);
        }
    }

    public void setInitialTitle(String initialTitle) {
        this.initialTitle = initialTitle;
    }

    public void setInitialUrl(String initialUrl) {
        this.initialUrl = initialUrl;
    }

    /**
     * Only swaps the reference. It does not insert the view into the layout or reapply settings,
     * clients or listeners.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void resumeTimers() {
        if (webView != null) {
            webView.resumeTimers();
            Log.d(LOG_TAG, StringResolver.of("", ""));
        }
    }

    public void showFooterAd() {
        // Shows the banner only if it is already loaded and the start panel is visible on a
        // selected page; otherwise it does nothing and does not start a load.
        boolean adReady = GatedBanner.getInstance().isLoaded();
        if (isEmptyViewShown() && adReady) {
            GatedBanner.getInstance().showIn(activity, footer);
        }
    }

    
    /**
     * Needs root, so it only works on pages made by the full constructor. The animation's height
     * is taken as screenWidth*26/75. Example: width 1080, menu top 200, height 120 gives 28080/75
     * = 374 (integer), half of that 187, so the margin is 200 + 60 - 187 = 73.
     */
    public void showLoadingAnimation() {
        View secondaryNavMenu = root.findViewById(ViewIds.secondaryNavMenu);
        // 使用getTop(), getHeight()和动画的高度来计算marginTop
        int marginTop = secondaryNavMenu.getTop() + secondaryNavMenu.getHeight() / 2
                - AndroidUtils.getScreenWidth(activity) * 26 / 75 / 2;
        LottieAnimationView animationView = root.findViewById(ViewIds.loadingAnimation);
        animationView.setVisibility(View.VISIBLE);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
        // The layout params object is changed in place before playback starts.
        lp.topMargin = marginTop;
        animationView.playAnimation();
    }

    public View getRoot() {
        return root;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getInitialTitle() {
        return initialTitle;
    }

    public String getInitialUrl() {
        return initialUrl;
    }

    public String getPageTitle() {
        // Never returns null: WebView title first, then initialTitle, then an empty string.
        // getPageUrl below follows the same chain.
        return webView != null && webView.getTitle() != null ? webView.getTitle() : initialTitle != null ? initialTitle : "";
    }

    public String getPageUrl() {
        return webView != null && webView.getUrl() != null ? webView.getUrl() : initialUrl != null ? initialUrl : "";
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * Reapplies the stored user-agent mode; the new string applies to requests made after this
     * call.
     */
    public void refreshUserAgent(Context context) {
        if (webView == null) return;
        applyUserAgent(context, DisplayPrefs.getUserAgentMode(activity));
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    /**
     * Ignored for unselected pages. A resolved start URL shows the start panel, shows the footer
     * banner if it is loaded or starts loading one, hides the WebView and turns both chrome flags
     * off. Any other URL shows the WebView, and the second chrome flag is false only when the URL
     * starts with a resolved prefix.
     */
    public void updateViewForUrl(String url) {
        if (webView == null || url == null || emptyView == null)
            return;
        if (!selected) return;

        if (url.equals(StringResolver.of("", ""))) {
            emptyView.setVisibility(View.VISIBLE);
            boolean adReady = GatedBanner.getInstance().isLoaded();
            if (adReady) {
                showFooterAd();
            } else {
                GatedBanner.getInstance().loadAd(activity);
            }
            webView.setVisibility(View.GONE);
            activity.updateChrome(false,false);
        } else {
            emptyView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            activity.updateChrome(true, !url.startsWith(StringResolver.of("", "")));
        }
    }

    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    /**
     * Rebuilds the shortcut grid.
     */
    public void reloadShortcuts() {
        refreshShortcuts();
    }

    /**
     * If the rating has not been shown, the user is eligible and the current URL contains a
     * marker, a previous history entry without that marker triggers a one-time rating dialog; the
     * persisted flag is set and the back step is swallowed. When any of those three conditions
     * fails, a current URL with a resolved prefix shows a result interstitial, or the back prompt
     * if none is shown, and returns without navigating. In every other case the page goes back.
     */
    public void goBack() {
        if (webView == null) return;
        if (!ConfigStore.getInstance(activity).isRatingShown() && ConnectivityUtils.isRatingEligible(activity) && webView.getUrl() != null && webView.getUrl().contains(StringResolver.of("", ""))) {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            if (webBackForwardList.getCurrentIndex() > 0) {
                String url = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1)
                        .getUrl();
                if (url != null && !url.contains(StringResolver.of("", ""))) {
                    new RatingDialog(activity).show();
                    ConfigStore.getInstance(activity).setRatingShown(true);
                    ConfigStore.getInstance(activity).save(activity);
                    return;
                }
            }
        } else {
            if (webView.getUrl() != null && webView.getUrl().startsWith(StringResolver.of("", ""))) {
                boolean showResultAd = ResultInterstitialLoader.INSTANCE.showResultAd(activity);
                if (!showResultAd) {
                    activity.showBackPrompt();
                }
                if (TextUtils.equals(HostActivity.lastUrl, StringResolver.of("", ""))) {
                    EventReporter.sendDirect(activity, HostActivity.lastUrl, StringResolver.of("", ""));
                    EventReporter.sendDirect(activity, HostActivity.lastUrl, StringResolver.of("", ""));
                }
                return;
            }
        }
        // Set on a process-wide static before goBack, so it is already in effect when the client
        // handles the back navigation's load.
        MediaWebViewClient.sniffingDisabled = true;
        webView.goBack();
    }

    public void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    /**
     * Returns the live map, not a copy; changes affect every later load from this page.
     */
    Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    /**
     * Unlike updateViewForUrl, it ignores selection and does not update the activity's chrome.
     */
    public void showWebContent() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the learn button is handled here, and the constructor registers it only when that entry
     * is visible. A click turns tips off, saves the settings, reports an event and opens
     * LearnActivity2 with one extra.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.learnButton) {
            AppSettings2.getInstance(activity).setShowTips(false);
            AppSettings2.getInstance(activity).save(activity);
            EventReporter.sendDirect(activity, StringResolver.of("", ""),
                    StringResolver.of("", ""));
            Intent intent = new Intent(activity, LearnActivity2.class);
            intent.putExtra(StringResolver.of("", ""), StringResolver.of("", ""));
            activity.startActivity(intent);
        }
    }
}
