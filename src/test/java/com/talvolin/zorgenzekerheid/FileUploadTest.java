/*
 * Exercises the page's file input on the main screen. choose() calls the WebChromeClient's
 * onShowFileChooser with a callback that appends each answer to a list, idles the main looper,
 * taps one dialog button and idles again. Tests then read the activity started for result, send a
 * result back through receiveResult, and check what reached the list. The cases cover cancel, the
 * document picker, the photo picker's copy through FileProvider, and the camera with and without
 * permission. Each test resets FileProvider's static roots first so files land in this run's
 * folders.
 */
package com.talvolin.zorgenzekerheid;

import static com.talvolin.zorgenzekerheid.Screens.app;
import static com.talvolin.zorgenzekerheid.Screens.main;
import static com.talvolin.zorgenzekerheid.Screens.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.talvolin.zorgenzekerheid.modules.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    /**
     * Answers arrive here in call order, so index 1 is the answer to the second chooser in a test;
     * a null entry means the page got no file.
     */
    private final List<Uri[]> answers = new ArrayList<>();
    private WebViewActivity activity;

    @Before
    public void openPage() throws Exception {
        Screens.forgetFileProviderRoots();
        activity = main();
    }

    /** A file input on the page: shows the chooser and taps one of its buttons. */
    private void choose(int button) {
        var webView = webView(activity);
        // answers::add is the value callback the page would get; the null params leave the screen
        // to choose its own options.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null);
        // Idling runs work posted to the main thread, so the dialog is showing before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.IntentForResult started() {
        // Peeking leaves the intent in place, so answer() can reply to the same intent a test has
        // just inspected.
        return shadowOf(activity).peekNextStartedActivityForResult();
    }

    /**
     * Replies as the started picker or camera would, which routes the result back to the screen's
     * result handling.
     */
    private void answer(int result, Intent data) {
        shadowOf(activity).receiveResult(started().intent, result, data);
    }

    @Test
    public void chooserOffersFourChoicesAndCancelAnswersNull() {
        choose(R.id.cancel);
        // Cancel must answer the callback exactly once with null, so the page's input is released
        // rather than left waiting.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog has a view for each of the four choices: camera, picture, document and
        // cancel.
        for (int id : new int[]{R.id.takePicture, R.id.selectPicture, R.id.fileUpload, R.id.cancel}) {
            assertNotNull(dialog.findViewById(id));
        }
    }

    @Test
    public void documentPickerAnswersTheChosenDocument() {
        choose(R.id.fileUpload);
        var intent = started().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("*/*", intent.getType());

        var document = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        answer(Activity.RESULT_OK, new Intent().setData(document));
        assertArrayEquals(new Uri[]{document}, answers.get(0));

        choose(R.id.fileUpload);
        // A cancelled picker with no data still answers, with null, so the next chooser in the
        // test gets index 1.
        answer(Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));
    }

    @Test
    public void photoPickerCopiesThePictureAndAnswersThroughTheProvider() throws Exception {
        var picked = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/12");
        // Registers the bytes {1, 2, 3} behind the picked uri, so the copy can be compared byte
        // for byte.
        shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        choose(R.id.selectPicture);
        answer(Activity.RESULT_OK, new Intent().setData(picked));

        // The answer is not the picker's uri but a content uri under the app's own provider
        // authority.
        var uri = answers.get(0)[0];
        assertEquals("content", uri.getScheme());
        assertEquals(app().getString(R.string.providerAuthority), uri.getAuthority());
        // The uri's last path segment names the copy in the images folder under the app's files
        // directory; equal bytes show the picture was copied there.
        var copy = new File(new File(app().getFilesDir(), "images"), uri.getLastPathSegment());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));

        choose(R.id.selectPicture);
        answer(Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));
    }

    @Test
    public void cameraWithoutPermissionAsksOnceThenPointsToSettings() {
        // Without the permission, the camera choice answers null at once and shows an alert
        // instead of starting the camera.
        choose(R.id.takePicture);
        assertNull(answers.get(0));
        // The first positive tap asks Android for the camera permission; the request is recorded
        // but not granted here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
            shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Asked once already and still not granted, the positive tap now opens the app's details
        // page in settings, built from the package name.
        choose(R.id.takePicture);
        assertNull(answers.get(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        var settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app().getPackageName(), null), settings.getData());
    }

    @Test
    public void cameraWritesIntoAnAppFileAndAnswersIt() {
        // Granting first lets the camera choice start the capture intent directly.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        choose(R.id.takePicture);
        var intent = started().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        // The camera is told to write into a uri under the app's provider authority, so the
        // picture lands in an app file.
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app().getString(R.string.providerAuthority), output.getAuthority());

        // The camera returns no data, so on RESULT_OK the screen answers with the output uri it
        // handed out.
        answer(Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, answers.get(0));

        choose(R.id.takePicture);
        answer(Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));
    }
}
