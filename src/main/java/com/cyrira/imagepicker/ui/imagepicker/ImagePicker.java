/*
 * ImagePicker.with returns a builder whose setters each store one field and return the builder for
 * chaining. start copies five of those fields into extras of an intent for ImagePickerActivity and
 * launches it with startActivityForResult, so the picked images come back in the calling
 * activity's onActivityResult. The settings keys are visible only within this package, while the
 * request code and the result key are public for callers.
 */
package com.cyrira.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Entry point of the image picker: collects the settings and starts ImagePickerActivity for a result
 * under request code 100, carrying the chosen images as ArrayList&lt;Image&gt; under EXTRA_IMAGES.
 */
public class ImagePicker {
    /**
     * Callers check the request code in onActivityResult against this value to recognise the
     * picker's result.
     */
    public static final int RC_PICK_IMAGES = 100;
    public static final String EXTRA_IMAGES = "ImagePickerImages";
    static final String EXTRA_FOLDER_MODE = "ImagePickerFolderMode";
    static final String EXTRA_FOLDER_TITLE = "ImagePickerFolderTitle";
    static final String EXTRA_MULTIPLE_MODE = "ImagePickerMultipleMode";
    static final String EXTRA_MAX_SIZE = "ImagePickerMaxSize";
    static final String EXTRA_ALWAYS_SHOW_DONE = "ImagePickerAlwaysShowDone";

    public static ImagePickerBuilder with(Activity activity) {
        return new ImagePickerBuilder(activity);
    }

    public static class ImagePickerBuilder {
        private final Activity activity;
        private boolean folderMode;
        private boolean showCamera;
        private String folderTitle;
        /**
         * Multiple selection is on unless a caller turns it off.
         */
        private boolean multipleMode = true;
        private String adUnitId;
        /**
         * No selection limit unless one is set.
         */
        private int maxSize = Integer.MAX_VALUE;
        private boolean alwaysShowDoneButton;

        ImagePickerBuilder(Activity activity) {
            this.activity = activity;
        }

        public ImagePickerBuilder setFolderMode(boolean folderMode) {
            this.folderMode = folderMode;
            return this;
        }

        /**
         * Stored only: the picker screen offers no camera.
         */
        public ImagePickerBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public ImagePickerBuilder setFolderTitle(String folderTitle) {
            this.folderTitle = folderTitle;
            return this;
        }

        public ImagePickerBuilder setMultipleMode(boolean multipleMode) {
            this.multipleMode = multipleMode;
            return this;
        }

        /**
         * Stored only: the picker screen shows no ads.
         */
        public ImagePickerBuilder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public ImagePickerBuilder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public ImagePickerBuilder setAlwaysShowDoneButton(boolean alwaysShowDoneButton) {
            this.alwaysShowDoneButton = alwaysShowDoneButton;
            return this;
        }

        /**
         * Fields are read when start is called, so every setter has to run before it; later
         * changes do not reach the intent that was already sent.
         */
        public void start() {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_FOLDER_MODE, folderMode);
            // If setFolderTitle was never called, the title goes in as a null extra.
            intent.putExtra(EXTRA_FOLDER_TITLE, folderTitle);
            intent.putExtra(EXTRA_MULTIPLE_MODE, multipleMode);
            intent.putExtra(EXTRA_MAX_SIZE, maxSize);
            intent.putExtra(EXTRA_ALWAYS_SHOW_DONE, alwaysShowDoneButton);
            // Launched from the activity given to with, so the result returns to that activity.
            activity.startActivityForResult(intent, RC_PICK_IMAGES);
        }
    }
}
