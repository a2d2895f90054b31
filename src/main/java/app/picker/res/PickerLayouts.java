package app.picker.res;

import com.cyrira.artloveframe.R;

/**
 * Item layouts of the picker's adapters.
 */
public final class PickerLayouts {
    /**
     * Picker adapters take layouts from here rather than from R.
     */
    public static final int imageItem = R.layout.picker_item_image;
    public static final int folderItem = R.layout.picker_item_folder;
}
