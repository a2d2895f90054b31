/*
 * Drives the launcher screen under Robolectric. `start` builds and resumes `HomeActivity`,
 * optionally with the "GoHome" extra. `tile` finds a clickable tile by its caption, and `click`
 * taps it and returns the intent the activity started next. The tests check which screen each tile
 * opens and the extras it carries. They also check that a launch without "GoHome" counts one
 * launch in the "apprater" preferences, and how Back behaves with the reward overlay and the exit
 * dialog.
 */
package com.cyrira.artloveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Robolectric's `setup()` takes the activity through create, start and resume, so its tiles
     * and views are ready when this returns.
     */
    private HomeActivity start(boolean goHome) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class);
        // Only a start with this extra skips the launch counter, as the first test checks.
        if (goHome) intent.putExtra("GoHome", true);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** The tile (a ViewGroup) whose child 1 shows the caption. */
    static View tile(View root, String caption) {
        // Depth-first search. A group is tested before its children, so the outermost group whose
        // second child is a `TextView` with exactly this caption wins. Returns null when no group
        // matches.
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            if (g.getChildCount() > 1 && g.getChildAt(1) instanceof TextView
                    && caption.equals(((TextView) g.getChildAt(1)).getText().toString())) {
                return g;
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = tile(g.getChildAt(i), caption);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Intent click(HomeActivity home, String caption) {
        // `performClick` returns true only when a click listener is set, so this also checks that
        // the tile is wired. The result is null when the click started nothing, as with no saved
        // photos.
        View tile = tile(home.findViewById(android.R.id.content), caption);
        assertNotNull(caption, tile);
        assertTrue(tile.performClick());
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startsWithTilesAndCountsLaunchesUnlessGoingHome() {
        HomeActivity home = start(false);
        assertEquals(home.getString(R.string.app_name), ((TextView) home.findViewById(R.id.txtTitle)).getText().toString());
        assertNotNull(tile(home.findViewById(android.R.id.content), "Photo Editor"));
        // first launches hide the featured games and the promo table
        assertEquals(View.GONE, home.findViewById(R.id.btnFeaturedGames).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tablePrApps).getVisibility());
        // One launch without "GoHome" stores a `launch_count` of 1.
        long count = home.getSharedPreferences("apprater", 0).getLong("launch_count", 0);
        assertEquals(1, count);
        // A second activity started with "GoHome" shares the app-wide preferences read through the
        // first activity, and the count must stay at 1.
        start(true);
        assertEquals(count, home.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }

    @Test
    public void frameTilesOpenTheFolderList() {
        HomeActivity home = start(true);
        Intent next = click(home, "Art Border Frame");
        assertEquals(SelectPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BorderFrame", next.getStringExtra("Folder"));
        assertEquals("Art Border Frame", next.getCharSequenceExtra("CategoryName").toString());
        assertEquals(0, next.getIntExtra("PhotoStyle", -1));
        // `home` finishes after opening the list, so Back from there does not return to it.
        assertTrue(home.isFinishing());

        next = click(start(true), "Frame Effect");
        assertEquals(SelectPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FrameEffect", next.getStringExtra("Folder"));
        // Frame Effect also carries `ExtraSetting` 16, which Art Border Frame does not check.
        assertEquals(16, next.getIntExtra("ExtraSetting", -1));
        assertEquals(0, next.getIntExtra("PhotoStyle", -1));

        next = click(start(true), "Love Cards");
        // Cards open the category list instead, with `PhotoStyle` 1.
        assertEquals(SelectCategoryPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Card", next.getStringExtra("Folder"));
        assertEquals(1, next.getIntExtra("PhotoStyle", -1));
    }

    @Test
    public void freeStyleOpensTheEditorWithoutPicking() {
        Intent next = click(start(true), "Free Style");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, next.getIntExtra("PhotoStyle", -1));
        assertEquals("FreeStyleBg", next.getStringExtra("Folder"));
        // No picker runs: the first background asset is handed on as the only selected image.
        assertEquals("file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png", next.getStringArrayExtra("SelectedImages")[0]);
    }

    @Test
    public void pickedPhotosGoToTheEditorWithTheTilesStyle() {
        HomeActivity home = start(true);
        Intent picker = click(home, "Heart Scrapbook 2");
        assertNotNull("the picker opens", picker);
        // The picked paths are given straight to `onImagesPicked`, as the picker's answer would
        // be. The editor then gets the tile's style, setting and mask.
        home.onImagesPicked(new String[]{"/sdcard/a.jpg", "/sdcard/b.jpg"});
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("PhotoStyle", -1));
        assertEquals(13, next.getIntExtra("ExtraSetting", -1));
        assertEquals("FreeStyleBg", next.getStringExtra("Folder"));
        assertEquals("file:///android_asset/ArtScrapbook/Large/ArtScrapbook_04.png", next.getStringExtra("MASK_INDEX"));
        // Both picked paths reach the editor, in one array.
        assertEquals(2, next.getStringArrayExtra("SelectedImages").length);
        assertTrue(home.isFinishing());
    }

    @Test
    public void savedPhotosOpenOnlyWhenThereAreSome() throws Exception {
        HomeActivity home = start(true);
        // With an empty save directory the click starts nothing and only shows the
        // `empty_saved_photo` toast.
        assertNull(click(home, "My Photos"));
        assertEquals(home.getString(R.string.empty_saved_photo), ShadowToast.getTextOfLatestToast());

        // An empty file named like the editor's saved files ("CTJ….jpg") is enough for the next
        // click to open `SavedPhotosActivity`.
        new FileOutputStream(new File(AppUtils.getSaveDirectory(home), "CTJ1.jpg")).close();
        Intent next = click(home, "My Photos");
        assertEquals(SavedPhotosActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backClosesTheRewardOverlayThenAsksToExit() {
        HomeActivity home = start(true);
        // the overlay's reward button pulses without end: the looper is not idled while it shows
        home.showStickerDownloadMore("more", null, () -> { });
        assertTrue(home.rewardOverlay.isShowing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first Back only closes the overlay and clears the field, without showing the exit
        // dialog.
        assertNull(home.rewardOverlay);

        // With no overlay left, Back shows the exit dialog. Its No button closes the dialog and
        // leaves the activity running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btnNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }
}
