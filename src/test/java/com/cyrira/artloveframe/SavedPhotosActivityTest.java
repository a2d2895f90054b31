/*
 * Robolectric tests that write small red JPEGs into the app's save directory, then drive the
 * saved-photo gallery and the detail screen over them. Each test first creates its own file with
 * savePhoto. It then builds SavedPhotosActivity, which lists that folder, or DetailActivity
 * through detail, which gets the path in the "ImagePath" extra. The assertions cover the started
 * intents, the delete toast, removal of the file, the share chooser's content URI, and that the
 * filter toolbar's apply overwrites the file on disk. Native graphics mode makes bitmaps encode
 * and decode for real, and ShadowGPUImage is registered as a Robolectric shadow.
 */
package com.cyrira.artloveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;

import app.util.AppUtils;

import com.cyrira.components.ComboFilter;
import com.cyrira.components.ShadowGPUImage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGPUImage.class)
public class SavedPhotosActivityTest {

    /**
     * Writes a 40x30 bitmap filled with red as a quality-90 JPEG under the given name and returns
     * its absolute path. The red fill lets the filter test tell the original from the blue result.
     */
    private static String savePhoto(String name) throws Exception {
        File file = new File(AppUtils.getSaveDirectory(RuntimeEnvironment.getApplication()), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Try-with-resources closes the stream, so the file is fully written before any activity
        // reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private DetailActivity detail(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("ImagePath", path);
        // setup() runs create, start and resume, so the detail screen is fully shown when it is
        // returned.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void savedPhotosListTheSaveFolderAndOpenTheDetail() throws Exception {
        String path = savePhoto("CTJ1.jpg");
        SavedPhotosActivity activity = Robolectric.buildActivity(SavedPhotosActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.galleryGridView);
        // The adapter's items are absolute paths, so the single saved file must come back as item
        // 0, equal to the returned path.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(path, grid.getAdapter().getItem(0));

        // A null view at position 0 acts as a tap on the first cell. The gallery must open the
        // detail screen with that path and finish itself.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("ImagePath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailDeletesTheLastPhotoAndGoesHome() throws Exception {
        String path = savePhoto("CTJ2.jpg");
        DetailActivity activity = detail(path);
        activity.findViewById(R.id.btnDelete).performClick();
        // The delete button shows a confirm dialog, fetched as the latest one; its positive button
        // confirms the delete.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper, such as the toast and the navigation, before the
        // asserts read them.
        ShadowLooper.idleMainLooper();

        assertFalse(new File(path).exists());
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // The deleted photo was the only one saved, so the expected next screen is HomeActivity
        // with GoHome set rather than another photo.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("GoHome", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailSharesThroughTheFileProvider() throws Exception {
        String path = savePhoto("CTJ3.jpg");
        DetailActivity activity = detail(path);
        activity.findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser; the ACTION_SEND intent it wraps sits in its
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        android.net.Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme whose authority is the resource's file provider authority shows the
        // file goes out through a FileProvider URI, not a raw file path.
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getString(R.string.file_provider_authority), uri.getAuthority());
    }

    @Test
    public void backFromTheDetailGoesHome() throws Exception {
        DetailActivity activity = detail(savePhoto("CTJ4.jpg"));
        // onKeyDown is called directly with a back key-down event, with no dispatch through the
        // window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("GoHome", false));
    }

    @Test
    public void filterApplySavesTheFilteredPictureOverTheFile() throws Exception {
        String path = savePhoto("CTJ5.jpg");
        DetailActivity activity = detail(path);
        ImageView image = activity.findViewById(R.id.imgDetail);
        // The image loads asynchronously. This polls up to 500 times, idling the main looper and
        // sleeping 10 ms each pass, for roughly 5 seconds, until the view has a drawable.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        activity.OnShowFilterToolbarClick(null);
        ComboFilter toolbar = activity.findViewById(R.id.filterToolbar);
        // A same-size solid blue bitmap is handed to the filter handler under "Hudson" as the
        // filtered result; the "apply" tag button then must write it over the file.
        Bitmap filtered = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        filtered.eraseColor(Color.BLUE);
        toolbar.getFilterHandler().saveBitmap(filtered, "Hudson");
        toolbar.findViewWithTag("apply").performClick();

        // Decodes the saved file and samples its centre pixel (20, 15). JPEG is lossy, so the
        // check takes ranges, blue above 200 and red below 60, instead of an exact colour.
        int pixel = BitmapFactory.decodeStream(new java.io.BufferedInputStream(new java.io.FileInputStream(path))).getPixel(20, 15);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
    }
}
