/*
 * Copies a stream into a file and creates uniquely named JPEG files in an images folder under
 * app-internal storage; the file chooser uses it for picked and captured photos.
 */
package com.talvolin.zorgenzekerheid.helpers;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileHelper {
    public static void copy(InputStream src, File dst) throws IOException {
        // Reads in 1024-byte chunks until read returns no bytes; the output stream is closed here,
        // while the caller owns and closes src.
        try (OutputStream out = Files.newOutputStream(dst.toPath())) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = src.read(buf)) > 0) out.write(buf, 0, len);
        }
    }

    public static File createTempFile(ContextWrapper context) throws IOException {
        // Create an image file name
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_"+timeStamp+"_";
        File storageDir = new File (context.getFilesDir(), "images");
        // The result of mkdir is ignored because it returns false when the folder already exists;
        // if the folder is still missing, createTempFile throws IOException.
        storageDir.mkdir();

        // createTempFile puts a random number between the prefix and .jpg, so two calls within the
        // same second still give different files.
        return File.createTempFile(imageFileName,".jpg",storageDir);
    }
}
