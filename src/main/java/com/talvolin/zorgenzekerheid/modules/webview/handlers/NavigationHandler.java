/*
 * Contract for navigation handlers: canHandleRequest tests whether a handler applies, and
 * handleRequest acts on the request.
 */
package com.talvolin.zorgenzekerheid.modules.webview.handlers;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public interface NavigationHandler {
    Boolean canHandleRequest(WebResourceRequest request);

    Boolean handleRequest(Activity context, WebView view, WebResourceRequest request);
}
