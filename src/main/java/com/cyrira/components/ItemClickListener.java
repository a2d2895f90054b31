package com.cyrira.components;

import android.view.View;

/**
 * Handles a tap on an unlocked thumbnail by applying its layout through loadBackground, with the
 * rare ad countdown allowed.
 */
class ItemClickListener implements View.OnClickListener {
    final ThumbnailAdapter thumbnailAdapter;
    final String path;

    ItemClickListener(ThumbnailAdapter thumbnailAdapter, String path) {
        this.thumbnailAdapter = thumbnailAdapter;
        this.path = path;
    }

    @Override
    public void onClick(final View view) {
        thumbnailAdapter.gridView.loadBackground(path, true);
    }
}
