/*
 * Re-exports the app's generated R ids as constants of this package, so picker code refers to them
 * through one class.
 */
package app.picker.res;

import com.cyrira.artloveframe.R;

/**
 * View ids of the picker's item layouts.
 */
public final class PickerIds {
    public static final int imageThumbnail = R.id.picker_image_thumbnail;
    public static final int imageOverlay = R.id.picker_image_overlay;
    public static final int imageBadge = R.id.picker_image_badge;
    public static final int folderThumbnail = R.id.picker_folder_thumbnail;
    public static final int folderTitle = R.id.picker_folder_title;
    public static final int folderCount = R.id.picker_folder_count;
}
