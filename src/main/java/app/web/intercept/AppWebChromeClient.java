/*
 * Browser chrome client that reads commands out of page console messages, gates JavaScript alerts,
 * grants a single matching resource on permission requests, and drives URL loading and script
 * injection as pages load. Console messages that start with a resolved prefix are parsed as URIs,
 * and a query parameter names the sender, which picks the handling. onProgressChanged hands the
 * current URL to WebViewUrlLoader at most once per 300 ms after progress reaches 75, then
 * schedules page handling on the BrowserWebView for matching sites.
 */
package app.web.intercept;

import app.media.detect.VideoSiteResolver;
import app.res.StringResolver;
import app.util3.EventReporter;
import app.util3.RemoteConfig;
import app.webbridge.WebViewInjector;
import app.webbridge.WebViewUrlLoader;

import android.content.Context;
import android.net.Uri;
import android.supprot.design.widgit.view.BrowserWebView;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import org.json.JSONObject;

import webchrome.BaseWebChromeClient;

public abstract class AppWebChromeClient extends BaseWebChromeClient {

	private Context context;
	/**
	 * Time of the last progress-driven load in milliseconds; it starts at 0, so the first event at
	 * 75 or above always passes the 300 ms check.
	 */
	private long lastProgressTime;

	public AppWebChromeClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
		if (cm != null) {
			try {
				String msg = cm.message();
				if (!TextUtils.isEmpty(msg) &&
						msg.startsWith(StringResolver.resolve("","") )) {
					Uri uri = Uri.parse(msg);
					String who = uri.getQueryParameter(StringResolver.resolve("",""));
					if (!TextUtils.isEmpty(who)) {
						if (who.equals(StringResolver.resolve("",""))) {
							// The text after the first '#' goes to WebViewUrlLoader; a message
							// with no '#' or with '#' at index 0 is skipped.
							int index = msg.indexOf('#');
							if (index > 0) {
								msg = msg.substring(index + 1);
								WebViewUrlLoader.handleMessage(context, msg, null);
							}
						} else if (who.equals(StringResolver.resolve("",""))) {
							// no action for this sender
						} else if (who.equals(StringResolver.resolve("",""))) {
							// The URI fragment is parsed as JSON, and an event is sent only when
							// both string fields are non-empty; malformed JSON throws and is
							// caught below.
							String data = uri.getFragment();
							if (!TextUtils.isEmpty(data)) {
								JSONObject jo = new JSONObject(data);
								String type = jo.optString(StringResolver.resolve("",""));
								String name = jo.optString(StringResolver.resolve("",""));
								if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)) {

									EventReporter.sendEvent(
											context,
											type,
											name);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		// Returns true for every message, including a null one.
		return true;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// For URLs matched by containsBlockedKeyword2 the alert is cancelled and true is returned,
		// so nothing shows; otherwise a non-empty URL is reported, and returning false leaves the
		// alert to default handling.
		if (RemoteConfig.containsBlockedKeyword2(context, url)) {
			result.cancel();
			return true;
		}
		if (!TextUtils.isEmpty(url)) {

			EventReporter.sendEvent(context, StringResolver.resolve("",""),url);
		}
		return false;
	}

	@Override
	public void onPermissionRequest(PermissionRequest request) {
		String[] resources = request.getResources();
		// Only the first resource equal to the resolved name is granted, on its own; if none
		// matches, the base class handles the request.
		for (int i = 0; i < resources.length; i++) {
			if (StringResolver.resolve("","").equals(resources[i])) {
				request.grant(new String[]{resources[i]});
				return;
			}
		}
		super.onPermissionRequest(request);
	}

	@Override
	public void onProgressChanged(final WebView webView, int newProgress) {
		super.onProgressChanged(webView, newProgress);
		// Example: progress events at 80 and 90 arriving within 300 ms trigger one load, and
		// progress below 75 triggers none.
		if (System.currentTimeMillis() - lastProgressTime > 300 && newProgress >= 75) {
			lastProgressTime = System.currentTimeMillis();
			WebViewUrlLoader.loadUrl(webView, webView.getUrl());
			// Site handling is posted on the view after 2000 ms or 1500 ms; the cast assumes the
			// view is a BrowserWebView.
			if (VideoSiteResolver.isInstagramPage(context, webView.getUrl())) {
				webView.postDelayed(new Runnable() {
					@Override
					public void run() {
						((BrowserWebView) webView).handleInstagramPage();
					}
				}, 2000);
			} else if (VideoSiteResolver.isMatchingHostW(context, webView.getUrl())) {
				webView.postDelayed(new Runnable() {
					@Override
					public void run() {
						((BrowserWebView) webView).handleTwitterPage();
					}
				}, 1500);
			}
		}
		// Both injectors run on every progress event with the current progress, outside the
		// throttle.
		WebViewInjector.injectFirstScript(webView, newProgress);
		WebViewInjector.injectSecondScript(webView, newProgress);
	}

}
