/*
 * Tests the frame-effect list opened from the Frame tab of the editor, started in style 0 with
 * extra setting 16 and the first effect's large image. The list holds the free count read from an
 * integer resource plus two add-more rows. A reward raises the count stored in settings by ten,
 * capped at the number of effects in FrameEffect.xml.
 */
package com.cyrira.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.drawing.ShapeGroup;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Frame effects (Home's frame-effect tiles, extra setting 16): a free count, then ten more per reward. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoEffectViewTest {

    @Test
    public void addMoreUnlocksTenMoreEffectsByReward() throws Exception {
        // The full effect catalogue; its size is the cap on unlocks.
        ArrayList<ShapeGroup> effects = ShapeGroup.loadShapeGroups(RuntimeEnvironment.getApplication(), "FrameEffect.xml");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("PhotoStyle", 0).putExtra("ExtraSetting", 16).putExtra("Folder", "FrameEffect")
                .putExtra("SelectedImages", new String[]{effects.get(0).large});
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Panels.idle();
        main.findViewById(R.id.defaultToolbar).findViewWithTag("Frame").performClick();
        Panels.idle();
        RecyclerView list = main.findViewById(R.id.frameEffectToolbar).findViewById(R.id.recyclerView);
        int free = main.getResources().getInteger(R.integer.FrameEffect);
        // the free effects between two "add more" buttons
        assertEquals(free + 2, list.getAdapter().getItemCount());

        View addMore = Panels.item(list, 0);
        addMore.performClick();
        // The offer can open only after loads on other threads, so waitFor runs the looper until
        // an offer view exists instead of idling for a fixed time.
        assertTrue(Panels.waitFor(() -> Panels.offers(main) > 0));
        Panels.watchRewardVideo(main);
        // Worked example: with 20 free and 50 effects the count becomes 30; with 45 free it stops
        // at min(55, 50) = 50.
        int unlocked = Math.min(free + 10, effects.size());
        assertEquals(unlocked, main.getSettings().getIntOrZero("FrameEffect"));
        // Once every effect is unlocked the two add-more rows are gone, so 50 unlocked of 50 gives
        // 50 rows, while 30 of 50 gives 32.
        assertEquals(unlocked + (unlocked < effects.size() ? 2 : 0), list.getAdapter().getItemCount());
    }
}
