/*
 * Last step of the shape-then-mask chain: once the mask path arrives, it opens the editor with the
 * shape path held in shapePath.
 */
package com.cyrira.artloveframe;

import app.drawing.PathCallback;

// mask download -> launchMainActivity
class PhotoDownloadCallback implements PathCallback {
    final PhotoSelectionCallback selection;
    final String shapePath;

    PhotoDownloadCallback(PhotoSelectionCallback selection, String shapePath) {
        this.selection = selection;
        this.shapePath = shapePath;
    }

    @Override
    public void onPath(String path) {
        selection.listener.activity.launchMainActivity(selection.listener.folder, shapePath);
    }
}
