/*
 * Opens the editor for each entry point, frames taken from a shape group or photos written to the
 * cache directory, and clicks every visible button of the bottom toolbar. toolbarOf maps a
 * button's tag, with the photo style and extra setting, to the toolbar it must show, or to 0 when
 * the button must start the picker. tapAll checks that toolbar and hides it again before the next
 * button. panelsApplyTheirChoice picks items in the frame, sticker and filter panels and applies
 * crop and blur, polling until the sticker view changes.
 */
package com.cyrira.artloveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import app.drawing.ShapeGroup;

import com.cyrira.components.ShadowGPUImage;
import com.cyrira.sticker.Sticker;
import com.cyrira.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Every bottom button of every editor entry point opens its toolbar (or the picker). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowGPUImage.class)
public class EditorToolbarsTest {

    /**
     * Runs main-looper work due in the next second, delayed posts included.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Writes n JPEG photos, each 50 pixels wider than the last (300, 350, and so on) and all 300
     * high, and returns their absolute paths.
     */
    private static String[] photos(int n) throws IOException {
        String[] paths = new String[n];
        for (int i = 0; i < n; i++) {
            Bitmap bitmap = Bitmap.createBitmap(300 + 50 * i, 300, Bitmap.Config.ARGB_8888);
            // Multiplying by i + 1 gives each photo a different fill.
            new Canvas(bitmap).drawColor(0xFF102030 * (i + 1));
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths[i] = file.getAbsolutePath();
        }
        return paths;
    }

    /** SelectPhoto → editor with the first item of the folder. */
    private static Intent frame(String folder, int style, int extra) {
        // Reads the folder's shape group XML and passes the large image of its first group as the
        // only selected image.
        String large = ShapeGroup.loadShapeGroups(RuntimeEnvironment.getApplication(), folder + ".xml").get(0).large;
        return editor(style, extra, new String[]{large}).putExtra("Folder", folder).putExtra("CategoryName", folder);
    }

    private static Intent editor(int style, int extra, String[] images) {
        // Extras only; start() puts them into an intent aimed at MainActivity.
        return new Intent().putExtra("PhotoStyle", style).putExtra("ExtraSetting", extra).putExtra("SelectedImages", images);
    }

    /**
     * Style and extra choose between variants, for example Background opens the grid background
     * toolbar for styles 2 and 8 and the multi background toolbar otherwise, and Frame opens the
     * frame effect toolbar only when extra is 16.
     */
    private static int toolbarOf(int style, int extra, String title) {
        switch (title) {
            case "Background": return style == 2 || style == 8 ? R.id.gridBackgroundToolbar : R.id.multiBackgroundToolbar;
            case "Frame": return extra == 16 ? R.id.frameEffectToolbar : R.id.frameToolbar;
            case "PIP": return R.id.frameToolbar;
            case "Blur": return style == 7 ? R.id.blurPipToolbar : R.id.blurToolbar;
            case "Text": return R.id.editTextToolbar;
            case "Card": return R.id.cardToolbar;
            case "Lovely Face": return R.id.lovelyFaceToolbar;
            case "Sticker": return R.id.stickerToolbar;
            case "Crop": return R.id.cropToolbar;
            case "Grid": return style == 2 ? R.id.gridToolbar : R.id.artgridToolbar;
            case "Filter": return R.id.filterToolbar;
            case "Effect": return R.id.effectToolbar;
            default: return 0; // Photo, Add: the picker
        }
    }

