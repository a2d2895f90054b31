/*
 * Builds the fixed preset looks by index. Most presets chain several GPUImage colour filters in a
 * GPUImageFilterGroup, which applies them in list order. Kelvin, Monochrome, Cool, Warm and
 * Smoothtoon are single filters returned without a group. The group, sepia and vignette helpers
 * exist only so each case stays one line.
 */
package photo.filters;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

import java.util.Arrays;

/**
 * The preset looks of R.array.filter_list_name, by index in that array (1..24; 0 is "Normal",
 * which the caller handles). Each is built from GPUImage colour filters.
 */
public class FilterPresets {

    /**
     * An index outside the presets gives the pass-through filter.
     */
    public static GPUImageFilter createFilter(Context context, int index) {
        // Each call builds new filter objects, so presets never share state between uses. The
        // index must match the position of the name in R.array.filter_list_name, because the case
        // comments are the only link to it.
        switch (index) {
            case 1: // Amaro
                return group(new GPUImageBrightnessFilter(0.05f), new GPUImageContrastFilter(1.1f), new GPUImageSaturationFilter(1.3f));
            case 2: // Mayfair
                return group(new GPUImageRGBFilter(1.05f, 1f, 0.95f), new GPUImageSaturationFilter(1.1f), vignette(0.5f));
            case 3: // Rise
                return group(new GPUImageRGBFilter(1.08f, 1.03f, 0.92f), new GPUImageBrightnessFilter(0.05f), new GPUImageContrastFilter(0.9f));
            case 4: // Hudson
                return group(new GPUImageRGBFilter(0.9f, 1f, 1.15f), new GPUImageContrastFilter(1.2f), vignette(0.4f));
            case 5: // Valencia
                return group(sepia(0.2f), new GPUImageRGBFilter(1.08f, 1f, 0.9f), new GPUImageContrastFilter(0.9f));
            case 6: // XPro
                return group(new GPUImageContrastFilter(1.3f), new GPUImageSaturationFilter(1.2f), vignette(0.3f));
            case 7: // Sierra
                return group(new GPUImageContrastFilter(0.85f), new GPUImageBrightnessFilter(0.05f), new GPUImageSaturationFilter(0.8f));
            case 8: // Willow
                // The tint comes after the grayscale step, so the grey image is warmed. In the
                // reverse order, grayscale would remove the tint.
                return group(new GPUImageGrayscaleFilter(), new GPUImageRGBFilter(1.05f, 1f, 0.95f));
            case 9: // Lofi
                return group(new GPUImageContrastFilter(1.4f), new GPUImageSaturationFilter(1.4f));
            case 10: // Earlybird
                return group(sepia(0.4f), new GPUImageContrastFilter(0.9f), vignette(0.4f));
            case 11: // Sutro
                return group(new GPUImageRGBFilter(1f, 0.9f, 1.05f), new GPUImageSaturationFilter(0.7f), new GPUImageBrightnessFilter(-0.1f), vignette(0.3f));
            case 12: // Toaster
                return group(new GPUImageRGBFilter(1.2f, 1f, 0.8f), new GPUImageContrastFilter(1.1f), vignette(0.3f));
            case 13: // Brannan
                return group(sepia(0.3f), new GPUImageContrastFilter(1.4f), new GPUImageSaturationFilter(0.8f));
            case 14: // Inkwell
                return group(new GPUImageGrayscaleFilter(), new GPUImageContrastFilter(1.2f));
            case 15: // Walden
                return group(new GPUImageRGBFilter(1f, 1.05f, 0.85f), new GPUImageBrightnessFilter(0.1f), new GPUImageSaturationFilter(0.9f));
            case 16: // Hefe
                return group(new GPUImageRGBFilter(1.05f, 1f, 0.95f), new GPUImageContrastFilter(1.2f), new GPUImageSaturationFilter(1.2f), vignette(0.4f));
            case 17: // Nashville
                return group(new GPUImageRGBFilter(1.1f, 0.95f, 1.05f), new GPUImageContrastFilter(1.1f), new GPUImageBrightnessFilter(0.05f));
            case 18: // Kelvin
                // A lone filter needs no group. Kelvin, Cool and Warm differ only in temperature
                // (7500, 4000 and 6500), all with a tint of 0.
                return new GPUImageWhiteBalanceFilter(7500f, 0f);
            case 19: // Monochrome
                return new GPUImageMonochromeFilter();
            case 20: // Vintage
                return group(sepia(0.8f), vignette(0.3f));
            case 21: // Cool
                return new GPUImageWhiteBalanceFilter(4000f, 0f);
            case 22: // Warm
                return new GPUImageWhiteBalanceFilter(6500f, 0f);
            case 23: // Smoothtoon
                return new GPUImageSmoothToonFilter();
            case 24: // Noir
                return group(new GPUImageGrayscaleFilter(), new GPUImageContrastFilter(1.6f), vignette(0.3f));
            // Index 0 ("Normal") and any index past 24 give the base filter, which draws the image
            // unchanged.
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * Arrays.asList wraps the varargs array, so the list order is exactly the argument order and
     * sets the order in which the filters are applied.
     */
    private static GPUImageFilter group(GPUImageFilter... filters) {
        return new GPUImageFilterGroup(Arrays.asList(filters));
    }

    private static GPUImageFilter sepia(float intensity) {
        return new GPUImageSepiaToneFilter(intensity);
    }

    private static GPUImageFilter vignette(float start) {
        // A black vignette centred on the image that fades in from start and ends at 0.85. Here
        // the end is 0.85 where FilterFactory uses 0.75, so the presets' vignettes reach further
        // out.
        return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, start, 0.85f);
    }
}
