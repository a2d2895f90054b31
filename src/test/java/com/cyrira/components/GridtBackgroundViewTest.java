/*
 * Tests the photo grid's layout list by opening the editor with two photos through Panels and
 * reaching the list inside the grid toolbar's view pager. Row 0 is the Voronoi entry, and each
 * later row is one image of the Grid/2 asset folder, so a folder index maps to list position index
 * + 1. A row counts as locked when its lock icon is visible. Whether a layout was applied is
 * judged by comparing bitmaps of the sticker view before and after a tap.
 */
package com.cyrira.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.util.FileUtils;

/** The photo grid's layout list (style 2): Grid/<photo count> thumbnails, some locked until a reward. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GridtBackgroundViewTest {

    /**
     * Relies on the grid background page already being in the pager's hierarchy, which Panels.open
     * ensures by idling the looper after setup.
     */
    private static RecyclerView layouts(MainActivity main) {
        IconTextSmartTab toolbar = main.findViewById(R.id.gridToolbar);
        return toolbar.getViewPager().findViewById(R.id.gridBackgroundViewId).findViewById(R.id.recyclerView);
    }

    /**
     * Only VISIBLE counts as locked, so an INVISIBLE or GONE icon both read as unlocked.
     */
    private static boolean locked(View item) {
        return item.findViewById(R.id.image_lock).getVisibility() == View.VISIBLE;
    }

    /**
     * sameAs compares size, config and every pixel, so any change at all to the rendering makes it
     * false.
     */
    private static boolean samePixels(Bitmap a, Bitmap b) {
        return a.sameAs(b);
    }

    @Test
    public void listOffersVoronoiFirstThenTheFolderOfThePhotoCountWithTheListedOnesLocked() throws Exception {
        MainActivity main = Panels.open(2, 0, Panels.TWO_PHOTOS);
        ArrayList<String> folder = FileUtils.listAssetImagesFromPath(main, "Grid/2", false);
        RecyclerView list = layouts(main);
        // The extra row is the Voronoi entry; with, say, 30 images in Grid/2 the adapter must
        // report 31 items.
        assertEquals(folder.size() + 1, list.getAdapter().getItemCount());
        assertTrue(locked(Panels.item(list, 0)));
        assertFalse(locked(Panels.item(list, 1 + folder.indexOf("Grid/2/2_000.jpg"))));
        assertTrue(locked(Panels.item(list, 1 + folder.indexOf("Grid/2/2_018.jpg"))));
    }

    @Test
    public void aLockedLayoutAppliesOnlyAfterTheRewardAndAFreeOneAtOnce() throws Exception {
        MainActivity main = Panels.open(2, 0, Panels.TWO_PHOTOS);
        ArrayList<String> folder = FileUtils.listAssetImagesFromPath(main, "Grid/2", false);
        RecyclerView list = layouts(main);
        // the editor opens with Grid/2/2_000 (one photo above the other)
        Bitmap start = main.getStickerView().createBitmap();

        // The +1 skips the Voronoi row at position 0.
        int lockedPosition = 1 + folder.indexOf("Grid/2/2_018.jpg");
        View item = Panels.item(list, lockedPosition);
        item.findViewById(R.id.image_main).performClick();
        // Panels.offer asserts that an offer window opened and stops its endless pulse, so the
        // idle that follows can finish; the unchanged canvas shows the locked layout was not
        // applied.
        Panels.offer(main);
        Panels.idle();
        assertTrue(samePixels(start, main.getStickerView().createBitmap()));

        Panels.watchRewardVideo(main);
        // The reward stores a flag named "Unlock" plus the file name with its extension, and this
        // same flag is what keeps the row unlocked after a rebuild.
        assertTrue(main.getSettings().getBooleanOrFalse("Unlock" + FileUtils.getFileNameWithExt("Grid/2/2_018.jpg")));
        assertFalse(locked(item));
        assertFalse(samePixels(start, main.getStickerView().createBitmap()));
        // rebuilt later, the list remembers the unlock
        ((GridtBackgroundView) main.findViewById(R.id.gridBackgroundViewId)).populateGrid();
        assertFalse(locked(Panels.item(list, lockedPosition)));

        // A free layout must open no further offer, so the count of offer views in the window
        // stays the same, and the canvas returns to the layout it opened with.
        int offers = Panels.offers(main);
        Panels.item(list, 1 + folder.indexOf("Grid/2/2_000.jpg")).findViewById(R.id.image_main).performClick();
        Panels.idle();
        assertEquals(offers, Panels.offers(main));
        assertTrue(samePixels(start, main.getStickerView().createBitmap()));
    }

    @Test
    public void withAdsRemovedNothingIsLockedAndVoronoiCutsTheGridIntoPolygons() throws Exception {
        MainActivity main = Panels.open(2, 0, Panels.TWO_PHOTOS);
        // The flag is committed before populateGrid so the rebuild reads it.
        main.getSettings().putBoolean("IsRemoveAds", true);
        main.getSettings().commitEdits();
        GridtBackgroundView grid = main.findViewById(R.id.gridBackgroundViewId);
        grid.populateGrid();
        RecyclerView list = layouts(main);
        View voronoi = Panels.item(list, 0);
        assertFalse(locked(voronoi));
        Bitmap before = main.getStickerView().createBitmap();
        voronoi.findViewById(R.id.image_main).performClick();
        Panels.idle();
        // One clip sticker per picked photo, so two polygons for the two photos.
        assertEquals(2, main.getStickerView().getClipStickerCount());
        assertFalse(samePixels(before, main.getStickerView().createBitmap()));
    }
}
