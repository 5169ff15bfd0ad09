/*
 * Catch-all navigation handler: it accepts every request, and its handleRequest returns false
 * without doing anything.
 */
package com.talvolin.zorgenzekerheid.modules.webview.handlers;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class DefaultNavigationHandler implements NavigationHandler {
    @Override
    public Boolean canHandleRequest(WebResourceRequest request) {
        return true;
    }

    @Override
    public Boolean handleRequest(Activity context, WebView view, WebResourceRequest request) {
        return false;
    }
}
