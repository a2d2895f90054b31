package imagepicker;

import com.cyrira.artloveframe.R;

/**
 * String resources of the image picker.
 */
public final class PickerStrings {
    /**
     * Resource id, not text; resolve it with getString before showing it.
     */
    public static final int errorNoCamera = R.string.picker_error_no_camera;
}
