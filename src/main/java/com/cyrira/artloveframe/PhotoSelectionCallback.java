/*
 * Receives the downloaded shape path. With a null or empty mask it opens the editor at once;
 * otherwise it requests the mask and hands the shape path to PhotoDownloadCallback for the launch.
 */
package com.cyrira.artloveframe;

import app.drawing.PathCallback;

// shape download -> mask download -> launchMainActivity
class PhotoSelectionCallback implements PathCallback {
    final PhotoItemClickListener listener;
    final String mask;

    PhotoSelectionCallback(PhotoItemClickListener listener, String mask) {
        this.listener = listener;
        this.mask = mask;
    }

    @Override
    public void onPath(String path) {
        if (mask == null || mask.equals("")) {
            listener.activity.launchMainActivity(listener.folder, path);
        } else {
            listener.activity.ensureFileAvailable(mask, new PhotoDownloadCallback(this, path));
        }
    }
}
