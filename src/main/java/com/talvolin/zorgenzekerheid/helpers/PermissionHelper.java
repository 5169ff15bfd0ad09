/*
 * Checks whether the camera permission is granted and asks for it through the androidx compat
 * helpers; the two static calls share nothing but the request code.
 */
package com.talvolin.zorgenzekerheid.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    /**
     * Passed with the permission request, so a result callback can tell this request apart by the
     * value 100.
     */
    private static final int CAMERA_REQUEST_CODE = 100;

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer is not awaited: the user starts the upload again once access is granted.
     */
    public static void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
    }
}
