/*
 * Checks that FilterPresets.createFilter and the filter_list_name string array agree by index.
 * Each named item from 1 on must give a filter of its own class, and two named items must give
 * their expected GPUImage classes. Indexes outside the list must give the plain GPUImageFilter.
 */
package photo.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cyrira.artloveframe.R;

import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The preset filter tab: filter_list_name and the presets share one index order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterPresetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachNamedItemHasItsPresetAtTheSameIndex() {
        List<String> names = Arrays.asList(context.getResources().getStringArray(R.array.filter_list_name));
        assertEquals("Normal", names.get(0));
        // the editor opens items 4 and 23; FilterView locks these five by name
        assertTrue(names.size() >= 24);
        assertTrue(names.containsAll(Arrays.asList("Hudson", "Earlybird", "Monochrome", "Smoothtoon", "Brannan")));

        // Index 0, Normal, is not checked. Every other item must give a subclass, because getClass
        // compares the exact class.
        for (int i = 1; i < names.size(); i++) {
            assertNotEquals(names.get(i), GPUImageFilter.class, FilterPresets.createFilter(context, i).getClass());
        }
        // indexOf finds each item by name, so these two checks hold wherever the items sit in the
        // list.
        assertTrue(FilterPresets.createFilter(context, names.indexOf("Monochrome")) instanceof GPUImageMonochromeFilter);
        assertTrue(FilterPresets.createFilter(context, names.indexOf("Smoothtoon")) instanceof GPUImageSmoothToonFilter);
        // past the list (or -1 for an unknown name): the pass-through filter
        assertEquals(GPUImageFilter.class, FilterPresets.createFilter(context, names.size()).getClass());
        assertEquals(GPUImageFilter.class, FilterPresets.createFilter(context, -1).getClass());
    }
}
