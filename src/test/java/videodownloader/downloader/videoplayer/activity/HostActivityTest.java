/*
 * Robolectric tests that build the browser activity, drive it by clicking its views and dialogs,
 * and read the result back from the tab manager, the shadow WebView's last loaded URL, the newest
 * shadow dialog and the bookmark store. Work that finishes later is waited out by settle, which
 * polls a condition while running the main looper. Each test therefore calls start and then reads
 * state only after settling. Page loads are simulated by calling the WebView's client callbacks
 * directly. One test runs a local HTTP server and sets the suggest.url system property to its
 * address, then removes both in a finally block.
 */
package videodownloader.downloader.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import app.res.ViewIds;
import bookmarks.BookmarkStore;
import videodownloader.downloader.videoplayer.R;
import videodownloader.downloader.videoplayer.view.BrowserView;

/** The main screen through its own classes: start page, address input, tabs, bookmarks, links from outside, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {
    /**
     * Used only as a URL string: tests compare it with what the shadow WebView records as loaded
     * and with the address bar's text.
     */
    private static final String PAGE = "http://127.0.0.1:8765/page.html";

    /**
     * Polls done up to 150 times, sleeping 20 ms and then running queued main-looper tasks each
     * round, so it waits about 3 seconds of real time at most. It does not fail on timeout; the
     * assertion that follows reports it. The final idle runs tasks posted in the round that made
     * done true.
     */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passing null gives a plain launch. Setup runs the activity through create, start, resume and
     * visible. The wait covers a first tab that is created by work posted after setup returns.
     */
    private static HostActivity start(Intent intent) throws InterruptedException {
        // the remote config's value that UrlUtils reads its address mark from
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("configL", "0123456789abcdefghij").commit();
        // ViewWebActivity is built but held as HostActivity, so it is a HostActivity subtype.
        HostActivity activity = Robolectric.buildActivity(ViewWebActivity.class, intent).setup().get();
        settle(() -> activity.tabManager.getCurrentTab() != null);
        return activity;
    }

    /** the WebView's own calls, as it makes them for a loaded page */
    private static void finishPage(BrowserView tab, String url, String title) {
        WebView web = tab.getWebView();
        // Calls started, then title, then finished, so the tab has the title before the page
        // counts as done. The favicon argument is null.
        web.getWebViewClient().onPageStarted(web, url, null);
        web.getWebChromeClient().onReceivedTitle(web, title);
        web.getWebViewClient().onPageFinished(web, url);
    }

    @Test
    public void opensStartPageWithTiles() throws Exception {
        HostActivity activity = start(null);
        BrowserView tab = activity.tabManager.getCurrentTab();
        // The tab's root being the container's first child shows that the start page is actually
        // attached to the screen.
        assertSame(tab.getRoot(), ((ViewGroup) activity.findViewById(R.id.tab_container)).getChildAt(0));
        // At least one entry in the shortcut grid's adapter counts as tiles being shown.
        assertTrue(((GridView) tab.getRoot().findViewById(ViewIds.shortcutGrid)).getAdapter().getCount() > 0);
        assertEquals("1", ((TextView) activity.findViewById(R.id.tab_count)).getText().toString());
    }

    @Test
    public void typedAddressLoadsInCurrentTab() throws Exception {
        HostActivity activity = start(null);
        BrowserView tab = activity.tabManager.getCurrentTab();
        activity.findViewById(R.id.address_bar).performClick();
        // Clicking the address bar opens the input dialog; getLatestDialog returns the most
        // recently created dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));   // the keyboard is asked for once it shows
        ((TextView) input.findViewById(ViewIds.search_input)).setText(PAGE);
        // The load is checked right after the click, without settling, so go must load
        // synchronously.
        input.findViewById(ViewIds.go_button).performClick();
        assertEquals(PAGE, shadowOf(tab.getWebView()).getLastLoadedUrl());
        // The address bar is read after the callbacks that a real load would deliver.
        finishPage(tab, PAGE, "Page");
        assertEquals(PAGE, ((TextView) activity.findViewById(R.id.address_bar)).getText().toString());
    }

    @Test
    public void copiedLinkIsOfferedAndOpens() throws Exception {
        HostActivity activity = start(null);
        // A plain-text clip with an empty label that holds PAGE; the suggestion list is expected
        // to offer it as row 0.
        activity.getSystemService(android.content.ClipboardManager.class).setPrimaryClip(android.content.ClipData.newPlainText("", PAGE));
        activity.findViewById(R.id.address_bar).performClick();
        ListView suggestions = ShadowDialog.getLatestDialog().findViewById(ViewIds.suggestion_list);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        // Rows arrive through later work, so this waits for at least one.
        settle(() -> suggestions.getAdapter().getCount() > 0);
        // Position 0 with no view and id 0, the row for the copied link.
        suggestions.performItemClick(null, 0, 0);
        assertEquals(PAGE, shadowOf(activity.tabManager.getCurrentTab().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void typedWordListsTheServiceSuggestions() throws Exception {
        // Port 0 binds a free loopback port; backlog 0 uses the default.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/complete", exchange -> {   // the service's form, built from the word asked for
            // substring(2) drops the "q=" that the suggest.url prefix ends with, so the query
            // "q=kitten" decodes to kitten.
            String word = java.net.URLDecoder.decode(exchange.getRequestURI().getRawQuery().substring(2), "UTF-8");
            // For kitten the body is ["kitten",["kitten one","kitten two"]]: the word, then an
            // array of completions.
            byte[] body = ("[\"" + word + "\",[\"" + word + " one\",\"" + word + " two\"]]").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set before start and cleared in the finally block, so later tests do not inherit the
        // local address.
        System.setProperty("suggest.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/complete?q=");
        try {
            HostActivity activity = start(null);
            activity.findViewById(R.id.address_bar).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            ((TextView) input.findViewById(ViewIds.search_input)).setText("kitten");
            ListView suggestions = input.findViewById(ViewIds.suggestion_list);
            // Waits for both completions. The exact list check below shows the typed word itself
            // is not listed.
            settle(() -> suggestions.getAdapter().getCount() >= 2);
            java.util.List<String> titles = new java.util.ArrayList<>();
            // Each row is built fresh through getView with no view to reuse, and its title text is
            // read.
            for (int i = 0; i < suggestions.getAdapter().getCount(); i++)
                titles.add(((TextView) suggestions.getAdapter().getView(i, null, suggestions).findViewById(ViewIds.suggestion_title)).getText().toString());
            assertEquals(java.util.Arrays.asList("kitten one", "kitten two"), titles);
        } finally {
            System.clearProperty("suggest.url");
            server.stop(0);
        }
    }

    @Test
    public void fullScreenVideoGivesTheOrientationBack() throws Exception {
        HostActivity activity = start(null);
        WebView web = activity.tabManager.getCurrentTab().getWebView();
        // The orientation before full screen, whatever it is; only its return is checked.
        int before = activity.getRequestedOrientation();
        // In this overload the second argument is the requested orientation. The callback is a
        // no-op because nothing is checked on it.
        web.getWebChromeClient().onShowCustomView(new View(activity), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, () -> { });
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Hiding must restore the saved value rather than set a fixed one.
        web.getWebChromeClient().onHideCustomView();
        assertEquals(before, activity.getRequestedOrientation());
    }

    @Test
    public void emptyAddressIsRefused() throws Exception {
        HostActivity activity = start(null);
        BrowserView tab = activity.tabManager.getCurrentTab();
        // Whatever the start page loaded, possibly null, is the baseline.
        String before = shadowOf(tab.getWebView()).getLastLoadedUrl();
        activity.findViewById(R.id.address_bar).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Go is pressed with the input left empty.
        input.findViewById(ViewIds.go_button).performClick();
        assertEquals(before, shadowOf(tab.getWebView()).getLastLoadedUrl());
        // A refused address keeps the dialog open.
        assertTrue(input.isShowing());
    }

    /**
     * Clicks the tab counter and waits until the newest dialog contains the tab list, because the
     * switcher may be built after the click returns. Returns that dialog.
     */
    private static Dialog openTabSwitcher(HostActivity activity) throws InterruptedException {
        activity.findViewById(R.id.tab_count).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ViewIds.tabList) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so positions
     * must already be bound.
     */
    private static View row(Dialog switcher, int position) {
        return ((RecyclerView) switcher.findViewById(ViewIds.tabList)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tabsOpenSwitchAndCloseThroughTheSwitcher() throws Exception {
        HostActivity activity = start(null);
        BrowserView first = activity.tabManager.getCurrentTab();
        // The new-tab button adds a second tab and makes it current.
        openTabSwitcher(activity).findViewById(ViewIds.newTabButton).performClick();
        BrowserView second = activity.tabManager.getCurrentTab();
        assertNotEquals(first, second);
        assertEquals("2", ((TextView) activity.findViewById(R.id.tab_count)).getText().toString());
        // Row 0 is the first tab. Tapping it switches back, and the container's child is swapped
        // as well.
        row(openTabSwitcher(activity), 0).findViewById(ViewIds.tabItem).performClick();
        assertSame(first, activity.tabManager.getCurrentTab());
        assertSame(first.getRoot(), ((ViewGroup) activity.findViewById(R.id.tab_container)).getChildAt(0));
        // Row 1's remove button closes the second tab.
        row(openTabSwitcher(activity), 1).findViewById(ViewIds.tabRemoveButton).performClick();
        assertEquals(1, activity.tabManager.getTabCount());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tab_count)).getText().toString());
        // After both calls one tab remains and it is not first, so closing the last tab leaves a
        // new one in its place.
        activity.closeOtherTabs();
        activity.closeTab(0);
        assertEquals(1, activity.tabManager.getTabCount());
        assertNotEquals(first, activity.tabManager.getCurrentTab());
    }

    @Test
    public void bookmarkIsAddedAndListed() throws Exception {
        HostActivity activity = start(null);
        BrowserView tab = activity.tabManager.getCurrentTab();
        // loadUrl only records the URL; finishPage supplies the finished-page callbacks and the
        // title.
        tab.loadUrl(PAGE);
        finishPage(tab, PAGE, "Page");
        activity.findViewById(R.id.bookmark_add).performClick();
        // The store is written by later work, so this waits until it has an entry.
        settle(() -> !BookmarkStore.getInstance().getAll(activity).isEmpty());
        // A freshly built list screen reads the same store singleton.
        ViewBMActivity list = Robolectric.buildActivity(ViewBMActivity.class).setup().get();
        ListView view = list.findViewById(ViewIds.LIST_VIEW);
        settle(() -> view.getAdapter().getCount() > 0);
        assertEquals(1, view.getAdapter().getCount());
    }

    /** the row's menu button, then the item at the given place in the menu that it pops up, as a touch would */
    private static void rowMenu(ViewBMActivity list, int item) throws InterruptedException {
        ListView rows = list.findViewById(ViewIds.LIST_VIEW);
        // Rows are laid out after the data arrives, so this waits for a child before touching row
        // 0.
        settle(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(ViewIds.site_menu).performClick();
        // The popup is not in the activity's view tree. It is taken as the last view added to the
        // window manager's shadow.
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(list.getWindowManager())).getViews();
        // Descends through first children until it reaches the menu's ListView.
        View popup = windows.get(windows.size() - 1);
        while (!(popup instanceof ListView)) popup = ((ViewGroup) popup).getChildAt(0);
        ((ListView) popup).performItemClick(null, item, 0);
        // Runs the work that the item click posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookmarkRowMenuOpensCopiesSharesEditsAndDeletes() throws Exception {
        BookmarkStore store = BookmarkStore.getInstance();
        // Added straight to the store so the list opens with one row for PAGE.
        store.add(RuntimeEnvironment.getApplication(), new app.model.Keyword(PAGE, "Page"));
        ViewBMActivity list = Robolectric.buildActivity(ViewBMActivity.class).setup().get();
        // Item 0 opens the bookmark in ViewWebActivity with PAGE as the intent data.
        rowMenu(list, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(PAGE, open.getDataString());
        // Item 3 copies the URL to the clipboard.
        rowMenu(list, 3);
        assertEquals(PAGE, list.getSystemService(android.content.ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        // Item 2 shares through a chooser.
        rowMenu(list, 2);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
        // Item 1 opens the edit dialog; its positive button saves the new title.
        rowMenu(list, 1);
        androidx.appcompat.app.AlertDialog edit = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(ViewIds.INPUT_TITLE)).setText("Edited");
        edit.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ListView rows = list.findViewById(ViewIds.LIST_VIEW);
        settle(() -> ((app.model.Keyword) rows.getAdapter().getItem(0)).getTitle().equals("Edited"));   // saved, then listed again
        // The URL is unchanged by the title edit.
        assertEquals(PAGE, store.getAll(list).get(0).getUrl());
        // Item 4 deletes; both the store and the adapter must end up empty.
        rowMenu(list, 4);
        settle(() -> store.getAll(list).isEmpty());
        assertEquals(0, store.getAll(list).size());
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void viewIntentOpensNewTab() throws Exception {
        HostActivity activity = start(null);
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)));   // the running screen is handed the intent (TabManager.handleIntent)
        // The link opens in a new tab beside the start page rather than replacing it.
        assertEquals(2, activity.tabManager.getTabCount());
        assertEquals(PAGE, activity.tabManager.getCurrentTab().getWebView().getTag());   // loaded once the start page is
    }

    @Test
    public void dismissedSignInCancelsTheRequest() throws Exception {
        WebView web = start(null).tabManager.getCurrentTab().getWebView();
        // A one-element array lets the anonymous handler set a flag that the test reads.
        boolean[] cancelled = {false};
        web.getWebViewClient().onReceivedHttpAuthRequest(web, new android.webkit.HttpAuthHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, "127.0.0.1", "site");
        ShadowDialog.getLatestDialog().cancel();   // back or a tap outside
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }

    @Test
    public void missingWebViewShowsTheNotice() throws Exception {
        // Setup runs the normal start first, so the flag is set on a live activity.
        org.robolectric.android.controller.ActivityController<ViewWebActivity> controller = Robolectric.buildActivity(ViewWebActivity.class).setup();
        controller.get().webViewFailed = true;
        // The notice screen must be started by pause, stop or destroy, because the flag was set
        // only after setup.
        controller.pause().stop().destroy();
        assertEquals(WebViewUnAvailableActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
