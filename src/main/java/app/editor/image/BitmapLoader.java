package app.editor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads bitmaps from assets, files and content URIs, sampled down to a requested size.
 */
public class BitmapLoader {
    private static final String TAG = BitmapLoader.class.getSimpleName();

    /**
     * The path is relative to the assets folder, without the "file:///android_asset/" prefix.
     * Returns null when the asset cannot be read.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "asset " + assetPath, e);
            return null;
        }
    }

    /**
     * The source is a File or a path or URI string; either is loaded as loadScaledBitmap does.
     */
    public static Bitmap loadBitmap(Context context, Object source, int reqWidth, int reqHeight) {
        // A null source becomes "null", which fails to open, giving null.
        String path = source instanceof File ? ((File) source).getAbsolutePath() : String.valueOf(source);
        return loadScaledBitmap(context, path, reqWidth, reqHeight);
    }

    /**
     * A "scheme://" string (content:// from the picker on Android 10+) is read through the
     * content resolver, anything else as a file path. The image keeps its aspect ratio and fits
     * within reqWidth x reqHeight: power-of-two sampling first, then an exact scale. Returns
     * null when the source cannot be read or decoded.
     */
    public static Bitmap loadScaledBitmap(Context context, String pathOrUri, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size; no pixels are allocated.
        options.inJustDecodeBounds = true;
        decode(context, pathOrUri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles while half the image still covers the request both ways. Example: 4000x3000 for
        // 1000x1000 stops at sample 2, decoding 2000x1500.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        // New options so the real decode is not bounds-only; the stream is opened again since the
        // first pass used it up.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(context, pathOrUri, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(reqWidth / (float) bitmap.getWidth(), reqHeight / (float) bitmap.getHeight());
        // Never upscales: an image already within the request is returned as decoded.
        if (scale >= 1f) {
            return bitmap;
        }
        // Example: 2000x1500 at scale 0.5 gives 1000x750; each side is kept at one pixel or more.
        return resizeBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)));
    }

    /**
     * Scales to exactly width x height. The source is left alone: a mask bitmap may be shared by
     * several stickers.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // The same object may come back, so recycling the result would recycle the source too.
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static Bitmap decode(Context context, String pathOrUri, BitmapFactory.Options options) {
        if (pathOrUri == null) {
            return null;
        }
        try (InputStream in = pathOrUri.contains("://") ? context.getContentResolver().openInputStream(Uri.parse(pathOrUri))
                : new FileInputStream(pathOrUri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "image " + pathOrUri, e);
            return null;
        }
    }
}
