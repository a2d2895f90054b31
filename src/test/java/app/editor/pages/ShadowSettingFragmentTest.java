/*
 * Drives the art collage editor's Grid toolbar through its ViewPager: tab 0 must list layouts in a
 * RecyclerView, and tab 1 must show the collage shadow as a seek bar and a switch. Toggling the
 * switch writes the StickerView's mask shadow percentage: 0 when off, the opening 0.5 when back
 * on. The main looper is idled after each step so that posted work is done before views are looked
 * up.
 */
package app.editor.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.IconTextSmartTab;
import com.cyrira.sticker.StickerView;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The art collage's Grid toolbar: layouts on tab 0, the collage shadow on tab 1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShadowSettingFragmentTest {
    @Test
    public void layoutsTabListsTheCollageLayouts() throws IOException {
        MainActivity main = Editor.openArtCollage();
        // Showing the toolbar posts work, so the looper is idled before the pager is read.
        main.showToolbar(R.id.artgridToolbar, true);
        Editor.idle();
        ViewPager pager = ((IconTextSmartTab) main.findViewById(R.id.artgridToolbar)).getViewPager();
        RecyclerView layouts = pager.findViewById(R.id.gridBackgroundViewId).findViewById(R.id.recyclerView);
        // A count above zero means the layout list was filled.
        assertTrue(layouts.getAdapter().getItemCount() > 0);
    }

    @Test
    public void shadowTabShowsTheCollageShadowAndSwitchesItOffAndOn() throws IOException {
        MainActivity main = Editor.openArtCollage();
        StickerView stickerView = main.getStickerView();
        main.showToolbar(R.id.artgridToolbar, true);
        Editor.idle();
        ViewPager pager = ((IconTextSmartTab) main.findViewById(R.id.artgridToolbar)).getViewPager();
        // Idled again so anything posted by the tab switch runs before the controls are read.
        pager.setCurrentItem(1);
        Editor.idle();
        // style 8 opens with a half shadow; selecting the tab shows it
        SeekBar bar = pager.findViewById(R.id.shadowSettingViewId).findViewById(R.id.seekBarShadow);
        SwitchCompat onOff = pager.findViewById(R.id.shadowSettingViewId).findViewById(R.id.switchShadow);
        // Half of the bar's maximum, rounded: a maximum of 100 would show 50.
        assertEquals(Math.round(0.5f * bar.getMax()), bar.getProgress());
        assertTrue(onOff.isChecked());

        // Off sets the percentage to exactly 0; on restores 0.5 within 0.01, so the earlier value
        // comes back rather than a fresh one.
        onOff.setChecked(false);
        assertEquals(0f, stickerView.getPaintMaskShadowPercent(), 0f);
        onOff.setChecked(true);
        assertEquals(0.5f, stickerView.getPaintMaskShadowPercent(), 0.01f);
    }
}
