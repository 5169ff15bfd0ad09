/*
 * Hands WebView downloads to the system DownloadManager and opens each finished file in a viewer
 * app. onDownloadStart shows the progress bar, registers a one-off broadcast receiver, and builds
 * and enqueues the request with the page's cookies. It then stores the enqueue id in that
 * receiver. When the matching completion broadcast arrives, the receiver reads status, local URI
 * and media type from DownloadManager, and attachDownload wraps file URIs with FileProvider before
 * sending ACTION_VIEW. Each download gets its own receiver, while mRequest and mDownloadedFileID
 * are overwritten by each start.
 */
package com.talvolin.zorgenzekerheid.modules.webview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talvolin.zorgenzekerheid.R;

import java.io.File;

public class CustomDownloadListener implements DownloadListener {
    private final Activity mContext;

    private DownloadManager.Request mRequest;

    private final DownloadManager mDownloadManager;

    private long mDownloadedFileID;

    private final ProgressBar progressBar;

    public CustomDownloadListener(Activity context, ProgressBar progressBar) {
        this.mContext = context;
        this.progressBar = progressBar;
        this.mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public void onDownloadStart(
        String url,
        String userAgent,
        String contentDisposition,
        String mimetype,
        long contentLength) {
        progressBar.setVisibility(View.VISIBLE);

        // This receiver waits for this download's complete broadcast, opens the file, hides the
        // progress bar and then unregisters itself.
        var onComplete = new BroadcastReceiver() {
            // Id of the download this receiver waits for; it stays 0 until enqueue returns and the
            // id is assigned at the end of onDownloadStart.
            long id;

            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Referencing the download file
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    var downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    // Completion broadcasts of other downloads return here, leaving the receiver
                    // registered for its own download.
                    if (downloadId != id) return;
                    openDownloadedAttachment(ctx, downloadId);
                }

                // Reached for the matching download or for an intent with another action; either
                // way the progress bar is hidden and the receiver removes itself, so it acts once.
                progressBar.setVisibility(View.GONE);
                mContext.unregisterReceiver(this);
            }
        };

        // The receiver is registered before the request is enqueued.
        mContext.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);

        mRequest = new DownloadManager.Request(Uri.parse(url));
        mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        mRequest.setMimeType(mimetype);
        // pass the WebView's cookies along with the download request
        var cookie = CookieManager.getInstance().getCookie(url);
        // DownloadManager makes its own HTTP request outside the WebView, so the cookies the
        // WebView holds for this URL are copied onto it.
        mRequest.addRequestHeader("Cookie", cookie);

        // guessFileName derives the name from Content-Disposition, the URL and the MIME type; the
        // same name becomes the notification title.
        var filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
        // Saves into the Downloads folder of the app's external files directory.
        mRequest.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, filename);
        mRequest.setTitle(filename);

        // enqueue returns the id that the completion broadcast carries in EXTRA_DOWNLOAD_ID.
        mDownloadedFileID = mDownloadManager.enqueue(mRequest);
        onComplete.id = mDownloadedFileID;
    }

    private void openDownloadedAttachment(Context context, long downloadId) {
        var query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = mDownloadManager.query(query);

        // An empty cursor, as when the download entry no longer exists, skips opening; the cursor
        // is closed either way.
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);

            int status = c.getInt(columnIndex);
            String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String type = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));

            // Failed downloads, or ones without a local URI, are not opened.
            if (status == DownloadManager.STATUS_SUCCESSFUL && null != fileUri) {
                attachDownload(context, Uri.parse(fileUri), type);
            }
        }
        c.close();
    }

    private void attachDownload(Context activity, Uri fileUri, String mimeType) {
        if (fileUri == null) {
            return;
        }

        Uri uri = fileUri;

        // get uri to temporarily saved file
        if ("file".equals(fileUri.getScheme())) {
            var file = new File(fileUri.getPath());
            // wrap File object into a content provider
            uri = FileProvider.getUriForFile(mContext, mContext.getString(R.string.providerAuthority), file);
        }

        var intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Grants the receiving viewer read access to the content URI; setFlags replaces any
        // earlier flags.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Probleem bij openen van bestand", Toast.LENGTH_LONG).show();
        }
    }
}
