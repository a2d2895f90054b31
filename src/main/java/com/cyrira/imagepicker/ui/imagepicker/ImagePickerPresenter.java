/*
 * Loads every image row from the MediaStore on a new background thread, newest first, into a flat
 * list and a map of folders keyed by album name. The outcome is posted to the main thread, which
 * ends the progress listener and hands the lists, or the failure, to the attached screen if it is
 * still set. Thumbnails load through Glide, from a content URI or a file path depending on the
 * Android version.
 */
package com.cyrira.imagepicker.ui.imagepicker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyrira.imagepicker.model.Image;
import com.cyrira.imagepicker.model.ImageFolder;

import imagepicker.adapter.ViewReference;
import imagepicker.callback.ActionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the device's images from the MediaStore for the picker screen, grouped by album, and loads
 * the thumbnails the adapters show.
 */
public class ImagePickerPresenter extends ViewReference<ImagePickerActivity> {
    /**
     * queryImages reads these columns by index, so their order here fixes what columns 0 to 3
     * mean.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    /**
     * Posting through the main looper lets the callbacks change views safely.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Queries on a worker thread; the result reaches the view (if it is still set) on the main thread.
     */
    public void loadImages(final ContentResolver resolver, final ActionListener progress) {
        // Runs on the caller's thread before the worker starts, so the progress bar shows right
        // away.
        progress.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Image> images = new ArrayList<>();
                // Rows arrive newest first, so this insertion order puts albums in order of their
                // newest image.
                final Map<String, ImageFolder> folders = new LinkedHashMap<>();
                Throwable failure = null;
                try {
                    queryImages(resolver, images, folders);
                } catch (RuntimeException e) {
                    failure = e;
                }
                final Throwable error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.onFinish();
                        // onFinish runs even when no screen is attached; the loaded data is then
                        // dropped.
                        if (!hasView()) return;
                        if (error != null) {
                            getView().onError(error);
                        } else {
                            // Folders are handed on as a list, in the map's insertion order.
                            getView().onLoaded(images, new ArrayList<>(folders.values()));
                        }
                    }
                });
            }
        }).start();
    }

    private static void queryImages(ContentResolver resolver, List<Image> images, Map<String, ImageFolder> folders) {
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor is reported through the same error path as a failed query.
        if (cursor == null) throw new IllegalStateException("MediaStore query returned no cursor");
        try {
            while (cursor.moveToNext()) {
                Image image = new Image(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
                String bucket = cursor.getString(3);
                // Images with no album name are grouped under the empty-string key.
                if (bucket == null) bucket = "";
                ImageFolder folder = folders.get(bucket);
                if (folder == null) {
                    folder = new ImageFolder(bucket);
                    folders.put(bucket, folder);
                }
                folder.getImages().add(image);
                images.add(image);
            }
        } finally {
            // The cursor closes even if reading a row throws.
            cursor.close();
        }
    }

    /**
     * Loads a thumbnail: by content URI from Android 10 (Q), by file path below, as MediaActivity
     * hands them on.
     */
    public void load(String path, Uri uri, ImageView imageView) {
        // From Android 10 (Q) the content URI is loaded, below it the file path.
        Object source = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? uri : path;
        Glide.with(imageView).load(source).centerCrop().into(imageView);
    }
}
