package app.picker.res;

/**
 * Constants for quick access to some of the resources of this app
 */
public final class PickerIconRes {

    /**
     * Raw generated resource id; it only holds for the build that produced it.
     */
    public static final int pickerIcon             = 2131230959;
}
