/*
 * Exposes a postMessage entry point to page JavaScript. Each message goes to a MessageHandler from
 * the list given at construction, along with the stored Context.
 */
package com.talvolin.zorgenzekerheid.modules.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.talvolin.zorgenzekerheid.modules.webview.messageHandlers.MessageHandler;

import java.util.List;

public class ZZJavascriptInterface {
    private final Context context;

    private final List<MessageHandler> handlers;

    public ZZJavascriptInterface(Context c, List<MessageHandler> handlers) {
        context = c;

        this.handlers = handlers;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void postMessage(String message) {
        MessageHandler handler = null;

        // Only the first handler that accepts the message handles it.
        for (MessageHandler h : handlers) {
            if (h.canHandle(message)) {
                handler = h;
                break;
            }
        }

        if (handler != null) {
            handler.handle(context, message);
        }
    }
}
