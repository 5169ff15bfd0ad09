/*
 * Bridges a WebView file-chooser request to three Android pickers: the camera, the system photo
 * picker and the document picker. The constructor registers all three activity-result launchers on
 * the given activity, so the helper has to be built before that activity is started, as
 * registerForActivityResult requires. selectFileWithCallback stores the WebView's callback and
 * shows a dialog, and the dialog reports the user's choice through the FileChooserListener
 * methods. Each path ends by passing either a one-element Uri array or null to the stored
 * callback. fileChooserResultUri is shared state: takePicture sets it before launching the camera,
 * and the capture result reads it.
 */
package com.talvolin.zorgenzekerheid.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.ValueCallback;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.talvolin.zorgenzekerheid.R;
import com.talvolin.zorgenzekerheid.modules.webview.dialogs.FileChooserDialog;

import java.io.IOException;

public class FileChooserHelper implements FileChooserDialog.FileChooserListener {
    private ActivityResultLauncher<Intent> filePicker;
    private ActivityResultLauncher<Intent> imageCapture;
    private ActivityResultLauncher<PickVisualMediaRequest> photoPicker;
    private ComponentActivity activity;
    /**
     * Content URI of the camera's target file or of the copied picked photo; takePicture sets it
     * before the launch so the capture result can report it.
     */
    private Uri fileChooserResultUri;
    /**
     * WebView callback of the current request, replaced on each selectFileWithCallback; the result
     * handlers and the dialog lambda complete it with a Uri array or null.
     */
    private ValueCallback<Uri[]> callback;
    private FileChooserDialog dialog;

    public FileChooserHelper(ComponentActivity activity) {
        this.activity = activity;
        setupPhotoPickerResult();
        setupFilePickerResult();
        setupImageCaptureResult();
    }

    public void selectFileWithCallback(ValueCallback<Uri[]> callback) {
        this.callback = callback;

        // When the dialog invokes this lambda, the stored callback gets null; this helper receives
        // the dialog's choices as its FileChooserListener.
        dialog = new FileChooserDialog(activity, dialogInterface -> {
            this.callback.onReceiveValue(null);
        }, this);

        dialog.show();
    }

    private void setupImageCaptureResult() {
        imageCapture = activity.registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Success needs both RESULT_OK and the URI prepared by takePicture; the camera
                // writes into that URI through EXTRA_OUTPUT, so that URI is reported rather than
                // the result data.
                if (result.getResultCode() == Activity.RESULT_OK && fileChooserResultUri != null) {
                    callback.onReceiveValue(new Uri[]{fileChooserResultUri});
                } else {
                    callback.onReceiveValue(null);
                }
            });
    }

    private void setupPhotoPickerResult() {
        photoPicker = activity.registerForActivityResult(
            new ActivityResultContracts.PickVisualMedia(),
            uri -> {
                if (uri == null) {
                    callback.onReceiveValue(null);
                    return;
                }

                // Copies the picked image into an app-private temp file and returns a FileProvider
                // URI for the copy rather than the picker's URI; try-with-resources closes the
                // stream on each path.
                try (var input = activity.getContentResolver().openInputStream(uri)) {
                    if (input == null) {
                        callback.onReceiveValue(null);
                        return;
                    }

                    var file = FileHelper.createTempFile(activity);
                    FileHelper.copy(input, file);

                    fileChooserResultUri = FileProvider.getUriForFile(
                        activity,
                        activity.getString(R.string.providerAuthority),
                        file);
                    callback.onReceiveValue(new Uri[]{fileChooserResultUri});
                } catch (Exception e) {
                    callback.onReceiveValue(null);
                }
            });
    }

    private void setupFilePickerResult() {
        filePicker = activity.registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Each level is checked because the result intent or its data URI may be absent
                // when the user backs out; a single URI is returned since EXTRA_ALLOW_MULTIPLE is
                // false.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                    callback.onReceiveValue(new Uri[]{result.getData().getData()});
                } else {
                    callback.onReceiveValue(null);
                }
            });
    }

    @Override
    public void takePicture() {
        // Without camera permission no capture starts and the callback gets null at once. On first
        // use the stored flag is cleared and a dialog offers the runtime request; on later
        // attempts a dialog points to the app's settings page.
        if (!PermissionHelper.hasCameraPermission(activity)) {
            if (PreferenceHelper.getFirstUse(activity)) {
                PreferenceHelper.setFirstUse(activity, false);
                firstTimePermissionDialog();
                callback.onReceiveValue(null);
            } else {
                permissionDialog();
                callback.onReceiveValue(null);
            }
            return;
        }

        // The target file must exist and have a content URI before launch; if creating the file
        // fails, the request ends with null.
        try {
            var file = FileHelper.createTempFile(activity);
            fileChooserResultUri = FileProvider.getUriForFile(
                activity,
                activity.getString(R.string.providerAuthority),
                file);
        } catch (IOException e) {
            callback.onReceiveValue(null);
            return;
        }

        var intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileChooserResultUri);
        imageCapture.launch(intent);
    }

    @Override
    public void selectPicture() {
        // Limits the system photo picker to images; the result arrives in the handler registered
        // by setupPhotoPickerResult.
        photoPicker.launch(new PickVisualMediaRequest.Builder()
            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
            .build());
    }

    @Override
    public void fileUpload() {
        // Offers any openable document of any MIME type, one at a time; the chosen URI is passed
        // straight back.
        var intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.setType("*/*");

        filePicker.launch(intent);
    }

    /**
     * The positive button starts the runtime camera permission request, and cancel only closes the
     * dialog. The current chooser request has already been answered with null, so a granted
     * permission takes effect on the next attempt.
     */
    private void firstTimePermissionDialog() {
        new AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.first_time_permission_title))
            .setMessage(activity.getString(R.string.first_time_permission_body))
            .setPositiveButton(activity.getString(R.string.proceed), (dialog, which) -> {
                PermissionHelper.requestCameraPermission(activity);
            })
            .setNegativeButton(activity.getString(R.string.cancel), null)
            .show();
    }

    /**
     * Opens this app's details screen in system settings, where the camera permission can be
     * granted by hand.
     */
    private void permissionDialog() {
        new AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.permission_title))
            .setMessage(activity.getString(R.string.permission_body))
            .setPositiveButton(activity.getString(R.string.settings), (dialog, which) -> {
                var intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            })
            .setNegativeButton(activity.getString(R.string.cancel), null)
            .show();
    }

}
