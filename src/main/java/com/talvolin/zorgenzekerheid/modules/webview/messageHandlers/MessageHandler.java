package com.talvolin.zorgenzekerheid.modules.webview.messageHandlers;

import android.content.Context;

/**
 * Handles a message that a page posts to the zzMessageHandler object.
 */
public interface MessageHandler {
    boolean canHandle(String message);

    void handle(Context context, String message);
}
