/*
 * Runs the editor's Effect toolbar over the overlays in Effect.xml, with a "none" cell ahead of
 * them. The effect whose thumbnail contains "effect_05" starts locked. Tapping it offers a reward
 * and adds no effect sticker until Panels.watchRewardVideo stores "Unlock" plus the thumbnail's
 * file name and hides the lock. "None" then removes the effect, and tapping the unlocked one again
 * applies it with no new offer.
 */
package com.cyrira.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.drawing.ShapeGroup;
import app.util.FileUtils;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.sticker.StickerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Effect toolbar: overlays from Effect.xml, "none" first, three locked until a reward. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EffectViewTest {

    @Test
    public void aLockedEffectUnlocksByRewardIsAppliedAndStaysUnlocked() throws Exception {
        MainActivity main = Panels.open(3, 0, Color.GREEN);
        main.showToolbar(R.id.effectToolbar, true);
        Panels.idle();
        StickerView stickerView = main.getStickerView();
        RecyclerView list = main.findViewById(R.id.effectToolbar).findViewById(R.id.recyclerView);
        ArrayList<ShapeGroup> effects = ShapeGroup.loadShapeGroups(main, "Effect.xml");
        // The extra cell is "none" at position 0, so effect i sits at adapter position i + 1.
        assertEquals(effects.size() + 1, list.getAdapter().getItemCount());
        int locked = -1;
        // Finds the first effect whose thumbnail contains "effect_05"; that one is expected to
        // show a lock.
        for (int i = 0; i < effects.size() && locked < 0; i++) {
            if (effects.get(i).thumb.contains("effect_05")) locked = i;
        }
        View item = Panels.item(list, locked + 1);
        assertEquals(View.VISIBLE, item.findViewById(R.id.image_lock).getVisibility());

        item.findViewById(R.id.image_main).performClick();
        Panels.offer(main);
        Panels.idle();
        assertNull(stickerView.getEffectSticker());
        Panels.watchRewardVideo(main);
        // The unlock key is "Unlock" followed by the thumbnail's file name with its extension.
        String key = "Unlock" + FileUtils.getFileNameWithExt(effects.get(locked).thumb);
        assertTrue(main.getSettings().getBooleanOrFalse(key));
        assertEquals(View.GONE, item.findViewById(R.id.image_lock).getVisibility());
        // The effect is applied asynchronously, so this polls until the sticker view holds an
        // effect sticker.
        assertTrue(Panels.waitFor(() -> stickerView.getEffectSticker() != null));

        // "none" removes it; the unlocked effect then applies with no new offer
        Panels.item(list, 0).findViewById(R.id.image_main).performClick();
        assertNull(stickerView.getEffectSticker());
        // Records the offer count after "none", so re-applying the unlocked effect can be shown to
        // raise no new offer.
        int offers = Panels.offers(main);
        Panels.item(list, locked + 1).findViewById(R.id.image_main).performClick();
        Panels.idle();
        assertEquals(offers, Panels.offers(main));
        assertTrue(Panels.waitFor(() -> stickerView.getEffectSticker() != null));
    }
}
