/*
 * Handles taps on the category shape grid. A tap on either add-more tile opens the download-more
 * offer built from the full shape list. Any other tile is logged, then opened in the editor: at
 * once if it is a bundled asset, or after ensureFileAvailable hands a path to
 * CategoryDownloadCallback, which reads this listener's activity, folder and category fields.
 */
package com.cyrira.artloveframe;

import android.view.View;
import android.widget.AdapterView;

import app.drawing.FolderItem;
import app.drawing.ShapeGroup;
import app.util.FileUtils;

import java.util.ArrayList;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final SelectCategoryPhotoActivity activity;
    /**
     * Grid entries in adapter order, including the add-more tile at both ends when shapes remain
     * locked, so positions match the grid.
     */
    final ArrayList items;
    final FolderItem category;
    /**
     * The category's full shape list, which downloadCategoryPhotos slices to pick the next page.
     */
    final ArrayList allItems;
    final String folder;

    CategoryItemClickListener(SelectCategoryPhotoActivity activity, ArrayList items, FolderItem category, ArrayList allItems, String folder) {
        this.activity = activity;
        this.items = items;
        this.category = category;
        this.allItems = allItems;
        this.folder = folder;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (((ShapeGroup) items.get(i)).large.equals("file:///android_asset/Shape/btn_addmore.png")) {
            activity.downloadCategoryPhotos(category, allItems, false, null);
            return;
        }
        String shapeUri = ((ShapeGroup) items.get(i)).large;
        activity.logAnalyticsEvent("use_sticker", "frame", FileUtils.getFileNameWithExt(shapeUri));
        if (shapeUri.contains("file:///android_asset")) {
            activity.launchMainActivity(folder, shapeUri, category);
        } else {
            activity.ensureFileAvailable(shapeUri, new CategoryDownloadCallback(this));
        }
    }
}
