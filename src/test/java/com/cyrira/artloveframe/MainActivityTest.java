/*
 * Starts the editor with the extras that Home and SelectPhoto put on its intent, then checks what
 * it shows, draws and starts. `pickedPhoto` writes a JPEG through `photoFile` and registers a
 * content-resolver stream for the photo's MediaStore URI. `pick` then answers the editor's picker
 * with an image of that id. Assertions read the `StickerView`'s background and stickers, toolbar
 * buttons found by tag or text, pixels rendered by `drawn`, and the next started activity. `isRed`
 * keeps the colour checks loose enough for JPEG drift.
 */
package com.cyrira.artloveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BlurUtils;
import app.util.ViewUtils;

import com.cyrira.imagepicker.model.Image;
import com.cyrira.sticker.Sticker;
import com.cyrira.sticker.StickerItem;
import com.cyrira.sticker.StickerView;
import com.cyrira.sticker.TextSticker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The editor, started with the extras its senders put on the intent (Home, SelectPhoto).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    private static MainActivity start(Intent extras) {
        // `putExtras` copies every extra of the caller's intent onto one aimed at `MainActivity`,
        // so each test passes only the extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // the first layout loads the picture; the style's toolbar opens 500 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** A picked photo as the picker hands it on from Android 10: a MediaStore content URI. */
    private static String pickedPhoto(long id, int width, int height, int... colors) throws IOException {
        // The file is "picked<id>.jpg" in the cache dir. The URI comes from an `Image` with the
        // same id, so a later `pick` of that id names the same photo.
        final File file = photoFile("picked" + id + ".jpg", width, height, colors);
        Uri uri = new Image(id, "picked" + id + ".jpg", file.getPath()).getUri();
        // Each read of the URI opens a fresh stream on the file, so the editor can decode it more
        // than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        // The URI string goes into "SelectedImages" just as a picked content URI would.
        return uri.toString();
    }

    /** A JPEG of the first colour, with its middle third in the second colour if one is given. */
    private static File photoFile(String name, int width, int height, int... colors) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(colors[0]);
        if (colors.length > 1) {
            // The middle third, e.g. 100..200 on both axes of a 300x300 photo, gets the second
            // colour.
            canvas.clipRect(width / 3, height / 3, width * 2 / 3, height * 2 / 3);
            canvas.drawColor(colors[1]);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // At quality 95 the colours come back only close to exact, hence the thresholds in
            // `isRed`.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * The same style 3, setting 0 and one image that Home sends after the picker.
     */
    private static Intent photoEditor(String picked) {
        // Home.onPhotoEditorClick → picker → Home.onImagesPicked
        return new Intent().putExtra("PhotoStyle", 3).putExtra("ExtraSetting", 0)
                .putExtra("SelectedImages", new String[]{picked});
    }

    private static View bottomButton(MainActivity main, String title) {
        // Bottom buttons carry their title as tag. The assert names the missing title if one is
        // absent.
        View button = main.findViewById(R.id.defaultToolbar).findViewWithTag(title);
        assertNotNull(title, button);
        return button;
    }

    private static View viewWithText(View root, String text) {
        // A view is tested before its children, and the first exact text match in depth-first
        // order is returned, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void freeStyleOpensWithItsBackgroundAndTheTextButtonAddsText() throws IOException {
        // Home.onFreeStyleClick
        MainActivity main = start(new Intent().putExtra("PhotoStyle", 10).putExtra("Folder", "FreeStyleBg")
                .putExtra("CategoryName", "Free Style")
                .putExtra("SelectedImages", new String[]{"file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png"}));
        StickerView stickerView = main.getStickerView();
        Bitmap asset;
        try (InputStream in = main.getAssets().open("FreeStyleBg/Large/FreeStyleBg01.png")) {
            asset = BitmapFactory.decodeStream(in);
        }
        Bitmap background = ((BitmapDrawable) stickerView.getBackgroundSticker().getDrawable()).getBitmap();
        // `sameAs` compares size and every pixel, so the background is the asset exactly,
        // unscaled.
        assertTrue(asset.sameAs(background));
        assertEquals(View.VISIBLE, main.findViewById(R.id.multiBackgroundToolbar).getVisibility());

        assertTrue(bottomButton(main, "Text").performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText editText = main.findViewById(R.id.add_text_edit_text);
        editText.setText("Happy day");
        // the colour row colours the text being typed
        RecyclerView colors = main.findViewById(R.id.add_text_color_picker_recycler_view);
        // Child 2 of the colour row is expected to hold colour 2 of `basic_color_list`.
        int color = ViewUtils.parseColorArray(main, R.array.basic_color_list).get(2);
        assertTrue(colors.getChildAt(2).performClick());
        assertEquals(color, editText.getCurrentTextColor());
        assertTrue(main.findViewById(R.id.add_text_done_tv).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Done adds exactly one `TextSticker` with the typed text and switches to the text
        // toolbar.
        assertEquals(1, stickerView.getStickerCount());
        TextSticker text = (TextSticker) stickerView.getSticker(0);
        assertEquals("Happy day", text.getText());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textToolbar).getVisibility());
    }

    @Test
    public void photoEditorShowsThePickedPhotoScaledToTheScreen() throws IOException {
        // 2600x1300 on a 720x1280 px screen: at most 1280 px, so 1280x640
        MainActivity main = start(photoEditor(pickedPhoto(7, 2600, 1300, Color.RED)));
        Bitmap shown = ((BitmapDrawable) main.getStickerView().getBackgroundSticker().getDrawable()).getBitmap();
        // The long side 2600 becomes 1280, a factor of 1280/2600, so 1300 becomes 640. The sampled
        // pixel (640, 320) is the centre.
        assertEquals(1280, shown.getWidth());
        assertEquals(640, shown.getHeight());
        int center = shown.getPixel(640, 320);
        assertTrue(Color.red(center) > 200 && Color.green(center) < 60);
        String[] expected = {"Blur", "Crop", "Sticker", "Lovely Face", "Photo", "Text", "Filter", "Effect"};
        // The buttons sit in the toolbar's first child, in this order, each tagged with its title.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(R.id.defaultToolbar)).getChildAt(0);
        assertEquals(expected.length, buttons.getChildCount());
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], buttons.getChildAt(i).getTag());
    }

    /** Answers the picker that the editor started with the image of the given id. */
    private static void pick(MainActivity main, long id) {
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // 100 is the request code the editor uses for its picker.
        assertEquals(100, picker.requestCode);
        ArrayList<Image> images = new ArrayList<>();
        // The image carries no path; only its id ties it to a photo registered by `pickedPhoto`.
        images.add(new Image(id, "picked" + id + ".jpg", null));
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
        // The decode and the sticker or toolbar update finish within this second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void thePhotoButtonAddsAPickedPhotoAndItsChangeIconReplacesIt() throws IOException {
        MainActivity main = start(photoEditor(pickedPhoto(7, 400, 300, Color.RED)));
        pickedPhoto(8, 300, 300, Color.BLUE);
        pickedPhoto(9, 200, 300, Color.GREEN);
        StickerView stickerView = main.getStickerView();

        assertTrue(bottomButton(main, "Photo").performClick());
        pick(main, 8);
        assertEquals(1, stickerView.getStickerCount());
        StickerItem photo = (StickerItem) stickerView.getSticker(0);
        // The added sticker is the blue 300x300 photo at its own width of 300.
        assertEquals(300, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, main.findViewById(R.id.userStickerToolbar).getVisibility());

        // the change icon asks the listener for a new photo for the selected sticker
        stickerView.notifySelectedSticker();
        pick(main, 9);
        assertEquals(1, stickerView.getStickerCount());
        // Replacing keeps the same sticker object and swaps its drawable. The new one is the
        // 200x300 green photo, green at its centre (100, 150).
        assertEquals(photo, stickerView.getSticker(0));
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertTrue(Color.green(shown.getPixel(100, 150)) > 200);
    }

    private static Bitmap drawn(View view) {
        // Renders the view at its laid-out size, so pixel positions are the view's own
        // coordinates.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean isRed(int pixel) {
        // Bounds loose enough for JPEG: strong red, little green and blue.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    public void pipShowsThePhotoPickedForTheSlotInsideTheWindow() throws Exception {
        // Home "PIP" → the first PIP frame → tap the slot → a red photo with a yellow middle
        MainActivity main = start(new Intent().putExtra("PhotoStyle", 7).putExtra("Folder", "PIP").putExtra("CategoryName", "PIP")
                .putExtra("SelectedImages", new String[]{"file:///android_asset/PIP/Large/PIP_01.png"}));
        pickedPhoto(5, 300, 300, Color.RED, Color.YELLOW);
        StickerView stickerView = main.getStickerView();
        // A down and an up at the view's centre make one tap on the frame's slot, which starts the
        // picker answered by `pick`.
        float x = stickerView.getWidth() / 2f, y = stickerView.getHeight() / 2f;
        stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        pick(main, 5);
        // The window is the disc in the middle of the 200 px frame. At (100, 70) the slot shows
        // the photo's red, and the larger blurred copy behind the frame its yellow middle.
        float[] point = {100, 70};
        // The background's matrix maps the frame point into view coordinates, where `drawn`
        // samples it.
        stickerView.getBackgroundSticker().getMatrix().mapPoints(point);
        assertTrue(EditorToolbarsTest.waitFor(() -> isRed(drawn(stickerView).getPixel((int) point[0], (int) point[1]))));
    }

    @Test
    public void heartScrapbookPhotosFillTheirHeart() throws IOException {
        // Home "Heart Scrapbook 1" → picker → editor
        MainActivity main = start(new Intent().putExtra("PhotoStyle", 6).putExtra("ExtraSetting", 13)
                .putExtra("Folder", "FreeStyleBg").putExtra("CategoryName", "Scrapbook")
                .putExtra("MASK_INDEX", "file:///android_asset/ArtScrapbook/Large/ArtScrapbook_03.png")
                .putExtra("SelectedImages", new String[]{pickedPhoto(7, 300, 300, Color.RED)}));
        StickerView stickerView = main.getStickerView();
        PointF centre = new PointF();
        // Fills `centre` with the sticker's centre in view coordinates. The two arrays are scratch
        // space for the call.
        stickerView.getSticker(0).getCenterPoint(centre, new float[2], new float[2]);
        assertTrue(isRed(drawn(stickerView).getPixel((int) centre.x, (int) centre.y)));
    }

    @Test
    public void blurCascadeAndSquareFillTheBandAroundThePhoto() throws Exception {
        // Home "Blur Photo", "Cascade Photo", "Instant Square": a wide photo on a square canvas;
        // OK hands the canvas to the editor, which saves it
        for (int extra : new int[]{1, 6, 7}) {
            // A 400x200 photo is twice as wide as tall, so a square canvas leaves a band above and
            // below it.
            MainActivity main = start(photoEditor(pickedPhoto(7, 400, 200, Color.RED)).putExtra("ExtraSetting", extra));
            StickerView stickerView = main.getStickerView();
            Sticker photo = stickerView.getBackgroundSticker();
            // The blur toolbar's OK button is tagged "onApplyClick".
            main.findViewById(R.id.blurToolbar).findViewWithTag("onApplyClick").performClick();
            // Applying replaces the background with a new sticker, so the test waits for an object
            // other than `photo`.
            assertTrue(EditorToolbarsTest.waitFor(() -> stickerView.getBackgroundSticker() != photo));
            Bitmap canvas = ((BitmapDrawable) stickerView.getBackgroundSticker().getDrawable()).getBitmap();
            assertEquals(canvas.getWidth(), canvas.getHeight());
            // The pixel two rows from the top lies in the band. Red means the band is filled from
            // the photo, not left blank.
            assertTrue("extra " + extra, isRed(canvas.getPixel(canvas.getWidth() / 2, 2)));
        }
    }

    @Test
    public void roundedPentagonCascadeDrawsItsInnerLayer() {
        // red left of x 60, blue right of it; the inner layer halves the photo into 25..75, so
        // at x 57 it shows blue where the full first layer is red
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(photo);
        canvas.clipRect(0, 0, 60, 100);
        canvas.drawColor(Color.RED);
        Bitmap cascade = BlurUtils.createShapedCascade(RuntimeEnvironment.getApplication(), photo, 0f, 0, 0, 2, 0.5f, 99);
        // With the inner layer at 25..75, canvas x 57 maps back to photo x (57 − 25) × 2 = 64,
        // right of 60, so it is blue. The full first layer there would show photo x 57, which is
        // red.
        assertEquals(Color.BLUE, cascade.getPixel(57, 50));
    }

    @Test
    public void saveWritesAJpegToTheSaveDirAndOpensIt() throws Exception {
        // below Android 10 the picker hands on file paths
        MainActivity main = start(photoEditor(photoFile("blue.jpg", 400, 300, Color.BLUE).getAbsolutePath()));
        View save = viewWithText(main.findViewById(R.id.activity_main), "Save");
        assertTrue(save.performClick());
        Intent next = null;
        // Polls up to 500 times with 10 ms sleeps, idling the main looper each time, so work
        // posted back by the save can start `DetailActivity`.
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("ImagePath"));
        // The saved file lies directly in the save directory and is named "CTJ….jpg".
        assertEquals(new File(app.util.AppUtils.getSaveDirectory(main)), saved.getParentFile());
        assertTrue(saved.getName().startsWith("CTJ") && saved.getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        try (InputStream in = new FileInputStream(saved)) {
            assertEquals(2, in.read(head));
        }
        // FF D8 is the JPEG start-of-image marker, so the file holds JPEG data whatever its name.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        try (InputStream in = new FileInputStream(saved)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void theCameraRequestAsksForTheCameraPermission() throws IOException {
        MainActivity main = start(photoEditor(photoFile("white.jpg", 40, 30, Color.WHITE).getAbsolutePath()));
        main.requestStoragePermission(4);
        // The call with 4 first shows an explanation dialog. Only its positive button leads to the
        // request that includes `CAMERA`.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    @Test
    public void leavingGoesHomeOrBackToTheFolderItCameFrom() throws IOException {
        // photo editor: Back → ask-save dialog → discard → Home with GoHome
        MainActivity editor = start(photoEditor(photoFile("green.jpg", 400, 300, Color.GREEN).getAbsolutePath()));
        assertTrue(viewWithText(editor.findViewById(R.id.activity_main), "Back").performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The discard button is looked up in the editor's window.
        assertTrue(editor.getWindow().getDecorView().findViewById(R.id.dlg_discard).performClick());
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // "GoHome" makes Home skip its launch counter, as `HomeActivityTest` checks.
        assertTrue(home.getBooleanExtra("GoHome", false));
        assertTrue(editor.isFinishing());

        // a card chosen in SelectPhoto: one Back only warns, a second one within 1.2 s goes back
        // to that folder's list
        MainActivity card = start(new Intent().putExtra("PhotoStyle", 1).putExtra("ExtraSetting", 0)
                .putExtra("Folder", "ArtLoveCard").putExtra("CategoryName", "Art Love Card")
                .putExtra("SelectedImages", new String[]{"file:///android_asset/ArtLoveCard/Large/ArtLoveCard_01.png"}));
        card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first Back only shows the `press_again_to_exit` toast and keeps the editor open.
        assertEquals(card.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
        card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second Back reopens the list with the folder, category and style taken from the
        // editor's own extras.
        Intent list = shadowOf(card).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("ArtLoveCard", list.getStringExtra("Folder"));
        assertEquals("Art Love Card", list.getStringExtra("CategoryName"));
        assertEquals(1, list.getIntExtra("PhotoStyle", -1));
        assertTrue(card.isFinishing());
    }
}
