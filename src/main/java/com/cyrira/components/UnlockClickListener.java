package com.cyrira.components;

import android.view.View;
import android.widget.ImageView;

import app.drawing.ShapeGroup;

import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.R;

/**
 * Click on a locked effect: opens the unlock offer and hands it a callback that completes the
 * unlock.
 * Click handler for a locked thumbnail; asks the activity to offer the unlock and passes a
 * callback that runs on success.
 * Each constructor sets its own flow's fields; the others stay null.
 */
class UnlockClickListener implements View.OnClickListener {
    final EffectItemBinder binder;
    final BaseActivity activity;
    final ImageView lockImage;
    final String fileName;
    final ShapeGroup item;
    final ImageView mainImage;
    final ImageView image;
    final String path;
    final ThumbnailAdapter thumbnailAdapter;

    UnlockClickListener(EffectItemBinder binder, BaseActivity activity, ImageView lockImage, String fileName, ShapeGroup item, ImageView imageView) {
        this.binder = binder;
        this.activity = activity;
        this.lockImage = lockImage;
        this.fileName = fileName;
        this.item = item;
        this.mainImage = imageView;
        this.thumbnailAdapter = null;
        this.path = null;
        this.image = null;
    }

    UnlockClickListener(ThumbnailAdapter thumbnailAdapter, ImageView lockImage, String fileName, String path, ImageView image) {
        this.thumbnailAdapter = thumbnailAdapter;
        this.lockImage = lockImage;
        this.fileName = fileName;
        this.path = path;
        this.image = image;
        this.binder = null;
        this.activity = null;
        this.item = null;
        this.mainImage = null;
    }

    @Override
    public void onClick(View v) {
        if (thumbnailAdapter != null) {
            // Nothing is applied here; selection happens only if UnlockCallback runs.
            thumbnailAdapter.activity.showStickerDownloadMore(thumbnailAdapter.gridView.getResources().getString(R.string.unlock_item), null, new UnlockCallback(this));
            return;
        }
        // click on lock image
        String title = binder.effectView.getResources().getString(R.string.unlock_item);
        // The unlock only happens if the activity later calls onAction on the callback.
        activity.showStickerDownloadMore(title, null,
                new UnlockRewardCallback(this));
    }
}
