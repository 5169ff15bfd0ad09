/*
 * Treats any URL outside the insurer's subdomains as external and asks the user to confirm before
 * opening it in another app. about:blank and hosts whose second-to-last label is hotjar stay
 * inside the web view.
 */
package com.talvolin.zorgenzekerheid.modules.webview.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.Locale;

public class ExternalURLNavigationHandler implements NavigationHandler {
    @Override
    public Boolean canHandleRequest(WebResourceRequest request) {
        Uri url = request.getUrl();
        // Lower-casing with Locale.ROOT makes the domain test case-insensitive on any device
        // locale. A URL without a host, such as a mailto link, gives null and counts as external
        // unless it starts with about:blank.
        String host = url.getHost() == null ? null : url.getHost().toLowerCase(Locale.ROOT);
        return !(host != null && host.endsWith(".insurer.example")) &&
                !url.toString().startsWith("about:blank") &&
                !isHotjarHost(host);
    }

    private static boolean isHotjarHost(String host) {
        if (host == null) {
            return false;
        }
        String[] labels = host.split("\\.");
        // Example: a three-label host with hotjar in the middle matches. A single-label host has
        // fewer than two labels and never matches.
        return labels.length >= 2 && labels[labels.length - 2].equals("hotjar");
    }

    @Override
    public Boolean handleRequest(Activity context, WebView view, WebResourceRequest request) {
        // Showing a dialog on a finishing activity can fail with a window token error, so no
        // dialog is shown, yet true is still returned.
        if(!context.isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle("Je verlaat de app")
                    .setMessage("Via deze link ga je naar een andere website. Weet je zeker dat je de app wilt verlaten?")
                    .setPositiveButton("Doorgaan", (dialog, which) -> {
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                            context.startActivity(browserIntent);
                        } catch (ActivityNotFoundException anfe) {
                            new AlertDialog.Builder(context)
                                    .setTitle("Fout")
                                    .setMessage("Fout bij het inloggen. Het is mogelijk dat u geen internetbrowser op uw toestel heeft.")
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    })
                    .setNegativeButton("Annuleren", null)
                    .show();
        }

        return true;
    }
}