    /**
     * Runs the activity through setup and idles, so start-up work is done before any button is
     * tapped.
     */
    private static MainActivity start(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    private static void tapAll(Intent extras) {
        // Missing extras count as style 3 and extra 0 here.
        int style = extras.getIntExtra("PhotoStyle", 3), extra = extras.getIntExtra("ExtraSetting", 0);
        MainActivity main = start(extras);
        // The toolbar that must be open right after start-up: blur for extras 1, 6 and 7 whatever
        // the style, otherwise by style, so style 2 with extra 0 gives the grid toolbar; 0 means
        // nothing is checked.
        int first = extra == 1 || extra == 6 || extra == 7 ? R.id.blurToolbar : style == 6 || style == 10 ? R.id.multiBackgroundToolbar
                : style == 7 ? R.id.frameToolbar : style == 2 ? R.id.gridToolbar : style == 5 ? R.id.lovelyFaceToolbar : 0;
        if (first != 0) assertEquals(style + "/" + extra, View.VISIBLE, main.findViewById(first).getVisibility());
        // The buttons are the children of the default toolbar's first child.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(R.id.defaultToolbar)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            // Hidden buttons are skipped; only the visible ones are clicked and checked.
            if (button.getVisibility() != View.VISIBLE) continue;
            // The tag holds the button's title, which picks the expected toolbar; where labels
            // failures with style, extra and title.
            String title = (String) button.getTag(), where = style + "/" + extra + " " + title;
            button.performClick();
            idle();
            int toolbar = toolbarOf(style, extra, title);
            // For the picker, the activity must have started another activity for a result.
            if (toolbar == 0) {
                assertNotNull(where, shadowOf(main).getNextStartedActivityForResult());
            } else if (toolbar == R.id.blurPipToolbar && main.getStickerView().getCurrentClipSticker() == null) {
                assertEquals(where, main.getString(R.string.blur_pip_error), ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(where, View.VISIBLE, main.findViewById(toolbar).getVisibility());
                // Hiding the toolbar before the next button means each check sees only what its
                // own button opened.
                main.showToolbar(toolbar, false);
                idle();
            }
        }
    }

    @Test
    public void framesCardsAndFreeStyle() {
        tapAll(frame("BorderFrame", 0, 0));
        tapAll(frame("FrameEffect", 0, 16));
        tapAll(frame("ArtLoveCard", 1, 0));
        tapAll(frame("PIP", 7, 0));
        tapAll(frame("FreeStyleBg", 10, 0));
    }

    @Test
    public void pickedPhotos() throws IOException {
        // Style 3 with four extras, of which 1, 6 and 7 open on the blur toolbar; style 5 with
        // extras 8 and 9 opens on the lovely face toolbar.
        for (int extra : new int[]{0, 1, 6, 7}) tapAll(editor(3, extra, photos(1)));
        for (int extra : new int[]{8, 9}) tapAll(editor(5, extra, photos(1)));
        // The grid style gets three photos and the art collage two.
        tapAll(editor(2, 0, photos(3)));
        tapAll(editor(8, 0, photos(2)).putExtra("CategoryName", "Art Collage"));
        for (int extra : new int[]{0, 11, 13}) {
            // Style 6 opens on the multi background toolbar, and each run also passes a mask asset
            // as MASK_INDEX.
            tapAll(editor(6, extra, photos(2)).putExtra("Folder", "FreeStyleBg").putExtra("CategoryName", "Scrapbook")
                    .putExtra("MASK_INDEX", "file:///android_asset/ArtScrapbook/Large/ArtScrapbook_03.png"));
        }
    }

    /**
     * Polls up to 300 times, sleeping 10 ms and then idling the main looper, so results that
     * arrive later are seen; it returns the final value rather than failing and leaves the
     * assertion to the caller.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /**
     * Clicks the bottom button with this tag, idles, then finds the toolbar by id.
     */
    private static View tap(MainActivity main, String button, int toolbar) {
        main.findViewById(R.id.defaultToolbar).findViewWithTag(button).performClick();
        idle();
        return main.findViewById(toolbar);
    }

    @Test
    public void panelsApplyTheirChoice() throws Exception {
        MainActivity frame = start(frame("BorderFrame", 0, 0));
        // The frame counts as applied once a different sticker object replaces this background.
        Sticker before = frame.getStickerView().getBackgroundSticker();
        RecyclerView frames = tap(frame, "Frame", R.id.frameToolbar).findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a position not laid out, so the list
        // must show at least three items.
        frames.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue("frame", waitFor(() -> frame.getStickerView().getBackgroundSticker() != before));

        MainActivity main = start(editor(3, 0, photos(1)));
        StickerView stickerView = main.getStickerView();
        GridView stickers = tap(main, "Sticker", R.id.stickerToolbar).findViewById(R.id.gridview);
        stickers.performItemClick(stickers.getChildAt(1), 1, 1); // 0 may be "more"
        // A fresh editor has no stickers, so a count of exactly 1 means the chosen one was added.
        assertTrue("sticker", waitFor(() -> stickerView.getStickerCount() == 1));

        RecyclerView presets = tap(main, "Filter", R.id.filterToolbar).findViewById(R.id.recyclerView);
        // The click goes to the item's image view rather than the item itself.
        presets.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_main).performClick();
        // The filter counts as applied once the background sticker holds an original drawable.
        assertTrue("filter", waitFor(() -> stickerView.getBackgroundSticker().getOriginalDrawable() != null));

        for (String button : new String[]{"Crop", "Blur"}) {
            // The background is read anew each round, so blur is compared with the result of the
            // crop.
            Sticker background = stickerView.getBackgroundSticker();
            View panel = tap(main, button, button.equals("Crop") ? R.id.cropToolbar : R.id.blurToolbar);
            View preview = panel.findViewById(button.equals("Crop") ? R.id.cropImageView : R.id.blurImageView);
            // A height above 0 shows that the preview was laid out with room for the image.
            assertTrue(button + " preview", preview.getHeight() > 0);
            // The apply button is found by its tag, onApplyClick.
            panel.findViewWithTag("onApplyClick").performClick();
            assertTrue(button, waitFor(() -> stickerView.getBackgroundSticker() != background));
        }
    }
}
