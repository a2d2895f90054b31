/*
 * Checks FilterFactory, which the advanced filter tab uses. Its catalog maps each display name to
 * a FilterType, and createFilter builds a GPUImage filter for a type. FilterIntensity wraps a
 * filter and drives its strength from a progress value. The tests walk every catalog name,
 * requiring a distinct type and a non-null filter for each, then check the intensity mapping on
 * filters with and without a range.
 */
package imagefilter.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The advanced filter tab: catalog names, their filters and the intensity bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyCatalogNameGivesItsOwnFilterType() {
        FilterFactory.FilterCatalog catalog = FilterFactory.getCatalog();
        assertEquals("None", catalog.names.get(0));
        assertEquals(FilterFactory.FilterType.NONE, catalog.getFilterType("None"));
        // A name outside the catalog falls back to NONE rather than failing.
        assertEquals(FilterFactory.FilterType.NONE, catalog.getFilterType("no such filter"));
        // AdvanceFilterView.PREMIUM_FILTERS must be catalog names
        assertTrue(catalog.names.containsAll(java.util.Arrays.asList("Hue", "Sketch", "Saturation")));

        Set<FilterFactory.FilterType> types = new HashSet<>();
        for (String name : catalog.names) {
            FilterFactory.FilterType type = catalog.getFilterType(name);
            // Set.add returns false for a type already seen, so two names sharing one type fail
            // here with the name as the message.
            assertTrue(name, types.add(type));
            assertNotNull(name, FilterFactory.createFilter(context, type));
        }
        // No duplicates and a size equal to the enum's together mean that some name reaches every
        // FilterType.
        assertEquals(FilterFactory.FilterType.values().length, types.size());
        // BlurUtils casts this one
        assertTrue(FilterFactory.createFilter(context, FilterFactory.FilterType.GAUSSIAN_BLUR) instanceof GPUImageGaussianBlurFilter);
    }

    @Test
    public void intensityMapsProgressOntoTheFilterRangeWhereThereIsOne() {
        GPUImageFilter emboss = FilterFactory.createFilter(context, FilterFactory.FilterType.EMBOSS);
        FilterFactory.FilterIntensity intensity = new FilterFactory.FilterIntensity(emboss);
        assertTrue(intensity.hasIntensity());
        // For emboss, both checks fit progress scaled linearly onto 0..4: 50 gives 2 and 100 gives
        // 4.
        intensity.setIntensity(50);
        assertEquals(2f, ((GPUImageEmbossFilter) emboss).getIntensity(), 1e-6);
        intensity.setIntensity(100);
        assertEquals(4f, ((GPUImageEmbossFilter) emboss).getIntensity(), 1e-6);

        assertTrue(new FilterFactory.FilterIntensity(FilterFactory.createFilter(context, FilterFactory.FilterType.HUE)).hasIntensity());
        FilterFactory.FilterIntensity sketch = new FilterFactory.FilterIntensity(
                FilterFactory.createFilter(context, FilterFactory.FilterType.SKETCH));
        // Sketch has no intensity, and calling setIntensity on it anyway must not throw.
        assertFalse(sketch.hasIntensity());
        sketch.setIntensity(30);
    }
}
