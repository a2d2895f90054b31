package com.cyrira.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.sticker.StickerItem;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Shape tab of a photo sticker: shape, line mode and bars reach the StickerItem. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShapeSettingViewTest {

    @Test
    public void shapeLineAndBarsSetTheSelectedPhotoSticker() throws Exception {
        MainActivity main = Panels.open(3, 0, Color.GREEN);
        StickerItem sticker = Panels.addPhotoSticker(main);
        // the toolbar opens with its pages collapsed; the Shape tab shows its page
        IconTextSmartTab toolbar = main.findViewById(R.id.userStickerToolbar);
        // Tab 1 is the Shape tab.
        toolbar.getTabViews().getTabAt(1).performClick();
        Panels.idle();
        ViewPager pager = toolbar.getViewPager();
        ShapeSettingView shapes = pager.findViewById(R.id.shapeSettingViewId);

        // thumbnails in the order 1, 3, 4, 5, ...: the fourth is the pentagon
        ((ViewGroup) shapes.findViewWithTag("shape_group")).getChildAt(3).performClick();
        // The fourth thumbnail sets shape 5, since the list skips 2.
        assertEquals(5, sticker.getShape());
        ((ViewGroup) shapes.findViewById(R.id.lineGroup)).getChildAt(3).performClick();
        // Line mode child 3 sets line style 3.
        assertEquals(3, sticker.getLineStyle());

        drag(shapes.findViewById(R.id.seekBarRoundedCorner), 0.5f);
        // The corner bar maps 0..max to a radius of 0..1.
        assertEquals(0.5f, sticker.getCornerRadius(), 0.01f);
        // the star bar maps 0..1 to a ratio of 0.1..1
        drag(shapes.findViewById(R.id.seekBarStarRadius), 0f);
        assertEquals(0.1f, sticker.getRatio(), 0.01f);
        // the two paper bars go together: widths -0.9..0, heights 0.1..1
        SeekBar paper2 = shapes.findViewById(R.id.seekBarPaperRadius2);
        // The second paper bar goes to max first, so the height ratio reads 1 once the width bar
        // moves.
        paper2.setProgress(paper2.getMax());
        drag(shapes.findViewById(R.id.seekBarPaperRadius), 0f);
        // Width bar at 0 gives a width ratio of -0.9.
        assertEquals(-0.9f, sticker.getWidthRatio(), 0.01f);
        assertEquals(1f, sticker.getHeightRatio(), 0.01f);

        // selecting the sticker again sets the bars of the line mode from it: 3 the paper pair, 0 the corner
        SeekBar corner = shapes.findViewById(R.id.seekBarRoundedCorner);
        // Both bars are zeroed, so only applyState can move them.
        paper2.setProgress(0);
        corner.setProgress(0);
        shapes.applyState(5, 3);
        // Tolerance 1 covers rounding between the ratio and the bar's progress.
        assertEquals(paper2.getMax(), paper2.getProgress(), 1);
        shapes.applyState(5, 0);
        // Line mode 0 sets the corner bar from the 0.5 radius, half the bar.
        assertEquals(corner.getMax() / 2, corner.getProgress(), 1);
    }

    /** A user drag to the given fraction of the bar. */
    private static void drag(SeekBar bar, float fraction) {
        // Fraction of the bar rounded to progress: 0.5 of a max of 100 gives 50.
        int progress = Math.round(fraction * bar.getMax());
        bar.setProgress(progress);
        // setProgress alone reports fromUser false, so the listener is called again with true, as
        // a user drag.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }
}
