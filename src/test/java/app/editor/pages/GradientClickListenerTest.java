/*
 * Checks the gradient tile list that FilterFragment.loadGradients puts into a RecyclerView inside
 * a SelectColorView: a tapped tile reports through the view's EditorListener handler. A recording
 * listener logs a label for each callback and keeps the colour array of the last gradient call.
 * tap() binds a holder for a position and clicks it without laying the list out.
 */
package app.editor.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drawing.EditorListener;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.SelectColorView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The Gradient page of a colour panel: each tile applies the gradient of its place in the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GradientClickListenerTest {
    /**
     * Callback labels in call order, compared as a whole list after the taps.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Colours from the latest linear or radial gradient callback; null until one arrives.
     */
    private int[] colors;

    /**
     * Maps each EditorListener callback to a label: onFilterChanged counts as a linear gradient
     * and onColorsChanged as a radial one.
     */
    private final EditorListener recorder = new EditorListener() {
        @Override public void onSourceChanged(Bitmap sourceImage) { calls.add("source"); }
        @Override public void onResultChanged(Bitmap finalImage) { calls.add("result"); }
        @Override public void onReset() { calls.add("reset"); }
        @Override public void onColorSelected(int color) { calls.add("solid"); }
        @Override public void onFilterChanged(boolean newImage, boolean reset, int[] intArgs, float[] floatArgs, int size) {
            calls.add("linear");
            colors = intArgs;
        }
        @Override public void onColorsChanged(int[] c, float[] floats) {
            calls.add("radial");
            colors = c;
        }
    };

    /**
     * Creates and binds a fresh holder for the position instead of looking one up, so the click
     * works on a list that was never measured or laid out.
     */
    private void tap(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /** With "none" first (gradients may be cleared), tile 2 is gradient 1, not gradient 2. */
    @Test
    public void tilesPastTheNoneTileApplyTheGradientOfTheirPlace() throws IOException {
        MainActivity main = Editor.openArtCollage();
        SelectColorView colorView = new SelectColorView(main);
        colorView.showTabs(main.getSupportFragmentManager(), R.id.gridColorViewPagerId, true, false);
        colorView.setHandler(recorder);
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        // The list goes inside the colour view before loadGradients fills it.
        colorView.addView(list);
        FilterFragment.loadGradients(main, list);

        // Tile 0 must report only a reset and tile 2 a single radial gradient; any linear or solid
        // callback would break the list comparison.
        tap(list, 0);
        tap(list, 2);
        assertEquals(List.of("reset", "radial"), calls);
        // Three reds from light to dark, the colours of the gradient at tile 2.
        assertArrayEquals(new int[]{Color.rgb(255, 166, 166), Color.rgb(255, 48, 48), Color.rgb(222, 0, 0)}, colors);
    }
}
