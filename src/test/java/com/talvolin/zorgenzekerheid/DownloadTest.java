/*
 * Drives the main screen's download path under Robolectric. Setup fires the WebView's download
 * listener for one PDF and reads the queued id back from the DownloadManager. Each test then
 * checks the queued request, the open that follows completion, that each download opens once, or
 * the toast when no app can view the file. complete() plays the system's part: it marks the shadow
 * request successful and calls every receiver registered for ACTION_DOWNLOAD_COMPLETE directly, so
 * the tests need no real broadcast.
 */
package com.talvolin.zorgenzekerheid;

import static com.talvolin.zorgenzekerheid.Screens.app;
import static com.talvolin.zorgenzekerheid.Screens.main;
import static com.talvolin.zorgenzekerheid.Screens.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;

import com.talvolin.zorgenzekerheid.modules.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String URL = "https://www.mijn.insurer.example/documenten/polis.pdf";
    private WebViewActivity activity;
    private DownloadManager downloads;
    private long id;

    @Before
    public void download() throws Exception {
        // FileProvider's static root cache would still hold folders from an earlier test's app
        // instance, so it is cleared before the screen starts.
        Screens.forgetFileProviderRoots();
        activity = main();
        downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Set before the download starts, so the test can check that the cookie for this url is
        // copied into the request headers.
        CookieManager.getInstance().setCookie(URL, "sessie=abc");
        // The content-disposition gives the name polis.pdf, which reappears as the request title
        // and as the last segment of the provider uri.
        shadowOf(webView(activity)).getDownloadListener()
            .onDownloadStart(URL, "agent", "attachment; filename=polis.pdf", "application/pdf", 3);
        // At this point exactly one download is queued, so the first row of the query holds its
        // id.
        var enqueued = downloads.query(new DownloadManager.Query());
        enqueued.moveToFirst();
        id = enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID));
    }

    /** Android hands the receiver that the screen registered the screen itself. */
    private void complete() {
        var done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // The status is set before the receivers run, so any receiver that queries this download
        // finds it finished successfully.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        for (var receiver : shadowOf(app()).getReceiversForIntent(done)) {
            receiver.onReceive(activity, done);
        }
    }

    @Test
    public void enqueuesTheUrlWithItsCookies() {
        assertEquals(1, shadowOf(downloads).getRequestCount());
        var request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(URL, request.getUri().toString());
        assertTrue(request.getRequestHeaders().contains(Pair.create("Cookie", "sessie=abc")));
        assertEquals("polis.pdf", request.getTitle().toString());
        // The progress bar is shown while the download is queued and, as the next test checks,
        // hidden once it completes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void opensTheFinishedFileThroughTheProvider() {
        complete();
        var open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is offered as a content uri under the app's provider authority, with the
        // downloads path followed by the file name.
        assertEquals("content://com.talvolin.zorgenzekerheid.fileprovider/downloads/polis.pdf", open.getData().toString());
        // Without the read grant, the viewing app could not open the content uri it is handed.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void opensEachFinishedFileOnce() {
        // Starting the same url again queues a second request, so the query below has two rows and
        // the second holds the new id.
        shadowOf(webView(activity)).getDownloadListener()
            .onDownloadStart(URL, "agent", "attachment; filename=polis.pdf", "application/pdf", 3);
        var both = downloads.query(new DownloadManager.Query());
        both.moveToFirst();
        both.moveToNext();
        // Each download is completed in turn; exactly one view intent per completion, and a null
        // next activity, shows a file is not opened again when another download finishes.
        for (var each : new long[] {id, both.getLong(both.getColumnIndex(DownloadManager.COLUMN_ID))}) {
            id = each;
            complete();
            assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void saysSoWhenNoAppOpensTheFile() {
        // With activity checking on, starting an intent that no activity resolves throws, which is
        // the case that must end in the toast.
        shadowOf(app()).checkActivities(true);
        complete();
        assertEquals("Probleem bij openen van bestand", ShadowToast.getTextOfLatestToast());
    }
}
