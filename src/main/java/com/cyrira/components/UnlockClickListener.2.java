package com.cyrira.components;

import android.view.View;
import android.widget.ImageView;

import com.cyrira.artloveframe.R;

/**
 * Click handler for a locked thumbnail; asks the activity to offer the unlock and passes a
 * callback that runs on success.
 */
class UnlockClickListener implements View.OnClickListener {
    final ImageView image;
    final String path;
    final String fileName;
    final ImageView lockImage;
    final ThumbnailAdapter thumbnailAdapter;

    UnlockClickListener(ThumbnailAdapter thumbnailAdapter, ImageView lockImage, String fileName, String path, ImageView image) {
        this.thumbnailAdapter = thumbnailAdapter;
        this.lockImage = lockImage;
        this.fileName = fileName;
        this.path = path;
        this.image = image;
    }

    @Override
    public void onClick(final View view) {
        // Nothing is applied here; selection happens only if UnlockCallback runs.
        thumbnailAdapter.activity.showStickerDownloadMore(thumbnailAdapter.gridView.getResources().getString(R.string.unlock_item), null, new UnlockCallback(this));
    }
}
