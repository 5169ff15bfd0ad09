/*
 * Recognises the site's logout page, runs the app-wide logout through LogoutHelper and finishes
 * the activity given at construction. That activity can differ from the context passed to
 * handleRequest. Returns false after finishing.
 */
package com.talvolin.zorgenzekerheid.modules.webview.handlers;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.talvolin.zorgenzekerheid.modules.webview.LogoutHelper;

public class LogoutNavigationHandler implements NavigationHandler {
    private final Activity activity;

    public LogoutNavigationHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Boolean canHandleRequest(WebResourceRequest request) {
        return request.getUrl().toString().contains("/mijnzz/loguit.html");
    }

    @Override
    public Boolean handleRequest(Activity context, WebView view, WebResourceRequest request) {
        LogoutHelper.getInstance().logout();
        activity.finish();

        return false;
    }
}
