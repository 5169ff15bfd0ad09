/*
 * Opens insurer-domain pages in a new MijnZZWebViewActivity, passing the URL as the "url" extra.
 * The exceptions are the pwaapi path, any URL containing .mijn., the digid login page and the
 * foreign medical costs claim form.
 */
package com.talvolin.zorgenzekerheid.modules.webview.handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.talvolin.zorgenzekerheid.modules.webview.MijnZZWebViewActivity;

import java.util.Locale;

public class MijnZZNavigationHandler implements NavigationHandler {
    @Override
    public Boolean canHandleRequest(WebResourceRequest request) {
        return isInsurerHost(request.getUrl()) &&
                !request.getUrl().toString().contains("insurer.example/mijnzz/pwaapi") &&
                !request.getUrl().toString().contains(".mijn.") &&
                !request.getUrl().toString().contains("insurer.example/digid/login") &&
                !request.getUrl().toString().contains("declaratieformulier-geneeskundige-kosten-buitenland.htm");
    }

    private static boolean isInsurerHost(Uri url) {
        String host = url.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // The bare domain and every subdomain match. A host that only ends in the same letters,
        // without the leading dot, does not match.
        return host.equals("insurer.example") || host.endsWith(".insurer.example");
    }

    @Override
    public Boolean handleRequest(Activity context, WebView view, WebResourceRequest request) {
        Intent intent = new Intent(context, MijnZZWebViewActivity.class);
        intent.putExtra("url", request.getUrl().toString());
        context.startActivity(intent);

        return true;
    }
}
