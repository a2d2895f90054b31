/*
 * Base activity that wraps the image picker. Callers pick single or multiple mode and a limit, the
 * callback is kept in pickerCallback, and onActivityResult turns the picked images into strings
 * for onOptions, or calls onClear on cancel. pickPhotos and pickPhotosCount send results to the
 * onImagesPicked and onPickCancelled hooks, which do nothing unless a subclass overrides them.
 */
package com.cyrira.artloveframe;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import app.drawing.StringArrayCallback;

import com.cyrira.imagepicker.model.Image;
import com.cyrira.imagepicker.ui.imagepicker.ImagePicker;
import com.cyrira.imagepicker.ui.imagepicker.ImagePicker.ImagePickerBuilder;

import java.util.ArrayList;

public abstract class MediaActivity extends BaseActivity {
    /**
     * Holds one pending callback; starting another picker replaces it.
     */
    StringArrayCallback pickerCallback;

    public void startImagePicker(boolean multiImages, StringArrayCallback callback, int pickLimit) {
        this.pickerCallback = callback;
        // When ads are removed, an empty ad unit id is passed to the picker.
        String adUnitId = isRemoveAds() ? "" : "ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN";
        ImagePickerBuilder iPBuilder = ImagePicker.with(this);
        iPBuilder.setFolderMode(true);
        iPBuilder.setShowCamera(false);
        iPBuilder.setFolderTitle("Album");
        iPBuilder.setMultipleMode(multiImages);
        iPBuilder.setAdUnitId(adUnitId);
        iPBuilder.setMaxSize(pickLimit);
        iPBuilder.setAlwaysShowDoneButton(true);
        iPBuilder.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ImagePicker.RC_PICK_IMAGES) {
            // An OK result is handled only if data and a callback are present; a null image list
            // produces no callback.
            if (resultCode == RESULT_OK && data != null && pickerCallback != null) {
                ArrayList<Image> images = data.getParcelableArrayListExtra(ImagePicker.EXTRA_IMAGES);
                if (images != null) {
                    String[] imagePaths = new String[images.size()];
                    // On Android 10 (API 29) and later each entry is the image's content URI
                    // string; earlier versions use the file path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        for (int i = 0; i < images.size(); i++) {
                            imagePaths[i] = String.valueOf(images.get(i).getUri());
                        }
                    } else {
                        for (int i = 0; i < images.size(); i++) {
                            imagePaths[i] = images.get(i).getPath();
                        }
                    }
                    pickerCallback.onOptions(imagePaths);
                }
            } else if (resultCode == RESULT_CANCELED && pickerCallback != null) {
                pickerCallback.onClear();
            }
        }
        // super is called for every request code, so other results still reach the base handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void pickPhotosCount(int photoCount) {
        // Single mode is used only for a count of 1. For example, 4 gives multiple mode with a
        // maximum of four.
        startImagePicker(photoCount > 1, new StringArrayCallback() {
            @Override
            public void onClear() {
                onPickCancelled();
            }

            @Override
            public void onOptions(String[] imagePaths) {
                onImagesPicked(imagePaths);
            }
        }, photoCount);
    }

    public void pickPhotos(boolean multiImages) {
        startImagePicker(multiImages, new StringArrayCallback() {
            @Override
            public void onClear() {
                onPickCancelled();
            }

            @Override
            public void onOptions(String[] imagePaths) {
                onImagesPicked(imagePaths);
            }
        }, 9);
    }

    public void pickPhotosWithListener(boolean multiImages, StringArrayCallback pickerCallback) {
        startImagePicker(multiImages, pickerCallback, 9);
    }

    protected void onImagesPicked(String[] imagePaths){

    }

    protected void onPickCancelled() {

    }
}
