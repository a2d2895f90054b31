/*
 * Tests the image picker against an in-memory images table served under the MediaStore authority,
 * filled with three Camera photos before each test. A MediaActivity subclass starts the pick and
 * records what comes back. Each test builds the picker from the intent the host started, taps
 * through the album and its images, then hands the picker's result code and intent back to the
 * host so its callbacks fire.
 */
package com.cyrira.imagepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.artloveframe.MediaActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A pick started from MediaActivity: the picker lists the MediaStore's images and hands the chosen
 * ones, or the cancel, back to onImagesPicked / onPickCancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    /**
     * picked stays null and cancelled false unless the matching callback runs.
     */
    public static class PickingActivity extends MediaActivity {
        String[] picked;
        boolean cancelled;

        @Override
        protected void onImagesPicked(String[] imagePaths) {
            picked = imagePaths;
        }

        @Override
        protected void onPickCancelled() {
            cancelled = true;
        }
    }

    /** The phone's media provider: an images table behind the "media" authority. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A database created with a null path lives in memory, once per provider instance; the
            // columns use the names of the MediaStore columns the test fills.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT,"
                    + " bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored, so every query reads the one table; projection, selection and
            // sort order pass straight through.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended, so the first photo gets id 1,
            // the second 2 and the third 3.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Every row reports the same type.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is deleted; zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is updated; zero rows are reported.
            return 0;
        }
    }

    /**
     * The inserted photo URIs, newest first.
     */
    private final List<String> uris = new ArrayList<>();

    @Before
    public void insertPhotos() {
        // Routes resolver calls for the media authority to the provider above.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Grants the image read permission up front, before any activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        for (int i = 1; i <= 3; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".jpg");
            values.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/Camera/photo" + i + ".jpg");
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            // Dates 1001, 1002 and 1003, so photo3 is the newest.
            values.put(MediaStore.Images.Media.DATE_ADDED, 1000 + i);
            // Inserting at index 0 reverses the order: the list ends as photo3, photo2, photo1,
            // the newest-first order the picker's first positions are expected to follow.
            uris.add(0, String.valueOf(RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)));
        }
    }

    /** Opens the picker that the host started and waits for its album list. */
    private ImagePickerActivity openPicker(PickingActivity host, ShadowActivity.IntentForResult request) {
        // The host must have started the picker with request code 100.
        assertEquals(100, request.requestCode);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.picker_recycler);
        // Albums load off the main thread, so the loop idles the looper and sleeps 10 ms up to 500
        // times, about five seconds, until the list has rows.
        for (int i = 0; i < 500 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // All three photos share the Camera bucket, so there is exactly one album.
        assertEquals(1, grid.getAdapter().getItemCount());
        return picker;
    }

    private static void tap(Activity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.picker_recycler);
        // Idling first lets the holders bind after the previous tap changed the list; idling after
        // lets the click take effect.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the interrupt into an assertion failure so callers need not declare
     * InterruptedException.
     */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void picksUpToMaxSizeAndReturnsThem() {
        PickingActivity host = Robolectric.setupActivity(PickingActivity.class);
        // A maximum of two photos.
        host.pickPhotosCount(2);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        ImagePickerActivity picker = openPicker(host, request);
        tap(picker, 0); // the Camera album
        tap(picker, 0);
        tap(picker, 1);
        tap(picker, 2); // beyond the max size of 2
        picker.findViewById(R.id.picker_done).performClick();

        assertTrue(picker.isFinishing());
        // Delivers the picker's result to the host so onImagesPicked or onPickCancelled runs.
        shadowOf(host).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The two allowed taps, in tap order: the newest photo, then the next.
        assertArrayEquals(new String[] {uris.get(0), uris.get(1)}, host.picked);
    }

    @Test
    public void backCancelsThePick() {
        PickingActivity host = Robolectric.setupActivity(PickingActivity.class);
        host.pickPhotos(true);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        ImagePickerActivity picker = openPicker(host, request);
        tap(picker, 0);
        picker.onBackPressed(); // back to the albums
        picker.onBackPressed();

        assertTrue(picker.isFinishing());
        shadowOf(host).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The first back leaves the album for the album list; the second finishes the picker with
        // a cancel, so no paths arrive.
        assertTrue(host.cancelled);
        assertNull(host.picked);
    }
}
