/*
 * Supplies the web view screen's setup: the start URL taken from a launching intent, the logout
 * URL, and lists of navigation and message handlers. getUrl uses the fixed home URL unless the
 * intent carries data that TrustedDomainHelper accepts. Each call to handlers() or
 * messageHandlers() builds new instances, so callers share no handler state.
 */
package com.talvolin.zorgenzekerheid.modules.webview;

import android.content.Intent;

import com.talvolin.zorgenzekerheid.helpers.TrustedDomainHelper;
import com.talvolin.zorgenzekerheid.modules.webview.handlers.DefaultNavigationHandler;
import com.talvolin.zorgenzekerheid.modules.webview.handlers.DigidNavigationHandler;
import com.talvolin.zorgenzekerheid.modules.webview.handlers.ErrorNavigationHandler;
import com.talvolin.zorgenzekerheid.modules.webview.handlers.ExternalURLNavigationHandler;
import com.talvolin.zorgenzekerheid.modules.webview.handlers.MijnZZNavigationHandler;
import com.talvolin.zorgenzekerheid.modules.webview.handlers.NavigationHandler;
import com.talvolin.zorgenzekerheid.modules.webview.handlers.PaymentNavigationHandler;
import com.talvolin.zorgenzekerheid.modules.webview.messageHandlers.MessageHandler;
import com.talvolin.zorgenzekerheid.modules.webview.messageHandlers.RateMessageHandler;

import java.util.ArrayList;
import java.util.List;

public class WebViewViewModel {
    public String getUrl(Intent intent) {
        String url = "https://www.mijn.insurer.example/?wrapped=true";

        if(intent != null && intent.getData() != null) {
            if (TrustedDomainHelper.isTrustedDomain(intent.getData())) {
                url = intent.getData().toString().replace("zz://", "https://");
            }
        }

        return url;
    }

    public String getLogoutUrl() {
        return "https://www.mijn.insurer.example/uitloggen";
    }

    public List<NavigationHandler> handlers() {
        List<NavigationHandler> handlers = new ArrayList<>();
        // The list keeps insertion order. DefaultNavigationHandler accepts every request, so it is
        // placed last as the catch-all behind the more specific handlers.
        handlers.add(new DigidNavigationHandler());
        handlers.add(new PaymentNavigationHandler());
        handlers.add(new ErrorNavigationHandler());
        handlers.add(new ExternalURLNavigationHandler());
        handlers.add(new MijnZZNavigationHandler());
        handlers.add(new DefaultNavigationHandler());

        return handlers;
    }

    public List<MessageHandler> messageHandlers() {
        List<MessageHandler> handlers = new ArrayList<>();
        handlers.add(new RateMessageHandler());

        return handlers;
    }
}
