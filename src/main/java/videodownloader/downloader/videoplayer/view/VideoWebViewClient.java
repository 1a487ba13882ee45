/*
 * Drives a browser tab's WebView. Page start and finish update the host activity's address bar,
 * navigation buttons and tab list, page records and media reports trigger interstitials, and
 * dialogs handle form resubmission and HTTP sign-in. Every subresource request passes through
 * shouldInterceptRequest, which answers certain hosts and pattern matches with an empty response.
 * Both shouldOverrideUrlLoading overloads funnel into handleUrlOverride, which tries these steps
 * in order before the superclass: URL rewriting, window-closing checks, intent and mail links,
 * then header-carrying loads. State is shared through the activity, the BrowserView session and
 * the WebView's tag.
 */
package videodownloader.downloader.videoplayer.view;

import app.promo.AdDisplayManager;
import ads.AdFreeState;
import app.config2.AppConfig;
import app.util2.EventSender;
import filter.BlockListProvider;
import app.ads5.AdLoaderInterstitial;
import app.ads5.TimedInterstitial;
import app.model.ValueHolder;
import app.dialogs.ConnectivityUtils;
import render.RenderCrashEvent;
import app.report.ErrorReporter;
import requests.HttpForbiddenEvent;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;
import app.util3.AndroidUtils;
import app.util3.CommonUtils;
import app.util3.DialogUtils;
import app.util3.EventReporter;
import app.util3.RemoteConfig;
import app.util3.UrlBlocker;
import app.web.intercept.MediaWebViewClient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import videodownloader.downloader.videoplayer.activity.HostActivity;

public class VideoWebViewClient extends MediaWebViewClient {
    /**
     * Receives URL, navigation and tab updates, supplies the context for dialogs, and starts mail
     * and intent activities.
     */
    private final HostActivity activity;
    /**
     * Tab state this client reads and updates: selection, touched flag, page index, pending reload
     * and extra headers.
     */
    private final BrowserView session;

    VideoWebViewClient(HostActivity activity, BrowserView session) {
        this.activity = activity;
        this.session = session;
        // cachedSniffer is built only while it is still null, from the application context and
        // block list, so an instance that finds it already set reuses the existing one.
        if (cachedSniffer == null) {
            cachedSniffer = new UrlBlocker(activity.getApplication(), BlockListProvider.get(activity));
        }
    }

    @Override
    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public boolean isEnabled() {
        // Enabled only for the currently selected tab; a null session counts as disabled.
        return this.session != null && this.session.isSelected();
    }

    @Override
    protected void recordPage(FragmentActivity activity2, String str) {
        // Skips the interstitial while the ad-free state is active.
        if (!AdFreeState.INSTANCE.isActive()) {
            AdDisplayManager.getInstance().showInterstitial(activity2, str);
        }
    }

    @Override
    public void reportMedia(Activity activity2, ArrayList<ValueHolder> arrayList) {
        // Shows the timed interstitial if it is already loaded, otherwise only starts loading it,
        // so the ad can appear on a later report; the media list itself is not used.
        if (TimedInterstitial.getInstance().isLoaded(activity2)) {
            TimedInterstitial.getInstance().showInterstitial(activity2, null);
        } else {
            TimedInterstitial.getInstance().load(activity2);
        }
    }

