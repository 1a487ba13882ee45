/*
 * On the main thread, creates a WebView with JavaScript on and loads the request's url. When the
 * page finishes, the view is destroyed and the request is passed to VideoSiteResolver.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.media.detect.VideoSiteResolver;
import model.PageRequest;

/**
 * Loads a failed download's page in a WebView that is not shown, so that the site runs its scripts
 * and sets its cookies, then hands the page to the resolver to find the media again.
 */
public class WebPageLoader {
    private static final WebPageLoader instance = new WebPageLoader();

    public static WebPageLoader getInstance() {
        return instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void load(Context context, PageRequest request) {
        // WebView must be created and used on the main thread, so the work is posted there from
        // any calling thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The application context keeps no activity alive while the page loads.
            WebView webView = new WebView(context.getApplicationContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The view is destroyed before the resolver starts, so it is not kept once the
                    // page has loaded.
                    view.destroy();
                    VideoSiteResolver.startPageRequest(context, request);
                }
            });
            webView.loadUrl(request.getUrl());
        });
    }
}
