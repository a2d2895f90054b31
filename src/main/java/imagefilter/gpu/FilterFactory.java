/*
 * Gathers the advanced GPU filters in three parts that share only the FilterType enum. getCatalog
 * lists each type's title in declaration order, and FilterCatalog.getFilterType maps a shown title
 * back to its type. createFilter builds a new GPUImage filter for a type with fixed starting
 * values. FilterIntensity is built later around such a filter, picks the setter for the filter's
 * main parameter with a value range, and turns a 0..100 progress into a value in that range. The
 * intensity never reads the filter's current value, so the starting values from createFilter stay
 * until the first setIntensity call.
 */
package imagefilter.gpu;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The advanced GPU filters: their catalog (names shown with AdvanceFilter/&lt;name&gt;.jpg thumbs),
 * a factory per type, and the intensity control of the filters that have one.
 */
public class FilterFactory {

    /**
     * Declaration order is the catalog's display order. Most titles match the constant's name, but
     * HIGHLIGHT_SHADOW is "Shadows", GAUSSIAN_BLUR is "Blur" and SOBEL_EDGE is "Edge", so a title
     * must be looked up through getFilterType and never through valueOf.
     */
    public enum FilterType {
        NONE("None"), CONTRAST("Contrast"), BRIGHTNESS("Brightness"), SATURATION("Saturation"), HUE("Hue"),
        EXPOSURE("Exposure"), GAMMA("Gamma"), SHARPEN("Sharpen"), SEPIA("Sepia"), GRAYSCALE("Grayscale"),
        INVERT("Invert"), EMBOSS("Emboss"), POSTERIZE("Posterize"), PIXELATION("Pixelation"), VIGNETTE("Vignette"),
        TOON("Toon"), SKETCH("Sketch"), HAZE("Haze"), HIGHLIGHT_SHADOW("Shadows"), WHITE_BALANCE("WhiteBalance"),
        VIBRANCE("Vibrance"), CROSSHATCH("Crosshatch"), HALFTONE("Halftone"), SWIRL("Swirl"), SOLARIZE("Solarize"),
        BULGE("Bulge"), GLASS_SPHERE("GlassSphere"), ZOOM_BLUR("ZoomBlur"), GAUSSIAN_BLUR("Blur"),
        MONOCHROME("Monochrome"), CGA("CGA"), SOBEL_EDGE("Edge"), FALSE_COLOR("FalseColor");

        /**
         * The shown name, and also the stem of the AdvanceFilter/<title>.jpg thumbnail. All titles
         * are distinct, which keeps the reverse lookup one-to-one.
         */
        final String title;

        FilterType(String title) {
            this.title = title;
        }
    }

    /**
     * The catalog in display order; every type has one name.
     */
    public static FilterCatalog getCatalog() {
        // A new catalog is built on each call, so a caller that changes names does not change what
        // later calls return.
        FilterCatalog catalog = new FilterCatalog();
        for (FilterType type : FilterType.values()) {
            catalog.names.add(type.title);
        }
        return catalog;
    }