    /**
     * Each button sends its own message: the positive button passes resend and the negative one
     * dontResend, so the WebView learns the choice from which message arrives; send failures are
     * printed and swallowed.
     */
    private static void onResendClicked(Message message, DialogInterface dialogInterface, int i) {
        try {
            message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onDontResendClicked(Message message, DialogInterface dialogInterface, int i) {
        try {
            message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
        // Cancelling the dialog without pressing a button sends neither message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getString(StringRes.form_resubmit_title));
        builder.setMessage(this.activity.getString(StringRes.form_resubmit_message)).setCancelable(true).setPositiveButton(this.activity.getString(StringRes.resend), (dialogInterface, i) -> onResendClicked(resend, dialogInterface, i)).setNegativeButton(this.activity.getString(StringRes.dont_resend), (dialogInterface, i) -> onDontResendClicked(dontResend, dialogInterface, i));
        DialogUtils.createDialog(this.activity, builder);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        ErrorReporter.getInstance().record(this.activity, url);
        // Address bar and navigation buttons update only while the WebView is on screen; the true
        // flag marks a finished load, against false in onPageStarted.
        if (webView.isShown()) {
            this.activity.setCurrentUrl(url, true);
            this.activity.setCanGoBack(webView.canGoBack());
            this.activity.setCanGoForward(webView.canGoForward());
            webView.postInvalidate();
        }
        // When the finished URL equals a resolved string and the tag holds a URL starting with
        // either resolved prefix, that URL is loaded; the tag is cleared first so the next finish
        // does not load it again.
        if (TextUtils.equals(StringResolver.resolve("", ""), url) && (webView.getTag() instanceof String)) {
            String tagUrl = (String) webView.getTag();
            if (tagUrl.startsWith(StringResolver.resolve("", "")) || tagUrl.startsWith(StringResolver.resolve("", ""))) {
                webView.setTag(null);
                this.session.loadUrl(tagUrl);
            }
        }
        // Clears the pending-reload flag set in onPageStarted before the tabs refresh, so the tab
        // list shows the load as done.
        this.session.setPendingReload(false);
        this.activity.refreshTabs(this.session);
        super.onPageFinished(webView, url);
        // The null check guards startsWith; a matching URL sends a fixed event.
        if (url != null && url.startsWith(StringResolver.resolve("", ""))) {
            EventSender.send(this.activity, StringResolver.resolve("", ""));
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        ErrorReporter.getInstance().record(this.activity, url);
        // Stays pending until onPageFinished clears it.
        this.session.setPendingReload(true);
        if (this.session.isRootShown()) {
            this.activity.setCurrentUrl(url, false);
            this.activity.onPageLoadStarted();
        }
        this.activity.refreshTabs(this.session);
        // Runs media detection for each new page, starting from an empty list.
        detectMedia(this.activity, url, new ArrayList<>());
        if (this.session.isSelected()) {
            // For the selected tab, the overlay is hidden unless the screen height exceeds the
            // remote limit and the URL also contains a blocked token; only then is the overlay
            // shown and an interstitial displayed. Example: height 2000 against a limit of 1920,
            // with a blocked token, shows it; height 1800 hides it whatever the URL.
            if (AndroidUtils.getScreenHeight(this.activity) <= RemoteConfig.getMaxImageSize(this.activity) || !AppConfig.containsBlockedToken(this.activity, url)) {
                this.activity.hideOverlay();
                return;
            }
            this.activity.showOverlay();
            AdLoaderInterstitial.getInstance().show(this.activity);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Reports the error code appended to a resolved name, keyed by the failing host; URLs with
        // no extractable host send nothing.
        String extractHost = CommonUtils.extractHost(failingUrl);
        if (!TextUtils.isEmpty(extractHost)) {
            EventReporter.sendEvent(this.activity, StringResolver.resolve("", "") + errorCode, extractHost);
        }
    }

    private static void onAuthProceed(EditText editText, EditText editText2, HttpAuthHandler httpAuthHandler, DialogInterface dialogInterface, int i) {
        // Username and password are trimmed before they are passed on, so surrounding spaces are
        // dropped.
        httpAuthHandler.proceed(editText.getText().toString().trim(), editText2.getText().toString().trim());
    }

    private static void onAuthCancel(HttpAuthHandler httpAuthHandler, DialogInterface dialogInterface, int i) {
        httpAuthHandler.cancel();
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View inflate = LayoutInflater.from(this.activity).inflate(LayoutRes.dialog_http_auth, null);
        TextView textView = inflate.findViewById(ViewIds.auth_prompt_text);
        EditText editText = inflate.findViewById(ViewIds.auth_username);
        EditText editText2 = inflate.findViewById(ViewIds.auth_password);
        textView.setText(this.activity.getString(StringRes.auth_prompt, realm));
        // Every way out of the dialog settles the handler: sign-in proceeds, and both the cancel
        // button and back-cancellation call cancel, so the request is never left waiting.
        builder.setView(inflate).setTitle(StringRes.sign_in).setCancelable(true).setPositiveButton(StringRes.sign_in, (dialogInterface, i) -> onAuthProceed(editText, editText2, httpAuthHandler, dialogInterface, i)).setNegativeButton(StringRes.cancel, (dialogInterface, i) -> onAuthCancel(httpAuthHandler, dialogInterface, i)).setOnCancelListener(dialogInterface -> httpAuthHandler.cancel());
        DialogUtils.createDialog(this.activity, builder);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        // Only 403 responses are considered, only for tabs with a selected index of at least zero,
        // and only for URLs with no file extension that contain a resolved substring; those post
        // an event flagged true.
        if (this.session.getSelectedIndex() >= 0 && webResourceResponse.getStatusCode() == 403) {
            String uri = webResourceRequest.getUrl().toString();
            if (TextUtils.isEmpty(MimeTypeMap.getFileExtensionFromUrl(uri)) && uri.contains(StringResolver.resolve("", ""))) {
                EventBus.getDefault().post(new HttpForbiddenEvent(uri, true));
            }
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // When the remote setting disallows it, the superclass decides. Otherwise the loss is
        // reported with the page URL, or a resolved placeholder for a null view. A crash event is
        // posted only when the renderer crashed rather than being killed, and returning true tells
        // WebView the app handled it, so the app is not killed.
        if (!RemoteConfig.isCookieAllowed(this.activity)) {
            return super.onRenderProcessGone(webView, renderProcessGoneDetail);
        }
        EventReporter.sendEvent(this.activity, StringResolver.resolve("", ""), webView == null ? StringResolver.resolve("", "") : webView.getUrl());
        if (renderProcessGoneDetail != null && renderProcessGoneDetail.didCrash()) {
            EventBus.getDefault().post(new RenderCrashEvent());
        }
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String uri = webResourceRequest.getUrl().toString();
        String extractBaseHost;
        try {
            // If the base host cannot be extracted, the request goes to the superclass unchanged.
            extractBaseHost = CommonUtils.extractBaseHost(uri);
        } catch (Exception e) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
        // Blocked requests get an empty response.
        if (extractBaseHost.equals(StringResolver.resolve("", "")) || extractBaseHost.equals(StringResolver.resolve("", "")) || (uri.contains(StringResolver.resolve("", "")) && uri.contains(StringResolver.resolve("", "")))) {
            // The reply uses a resolved MIME type and encoding with a zero-length body.
            return new WebResourceResponse(StringResolver.resolve("", ""), StringResolver.resolve("", ""), new ByteArrayInputStream("".getBytes()));
        }
        // This second blocking stage applies only while filtering is enabled, matching the whole
        // URL against a configured regular expression.
        if (ConnectivityUtils.isFilteringEnabled(this.activity) && uri.matches(AppConfig.getBlockPattern(this.activity))) {
            return new WebResourceResponse(StringResolver.resolve("", ""), StringResolver.resolve("", ""), new ByteArrayInputStream("".getBytes()));
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    private boolean handleUrlOverride(WebView webView, String str) {
        // A URL that needs rewriting loads in place of the original, with one resolved substring
        // swapped for another, and the override reports it as handled.
        if (ConnectivityUtils.shouldRewriteUrl(this.activity, str)) {
            webView.loadUrl(str.replace(StringResolver.resolve("", ""), StringResolver.resolve("", "")));
            return true;
        }
        // Window tracking runs only for tabs with a selected index and a String tag holding the
        // expected URL.
        if (this.session.getSelectedIndex() >= 0 && (webView.getTag() instanceof String)) {
            // A URL matching the close pattern closes this window at once.
            if (str.matches(AppConfig.getClosePattern(this.activity))) {
                this.activity.closeWindow(this.session);
                return true;
            }
            // A tab the user has touched clears the tag and ends tracking; an untouched one counts
            // one more automatic navigation.
            if (this.session.touched) {
                webView.setTag("");
            } else {
                this.session.setPageIndex(this.session.getPageIndex() + 1);
            }
            String str2 = (String) webView.getTag();
            // If the target contains the tagged URL, or the tag holds an allowed keyword, tracking
            // stops. Otherwise the window closes once the page index exceeds 3, for example when
            // an index of 3 is incremented to 4.
            if (!TextUtils.isEmpty(str2)) {
                if (str.contains(str2) || RemoteConfig.containsAllowedKeyword(this.activity, str2)) {
                    webView.setTag("");
                } else if (this.session.getPageIndex() > 3) {
                    this.activity.closeWindow(this.session);
                }
            }
        }
        // Headers are read before the link handlers run and are used only if neither handler takes
        // the URL.
        Map<String, String> extraHeaders = this.session.getExtraHeaders();
        if (handleIntentUrl(str, webView) || handleSpecialUrl(str, webView)) {
            return true;
        }
        return loadWithHeaders(webView, str, extraHeaders);
    }

    /**
     * Only while filtering is enabled is a URL matching the rewrite pattern reloaded, with a
     * resolved substring replaced; any exception counts as not handled.
     */
    private boolean handleSpecialUrl(String str, WebView webView) {
        try {
            if (!ConnectivityUtils.isFilteringEnabled(this.activity)) {
                return false;
            }
            if (str.matches(AppConfig.getRewritePattern(this.activity))) {
                webView.loadUrl(str.replace(StringResolver.resolve("", ""), StringResolver.resolve("", "")));
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean loadWithHeaders(WebView webView, String str, Map<String, String> map) {
        // With no headers, or a URL equal to the current one, loading is left to the WebView;
        // otherwise the URL is loaded with the session's extra headers and reported as handled.
        if (map.isEmpty() || (webView.getUrl() != null && webView.getUrl().equals(str))) {
            return false;
        }
        webView.loadUrl(str, map);
        return true;
    }

    private boolean handleIntentUrl(String str, WebView webView) {
        // Mail links open after a 300 ms delay on the main handler and are always consumed.
        if (str.startsWith(StringResolver.resolve("", ""))) {
            MainHandler.MAIN_HANDLER.postDelayed(() -> openMailTo(str), 300);
            return true;
        }
        // For the three intent-like prefixes, links from untouched tabs are swallowed without
        // opening anything; URIs that fail to parse fall through as not handled.
        if (str.startsWith(StringResolver.resolve("", "")) || str.startsWith(StringResolver.resolve("", "")) || str.startsWith(StringResolver.resolve("", ""))) {
            if (!this.session.touched) {
                return true;
            }
            Intent parseUri;
            try {
                parseUri = Intent.parseUri(str, Intent.URI_INTENT_SCHEME);
                if (parseUri == null) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            // The first marker loads a string extra as the new URL when present; otherwise
            // checking continues.
            if (str.contains(StringResolver.resolve("", ""))) {
                String stringExtra = parseUri.getStringExtra(StringResolver.resolve("", ""));
                if (!TextUtils.isEmpty(stringExtra)) {
                    webView.loadUrl(stringExtra);
                    return true;
                }
            }
            // The second marker loads its extra if it is non-empty but consumes the link either
            // way.
            if (str.contains(StringResolver.resolve("", ""))) {
                String stringExtra2 = parseUri.getStringExtra(StringResolver.resolve("", ""));
                if (!TextUtils.isEmpty(stringExtra2)) {
                    webView.loadUrl(stringExtra2);
                }
                return true;
            }
            // Any remaining intent gets a resolved category and is started after 300 ms.
            parseUri.addCategory(StringResolver.resolve("", ""));
            // Clear explicit targets so the intent cannot address a specific component.
            parseUri.setComponent(null);
            parseUri.setSelector(null);
            MainHandler.MAIN_HANDLER.postDelayed(() -> startIntent(parseUri), 300);
            return true;
        } else {
            // Any other URL is consumed unless it starts with a resolved prefix, so only that
            // scheme reaches the header and superclass steps.
            return !str.startsWith(StringResolver.resolve("", ""));
        }
    }

    private void openMailTo(String str) {
        try {
            MailTo parse = MailTo.parse(str);
            // The parsed recipient, subject, body and cc build the outgoing intent; parse or start
            // failures are printed and ignored.
            Intent buildShareIntent = CommonUtils.buildShareIntent(parse.getTo(), parse.getSubject(), parse.getBody(), parse.getCc());
            this.activity.startActivity(buildShareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startIntent(Intent intent) {
        try {
            // Failures such as no matching activity are silently dropped.
            this.activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Both overloads try local handling first and ask the superclass only when it returns
        // false.
        return handleUrlOverride(webView, webResourceRequest.getUrl().toString()) || super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return handleUrlOverride(webView, url) || super.shouldOverrideUrlLoading(webView, url);
    }
}
