/*
 * For URLs containing the sms-level digid login fragment, this handler loads the base URL into the
 * same web view instead and returns true.
 */
package com.talvolin.zorgenzekerheid.modules.webview.handlers;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.talvolin.zorgenzekerheid.common.BaseURL;

public class ErrorNavigationHandler implements NavigationHandler {
    @Override
    public Boolean canHandleRequest(WebResourceRequest request) {
        return request.getUrl().toString().contains("mijnzz/?niveau=sms&login=digid");
    }

    @Override
    public Boolean handleRequest(Activity context, WebView view, WebResourceRequest request) {
        view.loadUrl(BaseURL.url);

        return true;
    }
}
