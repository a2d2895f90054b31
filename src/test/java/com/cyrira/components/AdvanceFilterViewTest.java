/*
 * Runs the Advance tab of the editor's Filter toolbar against the GPU filter catalog, with one
 * list cell per catalog name. Hue starts locked, and tapping it raises a reward offer without
 * applying anything to the background photo sticker. After Panels.watchRewardVideo, the
 * "UnlockHue" setting is true, the lock is hidden and the filter is applied. A rebind and a second
 * tap must then show no lock and raise no new offer.
 */
package com.cyrira.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.sticker.DrawableSticker;

import imagefilter.gpu.FilterFactory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Advance tab of the photo's Filter toolbar: premium GPU filters locked until a reward. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowGPUImage.class)
public class AdvanceFilterViewTest {

    @Test
    public void aPremiumFilterIsAppliedOnlyAfterTheRewardAndThenStaysUnlocked() throws Exception {
        MainActivity main = Panels.open(3, 0, Color.GREEN);
        main.findViewById(R.id.defaultToolbar).findViewWithTag("Filter").performClick();
        Panels.idle();
        // The photo is the background sticker. Its original drawable stays null until a filter is
        // applied, which is how the test tells whether Hue ran.
        DrawableSticker photo = main.getStickerView().getBackgroundSticker();
        RecyclerView list = main.findViewById(R.id.comboAdvanceFilterTabId).findViewById(R.id.recyclerView);
        List<String> names = FilterFactory.getCatalog().names;
        assertEquals(names.size(), list.getAdapter().getItemCount());

        // The cell is found by Hue's index in the catalog, since the list follows the catalog's
        // order.
        View hue = Panels.item(list, names.indexOf("Hue"));
        assertEquals(View.VISIBLE, hue.findViewById(R.id.image_lock).getVisibility());
        hue.findViewById(R.id.image_main).performClick();
        Panels.offer(main);
        Panels.idle();
        assertNull(photo.getOriginalDrawable());

        Panels.watchRewardVideo(main);
        assertTrue(main.getSettings().getBooleanOrFalse("UnlockHue"));
        assertEquals(View.GONE, hue.findViewById(R.id.image_lock).getVisibility());
        assertNotNull(photo.getOriginalDrawable());

        // bound again, Hue shows no lock and applies without an offer
        int offers = Panels.offers(main);
        // Forces a rebind, so the lock state comes from the stored setting and not from the view
        // changed earlier.
        list.getAdapter().notifyDataSetChanged();
        hue = Panels.item(list, names.indexOf("Hue"));
        assertEquals(View.GONE, hue.findViewById(R.id.image_lock).getVisibility());
        hue.findViewById(R.id.image_main).performClick();
        Panels.idle();
        assertEquals(offers, Panels.offers(main));
    }
}
