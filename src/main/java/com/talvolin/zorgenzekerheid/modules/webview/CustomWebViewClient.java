/*
 * Routes each navigation to the first NavigationHandler that accepts it. When a page finishes, it
 * sets two window variables through JavaScript, flushes cookies to storage and notifies the
 * listener. The order of the handler list is the priority order.
 */
package com.talvolin.zorgenzekerheid.modules.webview;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvolin.zorgenzekerheid.modules.webview.handlers.NavigationHandler;

import java.util.List;

public class CustomWebViewClient extends WebViewClient {

    private final List<NavigationHandler> handlers;
    private final Activity context;
    private final OnPageFinishedListener listener;

    public CustomWebViewClient(Activity activity, List<NavigationHandler> navigationHandlers, OnPageFinishedListener onPageFinishedListener) {
        super();
        context = activity;
        handlers = navigationHandlers;
        listener = onPageFinishedListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The first handler in list order that claims the request decides, and its return value
        // tells the WebView whether to cancel the load; with no match, false lets the WebView load
        // the URL itself.
        var handler = handlers.stream().filter(h -> h.canHandleRequest(request)).findFirst().orElse(null);
        if (handler != null) {
            return handler.handleRequest(context, view, request);
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.injectJS(view);
        super.onPageFinished(view, url);

        // flush writes the in-memory cookies to persistent storage, so they are kept across
        // process restarts.
        CookieManager.getInstance().flush();

        listener.onPageFinished(url);
    }

    private void injectJS(WebView view) {
        String injectJS = "javascript:(function() {window.appClient = \"android\";window.appVersion = \"4.17.0\"})()";
        // A javascript: URL runs the script in the current page, setting window.appClient and
        // window.appVersion for page scripts to read.
        view.loadUrl(injectJS);
    }

    public interface OnPageFinishedListener {
        void onPageFinished(String url);
    }
}
