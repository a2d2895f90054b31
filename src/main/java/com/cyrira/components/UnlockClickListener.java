package com.cyrira.components;

import android.view.View;
import android.widget.ImageView;

import app.drawing.ShapeGroup;

import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.R;

/**
 * Click on a locked effect: opens the unlock offer and hands it a callback that completes the
 * unlock.
 */
class UnlockClickListener implements View.OnClickListener {
    final EffectItemBinder binder;
    final BaseActivity activity;
    final ImageView lockImage;
    final String fileName;
    final ShapeGroup item;
    final ImageView mainImage;

    UnlockClickListener(EffectItemBinder binder, BaseActivity activity, ImageView lockImage, String fileName, ShapeGroup item, ImageView imageView) {
        this.binder = binder;
        this.activity = activity;
        this.lockImage = lockImage;
        this.fileName = fileName;
        this.item = item;
        this.mainImage = imageView;
    }

    @Override
    public void onClick(View v) {
        // click on lock image
        String title = binder.effectView.getResources().getString(R.string.unlock_item);
        // The unlock only happens if the activity later calls onAction on the callback.
        activity.showStickerDownloadMore(title, null,
                new UnlockRewardCallback(this));
    }
}
