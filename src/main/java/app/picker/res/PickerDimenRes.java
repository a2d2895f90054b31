/*
 * Holds a fixed dimension resource id for grid spacing as a compile-time constant.
 */
package app.picker.res;

public final class PickerDimenRes {

    public static final int gridSpacing            = 2131165362;
}
