/*
 * Editor tests for the text toolbar, font dialog, text background, message store and sticker
 * transforms, plus DetailActivity browsing. textPopup starts MainActivity in free-style mode over
 * one asset background and taps Text. typeText then fills and confirms the popup, which yields a
 * TextSticker at index 0. Style changes are checked by rendering the sticker into a bitmap before
 * and after a click and comparing with sameAs. The message-store tests check that stock messages
 * fill the text field and that reward unlocks are counted per group. The detail tests read
 * DetailActivity's private fields with ReflectionHelpers instead of going through the share path.
 */
package com.cyrira.artloveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.drawing.MessageGroup;
import app.editor.pages.MessageStoreFragment;
import app.util.AppUtils;

import com.cyrira.components.IconTextSmartTab;
import com.cyrira.components.ShadowGPUImage;
import com.cyrira.sticker.StickerView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.cyrira.sticker.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Text toolbar, font dialog, message store and sticker actions of the editor; Detail browsing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowGPUImage.class)
public class TextAndDetailJobsTest {

    /**
     * Advances the main looper by one second of fake time, so posted and delayed UI work runs
     * between steps.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Free style (Home.onFreeStyleClick), then the Text button opens the popup. */
    private static MainActivity textPopup() {
        // PhotoStyle 10 with the FreeStyleBg folder and one large asset image as the single
        // selected image.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PhotoStyle", 10)
                .putExtra("Folder", "FreeStyleBg").putExtra("CategoryName", "Free Style")
                .putExtra("SelectedImages", new String[]{"file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png"});
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        // The Text button has a tag, not an id. performClick returns true only when a click
        // listener ran, so the assert also proves the button is wired.
        assertTrue(main.findViewById(R.id.defaultToolbar).findViewWithTag("Text").performClick());
        idle();
        return main;
    }

    /** Types a text in the popup and presses done: the new text sticker, with the text toolbar open. */
    private static TextSticker typeText(MainActivity main) {
        ((EditText) main.findViewById(R.id.add_text_edit_text)).setText("Happy day");
        main.findViewById(R.id.add_text_done_tv).performClick();
        idle();
        // The sticker view holds nothing before this, so the new text is sticker 0.
        return (TextSticker) main.getStickerView().getSticker(0);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, or null. The
     * loop stops at the first match, and it is used for buttons that have only a label.
     */
    private static View withText(View root, String text) {
        View found = root instanceof TextView && text.contentEquals(((TextView) root).getText()) ? root : null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = withText(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    private static Bitmap render(TextSticker sticker) {
        // 720x1280 is the configured 360x640 dp screen at xhdpi, which is two pixels per dp.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void formatButtonsAndTheFontDialogRestyleTheText() {
        MainActivity main = textPopup();
        TextSticker text = typeText(main);
        View toolbar = main.findViewById(R.id.textToolbar);
        SmartTabLayout tabs = toolbar.findViewWithTag("viewpagertab");
        assertTrue(tabs.getTabAt(0).performClick()); // Format
        idle();
        // Each button must change the rendered pixels. The render is taken fresh before each
        // click, so B and U each have to alter the drawing.
        for (String button : new String[]{"B", "U"}) {
            Bitmap before = render(text);
            assertTrue(button, withText(toolbar, button).performClick());
            assertFalse(button, before.sameAs(render(text)));
        }
        // Font tab: the first cell opens the font dialog, whose first font is applied
        assertTrue(tabs.getTabAt(1).performClick()); // Font
        idle();
        // The font list is taken as the second child of the toolbar's view pager.
        RecyclerView fonts = (RecyclerView) ((IconTextSmartTab) toolbar).getViewPager().getChildAt(1);
        assertTrue(fonts.findViewHolderForAdapterPosition(0).itemView.performClick());
        idle();
        // The dialog's font list is the first child of its view pager, searched from the
        // activity's decor view.
        RecyclerView dialogFonts = (RecyclerView) ((ViewPager) main.getWindow().getDecorView()
                .findViewById(R.id.viewpagerSelectFont)).getChildAt(0);
        Bitmap before = render(text);
        assertTrue(dialogFonts.findViewHolderForAdapterPosition(0).itemView.performClick());
        assertFalse(before.sameAs(render(text)));
    }

    @Test
    public void anImageOnTheBackgroundTabBecomesTheTextsBackground() throws Exception {
        MainActivity main = textPopup();
        TextSticker text = typeText(main);
        View toolbar = main.findViewById(R.id.textToolbar);
        assertTrue(((SmartTabLayout) toolbar.findViewWithTag("viewpagertab")).getTabAt(6).performClick()); // Background
        idle();
        // The background panel is the parent of its colour pager and has its own tab strip; tab 3
        // is its Image tab.
        View background = (View) main.findViewById(R.id.backgroundTextColorViewPagerId).getParent();
        assertTrue(((SmartTabLayout) background.findViewWithTag("viewpagertab")).getTabAt(3).performClick()); // Image
        idle();
        RecyclerView images = background.findViewById(R.id.gridBackgroundViewId).findViewById(R.id.recyclerView);
        assertTrue(images.findViewHolderForAdapterPosition(2).itemView.performClick()); // past "more" and "photo"
        // Loading the chosen image is asynchronous, so this polls until the text's background
        // becomes a BitmapDrawable.
        assertTrue(EditorToolbarsTest.waitFor(() -> text.getBackground() instanceof BitmapDrawable));
    }

    @Test
    public void aStockMessageFillsTheTextField() {
        MainActivity main = textPopup();
        main.findViewById(R.id.add_text_store).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_store_group).getVisibility());
        RecyclerView messages = (RecyclerView) ((IconTextSmartTab) main.findViewById(R.id.message_store_tab)).getViewPager().getChildAt(0);
        TextView message = null;
        // Scans from row 0, skipping rows whose text starts with "Click here", to reach the first
        // real message. The null test makes the first pass run.
        for (int i = 0; message == null || message.getText().toString().startsWith("Click here"); i++) {
            message = messages.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.store_messaage_text_view);
        }
        assertTrue(message.performClick());
        assertEquals(message.getText().toString(), ((EditText) main.findViewById(R.id.add_text_edit_text)).getText().toString());

        // a saved unlock count past the group's size shows the whole group
        MessageGroup group = MessageGroup.loadMessageGroups(main).get(0);
        // Stores one more than the first group's size under "MessageStore" plus its title.
        main.getSharedPreferences("Settings", 0).edit().putInt("MessageStore" + group.title, group.messages.size() + 1).commit();
        // Rebinds the list to that group directly. The count must equal the group size, so the
        // stored value is capped and no prompt rows are added.
        MessageStoreFragment.setupMessageList(messages, group);
        assertEquals(group.messages.size(), messages.getAdapter().getItemCount());
    }

