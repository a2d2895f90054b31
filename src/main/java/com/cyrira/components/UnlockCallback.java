/*
 * Finishes unlocking one thumbnail for its UnlockClickListener: hides the badge, stores the unlock
 * flag that ThumbnailAdapter checks, applies the layout and swaps in a PreviewClickListener for
 * later taps.
 */
package com.cyrira.components;

import android.view.View;

import app.drawing.ActionCallback;

class UnlockCallback implements ActionCallback {
    final UnlockClickListener unlockClickListener;

    UnlockCallback(UnlockClickListener unlockClickListener) {
        this.unlockClickListener = unlockClickListener;
    }

    @Override
    public void onAction(){
        if (unlockClickListener.lockImage != null)
            unlockClickListener.lockImage.setVisibility(View.GONE);
        unlockClickListener.thumbnailAdapter.activity.getSettings().putBoolean("Unlock" + unlockClickListener.fileName, true);
        // Committed at once so later binds in ThumbnailAdapter find the flag.
        unlockClickListener.thumbnailAdapter.activity.getSettings().commitEdits();
        // mayShowAd is false, so this application of the layout never starts an ad countdown.
        unlockClickListener.thumbnailAdapter.gridView.loadBackground(unlockClickListener.path, false);
        unlockClickListener.image.setOnClickListener(new PreviewClickListener(this));
        unlockClickListener.thumbnailAdapter.activity.logAnalyticsEvent("video_reward", "type", unlockClickListener.fileName);
    }
}
