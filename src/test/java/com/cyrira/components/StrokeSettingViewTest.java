package com.cyrira.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.sticker.StickerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Border tab of a photo sticker: the stroke panel shows the sticker's width and sets it (the Filter page beside it needs the GPUImage shadow). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowGPUImage.class)
public class StrokeSettingViewTest {

    @Test
    public void borderTabShowsTheStrokeWidthSwitchesItOffAndADragTurnsItBackOn() throws Exception {
        MainActivity main = Panels.open(3, 0, Color.GREEN);
        StickerItem sticker = Panels.addPhotoSticker(main);
        IconTextSmartTab toolbar = main.findViewById(R.id.userStickerToolbar);
        // the first tap lays the pages out; selected again, the page is seeded from the sticker
        toolbar.getTabViews().getTabAt(2).performClick();
        Panels.idle();
        // Going to tab 0 and back selects tab 2 again, which seeds the page from the sticker.
        toolbar.getTabViews().getTabAt(0).performClick();
        toolbar.getTabViews().getTabAt(2).performClick();
        Panels.idle();
        StrokeSettingView stroke = toolbar.getViewPager().findViewById(R.id.strokeSettingViewId);
        SeekBar width = stroke.findViewById(R.id.seekBarStroke);
        SwitchCompat onOff = stroke.findViewById(R.id.switchStroke);
        // Progress is the stroke width times the bar's max, rounded.
        assertEquals(Math.round(sticker.getStrokeWidth() * width.getMax()), width.getProgress());
        assertTrue(onOff.isChecked());

        // setChecked fires the switch's listener, which sets the sticker's width to 0.
        onOff.setChecked(false);
        assertEquals(0f, sticker.getStrokeWidth(), 0f);
        // dragging while off turns the stroke on at the dragged width
        width.setProgress(60);
        // setProgress alone reports fromUser false; the listener is called again with true, as a
        // user drag.
        shadowOf(width).getOnSeekBarChangeListener().onProgressChanged(width, 60, true);
        assertTrue(onOff.isChecked());
        // Progress 60 gives 0.6 only while the bar's max is 100.
        assertEquals(0.6f, sticker.getStrokeWidth(), 0.01f);
    }
}