    private static RecyclerView storePage(IconTextSmartTab store, int position) {
        // Gets a page's fragment view through the pager adapter, so pages that are not current can
        // still be checked.
        return (RecyclerView) ((FragmentPagerItemAdapter) store.getViewPager().getAdapter()).getPage(position).getView();
    }

    @Test
    public void unlockedMessagesShowOnTheirOwnPage() {
        MainActivity main = textPopup();
        main.findViewById(R.id.add_text_store).performClick();
        IconTextSmartTab store = main.findViewById(R.id.message_store_tab);
        // swiped to Friends, the third group: 2 of its 3 messages between two unlock prompts
        store.getViewPager().setCurrentItem(2, false);
        idle();
        // Row 0 of the Friends page opens the reward overlay, and watching the video must leave
        // all three messages with no prompts.
        storePage(store, 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.store_messaage_text_view).performClick();
        main.rewardOverlay.getHolderView().findViewWithTag("videoReward").performClick();
        assertEquals(3, storePage(store, 2).getAdapter().getItemCount());
        // Birthday, the second group, is locked; its tab offers the unlock
        store.getTabViews().getTabAt(1).performClick();
        main.rewardOverlay.getHolderView().findViewWithTag("videoReward").performClick();
        // Birthday grows to its full 4 while Friends stays at 3, so each unlock applies only to
        // its own group.
        assertEquals(4, storePage(store, 1).getAdapter().getItemCount());
        assertEquals(3, storePage(store, 2).getAdapter().getItemCount());
    }

    @Test
    public void rotateFlipAndBringToFrontActOnTheSelectedSticker() {
        MainActivity main = textPopup();
        StickerView stickerView = main.getStickerView();
        main.applyTextSticker("first", Color.RED);
        // Two text stickers are added, and the later one, "second" at index 1, is the one the
        // transform buttons act on.
        main.applyTextSticker("second", Color.BLUE);
        TextSticker second = (TextSticker) stickerView.getSticker(1);
        // Copies the matrix values so start keeps the state from before the rotate and flip.
        Matrix start = new Matrix(second.getMatrix());
        main.OnRotate90(null);
        main.OnFlipHorizontal(null);
        assertFalse(start.equals(second.getMatrix()));
        assertTrue(second.isFlippedHorizontally());
        stickerView.bringStickerToFront(stickerView.getSticker(0)); // "first" on top, "second" still selected
        main.OnBringToFront(null);
        // The last index is the front. Bringing "first" forward leaves the order second, first,
        // and OnBringToFront on the selected "second" moves it back to index 1.
        assertEquals(second, stickerView.getSticker(1));
    }

    private static String savePhoto(String name) throws Exception {
        File file = new File(AppUtils.getSaveDirectory(RuntimeEnvironment.getApplication()), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes an unfilled 40x30 bitmap as a JPEG; these tests need only the file, not its
            // colour.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    // The share button's FileProvider caches the files dir of the first test in the JVM, so read the shown path directly.
    private static String shown(DetailActivity detail) {
        // Reads the private list of paths and the current index, and returns the path now shown.
        java.util.List<String> paths = org.robolectric.util.ReflectionHelpers.getField(detail, "imagePaths");
        return paths.get(org.robolectric.util.ReflectionHelpers.<Integer>getField(detail, "currentIndex"));
    }

    @Test
    public void detailNextAndPreviousWrapRoundTheSavedPhotos() throws Exception {
        // Two photos are saved and the detail opens on CTJb. Two taps on next must come back to
        // the first shown path, and back must then reach the other path.
        savePhoto("CTJa.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("ImagePath", savePhoto("CTJb.jpg"));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        String first = shown(detail);
        detail.findViewById(R.id.btnNext).performClick();
        String second = shown(detail);
        assertFalse(first.equals(second));
        detail.findViewById(R.id.btnNext).performClick();
        assertEquals(first, shown(detail));
        detail.findViewById(R.id.btnBack).performClick();
        assertEquals(second, shown(detail));
    }

    @Test
    public void reopeningTheFilterKeepsTheShownPhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("ImagePath", savePhoto("CTJc.jpg"));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The Filter button is found by its label string.
        View filter = withText(detail.findViewById(android.R.id.content), detail.getString(R.string.Filter));
        filter.performClick();
        // Waits until the private filterBitmap is set, so the filter toolbar has loaded its source
        // before it is closed.
        assertTrue(EditorToolbarsTest.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(detail, "filterBitmap") != null));
        detail.findViewById(R.id.filterToolbar).findViewWithTag("close").performClick(); // shows the unfiltered photo
        filter.performClick();
        ImageView image = detail.findViewById(R.id.imgDetail);
        // After close and reopen, the bitmap on display must not have been recycled.
        assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
    }
}
