package com.cyrira.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the editor's picture to a file and tells the gallery about it.
 */
public class ImageFiles {

    /**
     * JPEG at quality 100. A write failure is thrown as IllegalStateException.
     */
    public static void saveBitmap(File file, Bitmap bitmap) {
        // Try-with-resources closes the stream after success and after failure, so the file is
        // never left open.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    public static void notifyGallery(Context context, File file) {
        // The MIME type matches the JPEG that saveBitmap writes; the null callback means no
        // completion notice comes back.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }
}
