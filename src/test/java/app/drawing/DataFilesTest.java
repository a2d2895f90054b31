/*
 * Checks under Robolectric, with native graphics, that each shipped data index loads through its
 * own loader and names images that decode. assertImage, freeCount and assertClips are shared
 * checks: an image must decode from the assets, a per-list free count must exist as an integer
 * resource, and clip polygons must lie in the unit square. The last test starts
 * SelectPhotoActivity with a saved count in the "Settings" preferences and compares the grid's
 * items with the list built by firstWithAddMore.
 */
package app.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.util.FileUtils;

import com.cyrira.artloveframe.R;
import com.cyrira.artloveframe.SelectPhotoActivity;

import imagefilter.gpu.FilterFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The shipped assets/Data indexes load through their own loaders and name images that exist. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataFilesTest {
    private static final String ASSET = "file:///android_asset/";
    private static final String ADD_MORE = ASSET + "Shape/btn_addmore.png";
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    private void assertImage(String path) throws IOException {
        String asset = path.startsWith(ASSET) ? path.substring(ASSET.length()) : path;
        try (InputStream in = activity.getAssets().open(asset)) {
            assertNotNull(path, BitmapFactory.decodeStream(in));
        }
    }

    private int freeCount(String name) {
        // getIdentifier returns 0 for a missing resource. The assert gives a clear message before
        // getInteger would throw on that id.
        int id = activity.getResources().getIdentifier(name, "integer", activity.getPackageName());
        assertNotEquals("integer " + name, 0, id);
        return activity.getResources().getInteger(id);
    }

    private void assertClips(int clips, List<ShapeConfig> configs, String where) {
        assertEquals(where, clips, configs.size());
        // Clip points are fractions of the layout, so every coordinate must lie in 0..1, edges
        // included.
        for (ShapeConfig config : configs)
            for (PointF p : config.points)
                assertTrue(where, p.x >= 0 && p.x <= 1 && p.y >= 0 && p.y <= 1);
    }

    @Test
    public void shapeGroupListsLoadWithTheirImagesAndAnAddMoreTile() throws IOException {
        // Home's folders, then the categories of Card.json and the tabs of MultiBackground.xml.
        List<String> lists = new ArrayList<>(Arrays.asList("BorderFrame", "ArtFlowerFrame", "ArtLoveCard",
                "ArtPhoto", "ArtFlowerPhoto", "SingleArtFrame", "DoubleArtFrame", "PIP", "FrameEffect",
                "FreeStyleBg", "ArtScrapbook", "ArtCollage1", "ArtCollage2", "ArtCollage3", "ArtCollage4"));
        // Each Card.json category needs a thumbnail and a positive Download<folder> integer, and
        // its folder is added to the lists checked below.
        for (FolderItem category : FolderItem.loadItems(activity, "Card.json")) {
            assertImage(category.thumb);
            assertTrue(category.folder, freeCount("Download" + category.folder) > 0);
            lists.add(category.folder);
        }
        ArrayList<FolderItem> tabs = FolderItem.loadItems(activity, "MultiBackground.xml");
        assertTrue(tabs.size() > 1);
        for (FolderItem tab : tabs) {
            assertNotNull(tab.name);
            lists.add(tab.folder);
        }
        for (String name : lists) {
            // More groups than the free count means each list has at least one locked entry.
            // freeCount also fails when a list has no free-count integer.
            ArrayList<ShapeGroup> groups = ShapeGroup.loadShapeGroups(activity, name + ".xml");
            assertTrue(name, groups.size() > freeCount(name));
            for (ShapeGroup group : groups) {
                assertImage(group.thumb);
                assertImage(group.large);
                if (name.equals("PIP")) assertImage(group.mask);
                // The clip count comes from the list's last character: "ArtCollage3" gives '3' -
                // '0' = 3 clips per group.
                if (name.startsWith("ArtCollage"))
                    assertClips(name.charAt(name.length() - 1) - '0', group.configs, group.large);
            }
        }
        ArrayList<ShapeGroup> effects = ShapeGroup.loadShapeGroups(activity, "Effect.xml");
        assertTrue(effects.size() > 1);
        for (ShapeGroup effect : effects) {
            assertImage(effect.thumb);
            assertImage(effect.large);
        }
        // The fixed paths Home hands to the editor are found in their lists.
        ArrayList<ShapeGroup> masks = ShapeGroup.loadShapeGroups(activity, "ArtScrapbook.xml");
        // Home opens these scrapbook masks by fixed path, so each one must be found by its large
        // image.
        for (String mask : new String[]{"03", "04", "20"})
            assertNotNull(mask, ShapeGroup.findByLarge(masks, ASSET + "ArtScrapbook/Large/ArtScrapbook_" + mask + ".png"));
        assertNotNull(ShapeGroup.findByLarge(ShapeGroup.loadShapeGroups(activity, "FreeStyleBg.xml"),
                ASSET + "FreeStyleBg/Large/FreeStyleBg01.png"));
    }

    @Test
    public void stickerAndMessageListsLoadWithLockedAndPartlyFreeGroups() throws IOException {
        for (String file : new String[]{"Sticker.xml", "LovelyFaceSticker.xml"}) {
            ArrayList<StickerInfo> packs = StickerInfo.loadStickerFile(activity, file);
            boolean locked = false;
            for (StickerInfo pack : packs) {
                assertImage(pack.icon);
                // The free count must be smaller than the pack size, so each pack has a locked
                // sticker. At least one pack per file must be fully locked, with number 0.
                assertTrue(pack.folder, pack.number < pack.stickers.size());
                locked |= pack.number == 0;
                for (String sticker : pack.stickers) assertImage(sticker);
            }
            assertTrue(file, locked);
        }
        // Home's tattoo and flower-crown tiles preselect lovely-face tabs 12 and 11.
        assertTrue(StickerInfo.loadStickerFile(activity, "LovelyFaceSticker.xml").size() > 12);
        ArrayList<MessageGroup> groups = MessageGroup.loadMessageGroups(activity);
        assertTrue(groups.size() > 1);
        for (MessageGroup group : groups)
            assertTrue(group.title, group.number < group.messages.size());
    }

    @Test
    public void gridLayoutsHaveOneClipPerPhoto() throws IOException {
        for (int n = 1; n <= 9; n++) {
            // Grid/n/n_000.json is the base layout for n photos and must hold exactly n clips.
            assertClips(n, ShapeConfig.loadShapes(activity, "Grid/" + n + "/" + n + "_000.json"), "Grid " + n);
            List<String> thumbs = FileUtils.listAssetImagesFromPath(activity, "Grid/" + n, false);
            if (n <= 4) thumbs.addAll(FileUtils.listAssetImagesFromPath(activity, "ArtCollage/" + n, false));
            assertTrue(thumbs.size() > 1);
            for (String thumb : thumbs) {
                assertImage(thumb);
                // Each thumbnail's layout sits beside it with the same name and a .json extension.
                // String.replace changes every "jpg" in the path, so a folder name containing
                // "jpg" would break this.
                assertClips(n, ShapeConfig.loadShapes(activity, thumb.replace("jpg", "json")), thumb);
            }
        }
        assertImage("Grid/voronoi.jpg");
    }

    @Test
    public void namedAssetFoldersHoldWhatTheirListsName() throws IOException {
        // Exactly 54 gradients ship, and the free gradient count must leave some of them locked.
        assertEquals(54, FileUtils.listAssetImagesFromPath(activity, "gradients", true).size());
        assertTrue(54 > freeCount("gradient_item_init"));
        int plain = 0;
        for (String pattern : FileUtils.listAssetImagesFromPath(activity, "patterns", true)) {
            assertImage(pattern);
            if (pattern.contains("plain_pattern")) plain++;
        }
        assertTrue(plain > freeCount("bitmap_item_init"));
        assertImage("Shape/btn_addmore.png");
        assertImage("Shape/ic_change_photo.png");
        for (int n : new int[]{1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 24, 0, 2, 99, 100}) assertImage("Shape/polygon" + n + ".png");
        for (int n = 0; n <= 3; n++) assertImage("Shape/line" + n + ".png");
        assertImage("ImageFilter/Filter00.png");
        for (String name : activity.getResources().getStringArray(R.array.filter_list_name))
            if (!name.equals("Normal")) assertImage("ImageFilter/" + name + ".jpg");
        for (String name : FilterFactory.getCatalog().names)
            if (!name.equals("None")) assertImage("AdvanceFilter/" + name + ".jpg");
        List<String> fonts = FileUtils.listAssetImages(activity, "Fonts");
        assertTrue(fonts.contains(activity.getString(R.string.default_font)));
        for (String font : fonts) assertNotNull(font, Typeface.createFromAsset(activity.getAssets(), font));
    }

    private List<String> shownFrames(int saved) {
        // commit writes synchronously, so the saved count is already stored when the activity
        // reads it during setup. The saved value stands for the number of frames the user has
        // unlocked.
        activity.getSharedPreferences("Settings", 0).edit().putInt("BorderFrame", saved).commit();
        Intent intent = new Intent(activity, SelectPhotoActivity.class).putExtra("Folder", "BorderFrame")
                .putExtra("CategoryName", "Border").putExtra("PhotoStyle", 0);
        SelectPhotoActivity screen = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
        ListAdapter adapter = ((GridView) screen.findViewById(R.id.galleryGridView)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) shown.add((String) adapter.getItem(i));
        return shown;
    }

    private static List<String> firstWithAddMore(List<String> thumbs, int count) {
        // Expects the first count thumbnails, with an add-more tile at each end only when some
        // remain hidden. subList throws when count is larger than the list.
        List<String> list = new ArrayList<>(thumbs.subList(0, count));
        if (count < thumbs.size()) {
            list.add(0, ADD_MORE);
            list.add(ADD_MORE);
        }
        return list;
    }

    @Test
    public void frameListShowsTheLargerOfFreeAndSavedCountsWithAddMoreTiles() {
        List<String> thumbs = ShapeGroup.getThumbs(ShapeGroup.loadShapeGroups(activity, "BorderFrame.xml"));
        int free = freeCount("BorderFrame");
        // With a free count of 10, saving 9 still shows 10 thumbnails plus two tiles, and saving
        // 11 shows 11 plus two. Saving the full size shows every thumbnail with no tiles.
        assertEquals(firstWithAddMore(thumbs, free), shownFrames(free - 1));
        assertEquals(firstWithAddMore(thumbs, free + 1), shownFrames(free + 1));
        assertEquals(thumbs, shownFrames(thumbs.size()));
    }
}
