package com.cyrira.artloveframe;

import app.drawing.PathCallback;

// Opens the editor once the remote frame file is available
class CategoryDownloadCallback implements PathCallback {
    final CategoryItemClickListener listener;

    /**
     * Runs after a remote shape file is available locally and opens the editor with the local
     * path.
     */
    CategoryDownloadCallback(CategoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPath(String path) {
        listener.activity.launchMainActivity(listener.folder, path, listener.category);
    }
}
