/*
 * Handles taps on the photo grid built by SelectPhotoActivity.showPhotoGrid. Either add-more tile
 * asks the activity for the next page, passing the title text and the activity's full photos list.
 * Other tiles are logged and opened in the editor: straight away for bundled assets, or through
 * PhotoSelectionCallback, which fetches the shape and then its mask if one is set.
 */
package com.cyrira.artloveframe;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.drawing.ShapeGroup;
import app.util.FileUtils;

import java.util.ArrayList;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final SelectPhotoActivity activity;
    final ArrayList items;
    final String folder;

    PhotoItemClickListener(SelectPhotoActivity activity, ArrayList items, String folder) {
        this.activity = activity;
        this.items = items;
        this.folder = folder;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        TextView txtTitle = (TextView) activity.findViewById(R.id.txtTitle);
        if (((ShapeGroup) items.get(i)).large.equals("file:///android_asset/Shape/btn_addmore.png")) {
            activity.loadMorePhotos(folder, txtTitle.getText().toString(), activity.photos);
            return;
        }
        String shapeUri = ((ShapeGroup) items.get(i)).large;
        // The mask is used only on the remote path, where PhotoSelectionCallback carries it to the
        // second download.
        String maskUri = ((ShapeGroup) items.get(i)).mask;
        activity.logAnalyticsEvent("use_sticker", "frame", FileUtils.getFileNameWithExt(shapeUri));
        if (shapeUri.contains("file:///android_asset")) {
            activity.launchMainActivity(folder, shapeUri);
        } else {
            activity.ensureFileAvailable(shapeUri, new PhotoSelectionCallback(this, maskUri));
        }
    }
}
