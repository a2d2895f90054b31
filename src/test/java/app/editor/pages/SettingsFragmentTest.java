/*
 * Checks the Filter page that SettingsFragment and its sibling pages build, a ComboFilter view
 * whose ImageSaver works on a sticker's image. With a photo sticker added, saving a filtered
 * bitmap replaces the sticker's drawable, while the saver's result stays the unfiltered photo.
 * reset() puts the first drawable back. With no sticker selected, every page's saver has neither
 * original nor result.
 */
package app.editor.pages;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import app.drawing.ImageSaver;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.components.ComboFilter;
import com.cyrira.sticker.StickerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Filter tab of the sticker toolbars (3 of a photo sticker's). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsFragmentTest {
    @Test
    public void filtersWorkFromTheUnfilteredPhotoAndResetRestoresIt() throws IOException {
        MainActivity main = Editor.openArtCollage();
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // The sticker just added is what the page works on; its first drawable is kept to compare
        // after reset.
        StickerItem item = new StickerItem(new BitmapDrawable(main.getResources(), photo));
        main.getStickerView().addSticker(item);
        Drawable unfiltered = item.getDrawable();
        // The page is instantiated at position 3, and commitNow attaches it at once, so getView()
        // is not null on the next line.
        Fragment page = FragmentPagerItem.of("", SettingsFragment.class).instantiate(main, 3);
        main.getSupportFragmentManager().beginTransaction().add(page, "filter").commitNow();
        ImageSaver filters = ((ComboFilter) page.getView()).getFilterHandler();

        // Before any filter the result is the very bitmap inside the sticker, not a copy.
        assertSame(photo, filters.getResult());
        Bitmap sepia = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // Saving swaps the filtered bitmap into the sticker but leaves the saver's result on the
        // unfiltered photo, so the next filter starts from it rather than from the sepia image.
        filters.saveBitmap(sepia, "Sepia");
        assertSame(sepia, ((BitmapDrawable) item.getDrawable()).getBitmap());
        assertSame(photo, filters.getResult());

        filters.reset();
        // reset restores the original Drawable object itself.
        assertSame(unfiltered, item.getDrawable());
    }

    @Test
    public void filterTabsGiveNoImageWithNoStickerSelected() throws IOException {
        MainActivity main = Editor.openArtCollage();
        // No sticker is active right after opening, the state every page below is checked in.
        assertNull(main.getActiveSticker());
        // the photo sticker's two toolbars and the frame cell's toolbar
        for (Fragment page : new Fragment[]{FragmentPagerItem.of("", SettingsFragment.class).instantiate(main, 3),
                FragmentPagerItem.of("", TabPageFragment.class).instantiate(main, 3),
                FragmentPagerItem.of("", StickerSettingFragment.class).instantiate(main, 1)}) {
            // A null tag is enough, since the page is used by reference.
            main.getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
            ImageSaver filters = ((ComboFilter) page.getView()).getFilterHandler();
            assertNull(filters.getOriginal());
            assertNull(filters.getResult());
        }
    }
}
