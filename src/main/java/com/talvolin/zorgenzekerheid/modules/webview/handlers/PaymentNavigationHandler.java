/*
 * Hands any URL whose text contains the payment provider's domain to an external app through an
 * ACTION_VIEW intent, then returns true.
 */
package com.talvolin.zorgenzekerheid.modules.webview.handlers;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class PaymentNavigationHandler implements NavigationHandler {
    @Override
    public Boolean canHandleRequest(WebResourceRequest request) {
        return request.getUrl().toString().contains("buckaroo.nl");
    }

    @Override
    public Boolean handleRequest(Activity context, WebView view, WebResourceRequest request) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));

        return true;
    }
}
