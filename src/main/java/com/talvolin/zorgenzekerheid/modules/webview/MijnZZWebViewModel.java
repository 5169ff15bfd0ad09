/*
 * Builds fresh handler lists for a WebView screen, creating new instances on each call.
 */
package com.talvolin.zorgenzekerheid.modules.webview;

import android.app.Activity;

import com.talvolin.zorgenzekerheid.modules.webview.handlers.DefaultNavigationHandler;
import com.talvolin.zorgenzekerheid.modules.webview.handlers.ExternalURLNavigationHandler;
import com.talvolin.zorgenzekerheid.modules.webview.handlers.LogoutNavigationHandler;
import com.talvolin.zorgenzekerheid.modules.webview.handlers.NavigationHandler;
import com.talvolin.zorgenzekerheid.modules.webview.messageHandlers.MessageHandler;
import com.talvolin.zorgenzekerheid.modules.webview.messageHandlers.RateMessageHandler;

import java.util.ArrayList;
import java.util.List;

public class MijnZZWebViewModel {
    private final Activity activity;

    public MijnZZWebViewModel(Activity activity) {
        this.activity = activity;
    }

    public List<NavigationHandler> handlers() {
        var list = new ArrayList<NavigationHandler>();
        // Order matters because CustomWebViewClient uses the first handler whose canHandleRequest
        // is true: logout is checked first, external URLs next and the default handler last.
        list.add(new LogoutNavigationHandler(activity));
        list.add(new ExternalURLNavigationHandler());
        list.add(new DefaultNavigationHandler());
        return list;
    }

    public List<MessageHandler> messageHandlers() {
        var list = new ArrayList<MessageHandler>();
        list.add(new RateMessageHandler());
        return list;
    }
}