    /**
     * A new filter of the type with its default settings; NONE gives the pass-through filter.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        // Each call returns a new instance, so two stickers or previews never share a filter's
        // parameters. Types not listed here, such as NONE, go to the default branch.
        switch (type) {
            case CONTRAST: return new GPUImageContrastFilter(1.5f);
            case BRIGHTNESS: return new GPUImageBrightnessFilter(0.2f);
            case SATURATION: return new GPUImageSaturationFilter(1.5f);
            case HUE: return new GPUImageHueFilter(90f);
            case EXPOSURE: return new GPUImageExposureFilter(0.5f);
            case GAMMA: return new GPUImageGammaFilter(1.5f);
            case SHARPEN: return new GPUImageSharpenFilter(1f);
            case SEPIA: return new GPUImageSepiaToneFilter();
            case GRAYSCALE: return new GPUImageGrayscaleFilter();
            case INVERT: return new GPUImageColorInvertFilter();
            case EMBOSS: return new GPUImageEmbossFilter();
            case POSTERIZE: return new GPUImagePosterizeFilter();
            case PIXELATION: return new GPUImagePixelationFilter();
            // Centred at (0.5, 0.5) with a black colour, a start of 0.3 and an end of 0.75.
            // FilterIntensity's vignette range tops out at that same 0.75.
            case VIGNETTE: return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f);
            case TOON: return new GPUImageToonFilter();
            case SKETCH: return new GPUImageSketchFilter();
            case HAZE: return new GPUImageHazeFilter();
            case HIGHLIGHT_SHADOW: return new GPUImageHighlightShadowFilter(0.5f, 1f);
            case WHITE_BALANCE: return new GPUImageWhiteBalanceFilter(6000f, 0f);
            case VIBRANCE: return new GPUImageVibranceFilter(0.6f);
            case CROSSHATCH: return new GPUImageCrosshatchFilter();
            case HALFTONE: return new GPUImageHalftoneFilter();
            case SWIRL: return new GPUImageSwirlFilter();
            case SOLARIZE: return new GPUImageSolarizeFilter();
            case BULGE: return new GPUImageBulgeDistortionFilter();
            case GLASS_SPHERE: return new GPUImageGlassSphereFilter();
            case ZOOM_BLUR: return new GPUImageZoomBlurFilter();
            case GAUSSIAN_BLUR: return new GPUImageGaussianBlurFilter();
            case MONOCHROME: return new GPUImageMonochromeFilter();
            case CGA: return new GPUImageCGAColorspaceFilter();
            case SOBEL_EDGE: return new GPUImageSobelEdgeDetectionFilter();
            case FALSE_COLOR: return new GPUImageFalseColorFilter();
            // The base GPUImageFilter draws the image unchanged.
            default: return new GPUImageFilter();
        }
    }

    /**
     * Holds the titles as a public mutable list. The lookup below walks the enum and not this
     * list, so editing the list does not change the types it finds.
     */
    public static class FilterCatalog {
        public final List<String> names = new ArrayList<>();

        /**
         * The type shown under the name; a name not in the catalog gives NONE.
         */
        public FilterType getFilterType(String name) {
            // A linear search by title. A null name never equals a title, so it also falls through
            // to NONE, the same as an unknown name.
            for (FilterType type : FilterType.values()) {
                if (type.title.equals(name)) return type;
            }
            return FilterType.NONE;
        }
    }

    /**
     * Maps a progress of 0..100 onto the filter's main parameter; filters without one (grayscale,
     * invert, sketch, ...) have no intensity.
     */
    public static class FilterIntensity {
        /**
         * One float parameter of one filter, bound to that filter instance by a method reference
         * or a lambda.
         */
        private interface Setter {
            void set(float value);
        }

        /**
         * Null means the filter has no intensity. min and max are then left at 0 and are never
         * read.
         */
        private Setter setter;
        private float min;
        private float max;

