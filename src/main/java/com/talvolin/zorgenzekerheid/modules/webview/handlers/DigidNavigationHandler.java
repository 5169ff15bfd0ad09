/*
 * Sends digid pages under the base URL, except the digid/login page, out of the web view to an
 * external app, adding query flags first.
 */
package com.talvolin.zorgenzekerheid.modules.webview.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.talvolin.zorgenzekerheid.common.BaseURL;

public class DigidNavigationHandler implements NavigationHandler {
    @Override
    public Boolean canHandleRequest(WebResourceRequest request) {
        // Both checks are substring tests on the whole URL. A URL with the base URL followed by
        // digid/start matches, while one containing digid/login is refused.
        return request.getUrl().toString().contains(BaseURL.url + "digid") && !request.getUrl().toString().contains(BaseURL.url + "digid/login");
    }

    @Override
    public Boolean handleRequest(Activity context, WebView view, WebResourceRequest request) {
        try {
            // Example: a matched URL ending in ?a=1 leaves as ?a=1&directLogin=true&wrapped=true.
            Uri url = request.getUrl().buildUpon().appendQueryParameter("directLogin", "true").appendQueryParameter("wrapped", "true").build();
            context.startActivity(new Intent(Intent.ACTION_VIEW, url));
        } catch (ActivityNotFoundException anfe) {
            new AlertDialog.Builder(context)
                    .setTitle("Fout")
                    .setMessage("Fout bij het inloggen. Het is mogelijk dat u geen internetbrowser op uw toestel heeft.")
                    .setPositiveButton("OK", null)
                    .show();
        }

        // True is returned whether or not an app could be started.
        return true;
    }
}
