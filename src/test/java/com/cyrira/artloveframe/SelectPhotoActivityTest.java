/*
 * Robolectric tests for the frame picker SelectPhotoActivity and the category picker
 * SelectCategoryPhotoActivity. start builds the picker with folder, category name and photo style
 * extras. Expected counts come from ShapeGroup.loadShapeGroups on the folder's XML, and the free
 * count from the integer resource named after the folder. The grid shows the free frames between
 * two add-more tiles, and tapping a frame opens MainActivity. An add-more tile opens a reward
 * overlay whose "videoReward" view unlocks ten more, stored under the folder's key in the
 * "Settings" preferences. The category tests use the Card folder's three rows, their lock icons
 * and back navigation.
 */
package com.cyrira.artloveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.drawing.ShapeGroup;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectPhotoActivityTest {
    /**
     * Asset URL the adapter returns for the add-more tiles, in place of a frame thumbnail.
     */
    private static final String ADD_MORE = "file:///android_asset/Shape/btn_addmore.png";

    private SelectPhotoActivity start(String folder, int style) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class);
        intent.putExtra("Folder", folder);
        intent.putExtra("CategoryName", "My Frames");
        intent.putExtra("PhotoStyle", style);
        // Builds and resumes the picker with the extras it reads: Folder, CategoryName and
        // PhotoStyle.
        return Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheFreeFramesBetweenAddMoreTilesAndOpensTheEditor() {
        SelectPhotoActivity activity = start("BorderFrame", 0);
        ArrayList<ShapeGroup> all = ShapeGroup.loadShapeGroups(activity, "BorderFrame.xml");
        // The free count comes from an integer resource. The list must hold more frames than that,
        // or the add-more tiles under test would not appear.
        int free = activity.getResources().getInteger(R.integer.BorderFrame);
        assertTrue("the list holds more than the free frames", all.size() > free);
        assertEquals("My Frames", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());

        GridView grid = activity.findViewById(R.id.galleryGridView);
        ListAdapter adapter = grid.getAdapter();
        // With free = 6 the grid has 8 cells: index 0 is add-more, 1 to 6 are frames, and 7 is
        // add-more again. That is why frame 0 of the list sits at adapter position 1.
        assertEquals(free + 2, adapter.getCount());
        assertEquals(ADD_MORE, adapter.getItem(0));
        assertEquals(ADD_MORE, adapter.getItem(free + 1));
        assertEquals(all.get(0).thumb, adapter.getItem(1));

        // Position 1 is the first frame, so the editor must get that group's large image as
        // SelectedImages[0], plus the folder, name and style extras.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BorderFrame", next.getStringExtra("Folder"));
        assertEquals("My Frames", next.getStringExtra("CategoryName"));
        assertEquals(0, next.getIntExtra("PhotoStyle", -1));
        assertEquals(all.get(0).large, next.getStringArrayExtra("SelectedImages")[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addMoreUnlocksTenMoreByRewardedVideo() {
        SelectPhotoActivity activity = start("BorderFrame", 0);
        int total = ShapeGroup.loadShapeGroups(activity, "BorderFrame.xml").size();
        int free = activity.getResources().getInteger(R.integer.BorderFrame);
        GridView grid = activity.findViewById(R.id.galleryGridView);

        // Position 0 is an add-more tile. It must show the reward overlay and start no activity.
        grid.performItemClick(null, 0, 0);
        assertTrue(activity.rewardOverlay.isShowing());
        View reward = activity.getWindow().getDecorView().findViewWithTag("videoReward");
        // The reward view is found by tag from the decor view because the overlay sits in the
        // window, not under the grid.
        reward.performClick();

        // Worked case: free 6 and total 20 store 16, and the grid shows 16 + 2 = 18 cells. With
        // total 12 the stored count caps at 12, and the grid shows 12 cells without add-more
        // tiles, since nothing is left to unlock.
        int unlocked = Math.min(free + 10, total);
        assertEquals(unlocked, activity.getSharedPreferences("Settings", 0).getInt("BorderFrame", 0));
        // The grid is looked up again after the reward, and the overlay field must be cleared with
        // no editor started.
        grid = activity.findViewById(R.id.galleryGridView);
        assertEquals(unlocked + (unlocked < total ? 2 : 0), grid.getAdapter().getCount());
        assertNull(activity.rewardOverlay);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aStoredCountAboveTheFramesShowsThemAll() {
        // Stores 50 for BorderFrame before the activity starts. The grid must then show exactly
        // the list's size with no add-more tiles, so a stored count above the list is capped.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().putInt("BorderFrame", 50).commit();
        SelectPhotoActivity activity = start("BorderFrame", 0);
        int total = ShapeGroup.loadShapeGroups(activity, "BorderFrame.xml").size();
        assertEquals(total, ((GridView) activity.findViewById(R.id.galleryGridView)).getAdapter().getCount());
    }

    @Test
    public void backGoesHome() {
        // Back is checked on a different folder and style; it must open HomeActivity with GoHome
        // set and finish the picker.
        SelectPhotoActivity activity = start("ArtLoveCard", 1);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("GoHome", false));
        assertTrue(activity.isFinishing());
    }

    /** The card categories: Love, Birthday and Thank You, one row each. */
    private static SelectCategoryPhotoActivity cardCategories() {
        // No CategoryName is passed. The category screen sets its title from a string resource, as
        // backLeavesTheFramesForTheCategoryList checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCategoryPhotoActivity.class);
        intent.putExtra("Folder", "Card");
        intent.putExtra("PhotoStyle", 1);
        return Robolectric.buildActivity(SelectCategoryPhotoActivity.class, intent).setup().get();
    }

    private static android.view.ViewGroup categoryRows(SelectCategoryPhotoActivity activity) {
        // The list's first child is the container that holds one row per category, in order.
        return (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.listCategory)).getChildAt(0);
    }

    @Test
    public void categoriesShowLocksAndOpenTheirFrames() {
        SelectCategoryPhotoActivity activity = cardCategories();
        android.view.ViewGroup rows = categoryRows(activity);
        assertEquals(3, rows.getChildCount());
        // ThankCard has no free items: its row is locked
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.category_lock).getVisibility());
        // Row 0 shows no lock while row 2 shows one.
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.category_lock).getVisibility());

        // Tapping an unlocked row's image swaps the category list for the frame grid and sets the
        // title to the category's name.
        rows.getChildAt(0).findViewById(R.id.categoryImage).performClick();
        GridView grid = activity.findViewById(R.id.galleryGridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("Love", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        // The editor intent must carry both the category's own folder, LoveCard, and the parent
        // folder, Card, as CategoryFolder.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LoveCard", next.getStringExtra("Folder"));
        assertEquals("Card", next.getStringExtra("CategoryFolder"));
        assertEquals("Love", next.getStringExtra("CategoryName"));
    }

    @Test
    public void anUnlockedCategoryOpensItsFramesWhenTappedAgain() {
        SelectCategoryPhotoActivity activity = cardCategories();
        android.view.ViewGroup rows = categoryRows(activity);
        View thankCard = rows.getChildAt(2).findViewById(R.id.categoryImage);
        // Tapping the locked ThankCard row offers the reward. After the reward and a back press, a
        // second tap on the same row view must open the grid with no new overlay, because the
        // unlock persists.
        thankCard.performClick();
        activity.getWindow().getDecorView().findViewWithTag("videoReward").performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        thankCard.performClick();
        assertNull(activity.rewardOverlay);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.galleryGridView).getVisibility());
    }

    @Test
    public void backLeavesTheFramesForTheCategoryList() {
        SelectCategoryPhotoActivity activity = cardCategories();
        android.view.ViewGroup rows = categoryRows(activity);
        // Opening the second row and pressing back must restore the category list and the card
        // title without finishing the activity.
        rows.getChildAt(1).findViewById(R.id.categoryImage).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listCategory).getVisibility());
        assertEquals(activity.getString(R.string.home_button_card), ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