        /**
         * Only the first matching instanceof branch runs, so if one listed filter class extended
         * another, its branch would have to come before its parent's branch. Filters matching no
         * branch, such as grayscale, invert, sketch, CGA, false colour and the pass-through
         * filter, keep a null setter.
         */
        public FilterIntensity(final GPUImageFilter filter) {
            if (filter instanceof GPUImageSepiaToneFilter) {
                use(((GPUImageSepiaToneFilter) filter)::setIntensity, 0f, 2f);
            } else if (filter instanceof GPUImageContrastFilter) {
                use(((GPUImageContrastFilter) filter)::setContrast, 0f, 2f);
            } else if (filter instanceof GPUImageBrightnessFilter) {
                use(((GPUImageBrightnessFilter) filter)::setBrightness, -1f, 1f);
            } else if (filter instanceof GPUImageSaturationFilter) {
                use(((GPUImageSaturationFilter) filter)::setSaturation, 0f, 2f);
            } else if (filter instanceof GPUImageHueFilter) {
                use(((GPUImageHueFilter) filter)::setHue, 0f, 360f);
            } else if (filter instanceof GPUImageExposureFilter) {
                use(((GPUImageExposureFilter) filter)::setExposure, -2f, 2f);
            } else if (filter instanceof GPUImageGammaFilter) {
                use(((GPUImageGammaFilter) filter)::setGamma, 0f, 3f);
            } else if (filter instanceof GPUImageSharpenFilter) {
                use(((GPUImageSharpenFilter) filter)::setSharpness, -4f, 4f);
            } else if (filter instanceof GPUImageEmbossFilter) {
                use(((GPUImageEmbossFilter) filter)::setIntensity, 0f, 4f);
            } else if (filter instanceof GPUImagePosterizeFilter) {
                final GPUImagePosterizeFilter posterize = (GPUImagePosterizeFilter) filter;
                // Colour levels are whole numbers, so the mapped value is rounded. For example,
                // progress 50 gives 1 + 49 × 0.5 = 25.5, which is set as 26.
                use(v -> posterize.setColorLevels(Math.round(v)), 1f, 50f);
            } else if (filter instanceof GPUImagePixelationFilter) {
                use(((GPUImagePixelationFilter) filter)::setPixel, 1f, 100f);
            } else if (filter instanceof GPUImageVignetteFilter) {
                // Only the start of the fade moves. At 100 it reaches 0.75, the end that
                // createFilter gives, which makes the vignette vanish.
                use(((GPUImageVignetteFilter) filter)::setVignetteStart, 0f, 0.75f);
            } else if (filter instanceof GPUImageToonFilter) {
                use(((GPUImageToonFilter) filter)::setThreshold, 0f, 1f);
            } else if (filter instanceof GPUImageHazeFilter) {
                use(((GPUImageHazeFilter) filter)::setDistance, -0.3f, 0.3f);
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                use(((GPUImageHighlightShadowFilter) filter)::setShadows, 0f, 1f);
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                use(((GPUImageWhiteBalanceFilter) filter)::setTemperature, 2000f, 8000f);
            } else if (filter instanceof GPUImageVibranceFilter) {
                use(((GPUImageVibranceFilter) filter)::setVibrance, -1.2f, 1.2f);
            } else if (filter instanceof GPUImageCrosshatchFilter) {
                use(((GPUImageCrosshatchFilter) filter)::setCrossHatchSpacing, 0.01f, 0.06f);
            } else if (filter instanceof GPUImageHalftoneFilter) {
                use(((GPUImageHalftoneFilter) filter)::setFractionalWidthOfAPixel, 0.005f, 0.05f);
            } else if (filter instanceof GPUImageSwirlFilter) {
                use(((GPUImageSwirlFilter) filter)::setAngle, 0f, 2f);
            } else if (filter instanceof GPUImageSolarizeFilter) {
                use(((GPUImageSolarizeFilter) filter)::setThreshold, 0f, 1f);
            } else if (filter instanceof GPUImageBulgeDistortionFilter) {
                use(((GPUImageBulgeDistortionFilter) filter)::setScale, -1f, 1f);
            } else if (filter instanceof GPUImageGlassSphereFilter) {
                use(((GPUImageGlassSphereFilter) filter)::setRadius, 0f, 1f);
            } else if (filter instanceof GPUImageZoomBlurFilter) {
                use(((GPUImageZoomBlurFilter) filter)::setBlurSize, 0f, 2.5f);
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                use(((GPUImageGaussianBlurFilter) filter)::setBlurSize, 0f, 4f);
            } else if (filter instanceof GPUImageMonochromeFilter) {
                use(((GPUImageMonochromeFilter) filter)::setIntensity, 0f, 1f);
            } else if (filter instanceof GPUImageSobelEdgeDetectionFilter) {
                use(((GPUImageSobelEdgeDetectionFilter) filter)::setLineSize, 0f, 5f);
            }
        }

        /**
         * Called at most once per instance, from the constructor, so the setter and its range are
         * fixed for the object's lifetime.
         */
        private void use(Setter setter, float min, float max) {
            this.setter = setter;
            this.min = min;
            this.max = max;
        }

        /**
         * Lets the caller hide the intensity control for filters without a mapped parameter.
         */
        public boolean hasIntensity() {
            return setter != null;
        }

        /**
         * 0 gives the low end of the range, 100 the high end; nothing happens without an intensity.
         */
        public void setIntensity(int progress) {
            if (setter != null) {
                // A linear map with no clamping. For brightness (-1..1), progress 50 gives -1 + 2
                // × 50 / 100 = 0, and progress 150 would give 2. Dividing by 100f keeps the
                // arithmetic in float, so no step is lost to integer division.
                setter.set(min + (max - min) * progress / 100f);
            }
        }
    }
}
