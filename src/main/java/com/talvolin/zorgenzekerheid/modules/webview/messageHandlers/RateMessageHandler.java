package com.talvolin.zorgenzekerheid.modules.webview.messageHandlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * "rate" opens this app's page in the store, so the user can rate the app.
 */
public class RateMessageHandler implements MessageHandler {
    @Override
    public boolean canHandle(String message) {
        return "rate".equals(message);
    }

    @Override
    public void handle(Context context, String message) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
