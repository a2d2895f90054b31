package com.cyrira.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.imagepicker.model.Image;
import com.cyrira.sticker.StickerItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The Shape tab of a photo sticker: shape, line mode and bars reach the StickerItem. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShapeSettingViewTest {

    /** "Photo" → picker → one picked photo: a new StickerItem with its toolbar open. */
    private static StickerItem addPhotoSticker(MainActivity main) throws Exception {
        Image picked = new Image(9, "sticker.jpg", "/sdcard/sticker.jpg");
        assertEquals(Panels.picked(9, Color.YELLOW), picked.getUri());
        main.findViewById(R.id.defaultToolbar).findViewWithTag("Photo").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        ArrayList<Image> images = new ArrayList<>();
        images.add(picked);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
        Panels.idle();
        return (StickerItem) main.getActiveSticker();
    }

    @Test
    public void shapeLineAndBarsSetTheSelectedPhotoSticker() throws Exception {
        MainActivity main = Panels.open(3, 0, Color.GREEN);
        StickerItem sticker = addPhotoSticker(main);
        ViewPager pager = ((IconTextSmartTab) main.findViewById(R.id.userStickerToolbar)).getViewPager();
        pager.setCurrentItem(1);
        Panels.idle();
        ShapeSettingView shapes = pager.findViewById(R.id.shapeSettingViewId);

        // thumbnails in the order 1, 3, 4, 5, ...: the fourth is the pentagon
        ((ViewGroup) shapes.findViewWithTag("shape_group")).getChildAt(3).performClick();
        assertEquals(5, sticker.getShape());
        ((ViewGroup) shapes.findViewById(R.id.lineGroup)).getChildAt(3).performClick();
        assertEquals(3, sticker.getLineStyle());

        drag(shapes.findViewById(R.id.seekBarRoundedCorner), 0.5f);
        assertEquals(0.5f, sticker.getCornerRadius(), 0.01f);
        // the star bar maps 0..1 to a ratio of 0.1..1
        drag(shapes.findViewById(R.id.seekBarStarRadius), 0f);
        assertEquals(0.1f, sticker.getRatio(), 0.01f);
        // the two paper bars go together: widths -0.9..0, heights 0.1..1
        SeekBar paper2 = shapes.findViewById(R.id.seekBarPaperRadius2);
        paper2.setProgress(paper2.getMax());
        drag(shapes.findViewById(R.id.seekBarPaperRadius), 0f);
        assertEquals(-0.9f, sticker.getWidthRatio(), 0.01f);
        assertEquals(1f, sticker.getHeightRatio(), 0.01f);
    }

    /** A user drag to the given fraction of the bar. */
    private static void drag(SeekBar bar, float fraction) {
        int progress = Math.round(fraction * bar.getMax());
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }
}
