/*
 * Checks two pages of the text toolbar, TextStylePageFragment at positions 4 and 7, against a
 * TextSticker added to the editor. The stroke page's switch and bar set the sticker's outline
 * width, scaled to 40 at the bar's maximum. The border page's switch and bar set its stroke width
 * as the bar's fraction of its maximum. Each switch changes only its own width, and
 * updateControlValues reads the outline back into the stroke bar.
 */
package app.editor.pages;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.sticker.TextSticker;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The text toolbar's Stroke tab (4) outlines the letters; its Border tab (7) frames the sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextStylePageFragmentTest {
    /**
     * Builds the page at the position, attaches it at once with commitNow and returns its view;
     * the tag keeps each position's fragment distinct.
     */
    private static View page(MainActivity main, int position) {
        Fragment page = FragmentPagerItem.of("", TextStylePageFragment.class).instantiate(main, position);
        main.getSupportFragmentManager().beginTransaction().add(page, "text" + position).commitNow();
        return page.getView();
    }

    @Test
    public void strokeTabSetsTheOutlineAndBorderTabTheBorder() throws IOException {
        MainActivity main = Editor.openArtCollage();
        TextSticker text = new TextSticker(main, Typeface.DEFAULT);
        main.getStickerView().addSticker(text);

        View stroke = page(main, 4);
        // The stroke page reuses the shadow bar and switch ids.
        SeekBar strokeBar = stroke.findViewById(R.id.seekBarShadow);
        ((SwitchCompat) stroke.findViewById(R.id.switchShadow)).setChecked(true);
        // Expected outline: bar progress over its maximum, times 40, so a bar at half gives 20.
        float outline = 40f * strokeBar.getProgress() / strokeBar.getMax();
        assertEquals(outline, text.getOutlineWidth(), 0.001f);
        // Turning the outline on leaves the border width at 0.
        assertEquals(0f, text.getStrokeWidth(), 0f);

        View border = page(main, 7);
        SeekBar borderBar = border.findViewById(R.id.seekBarStroke);
        ((SwitchCompat) border.findViewById(R.id.switchStroke)).setChecked(true);
        // The border width is the bar's fraction with no scaling, 0.5 at half.
        assertEquals(1f * borderBar.getProgress() / borderBar.getMax(), text.getStrokeWidth(), 0.001f);
        // The outline set on the other page is unchanged.
        assertEquals(outline, text.getOutlineWidth(), 0.001f);

        // switching the stroke off takes the outline away and leaves the border
        ((SwitchCompat) stroke.findViewById(R.id.switchShadow)).setChecked(false);
        assertEquals(0f, text.getOutlineWidth(), 0f);
        assertEquals(1f * borderBar.getProgress() / borderBar.getMax(), text.getStrokeWidth(), 0.001f);
    }

    @Test
    public void refreshShowsTheOutlineOnTheStrokeTab() throws IOException {
        MainActivity main = Editor.openArtCollage();
        TextSticker text = new TextSticker(main, Typeface.DEFAULT);
        main.getStickerView().addSticker(text);
        // An outline of 20 is half of the 40 maximum.
        text.setOutlineWidth(20f);
        View stroke = page(main, 4);
        // updateControlValues searches a ViewPager, so the page view is placed in one.
        ViewPager pager = new ViewPager(main);
        pager.addView(stroke);

        TextStylePageFragment.updateControlValues(pager, 4);
        SeekBar strokeBar = stroke.findViewById(R.id.seekBarShadow);
        // 20 of 40 puts the bar at half its maximum, rounded to a whole step.
        assertEquals(Math.round(0.5f * strokeBar.getMax()), strokeBar.getProgress());
    }
}
