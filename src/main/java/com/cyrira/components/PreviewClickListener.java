package com.cyrira.components;

import android.view.View;

/**
 * Handles later taps on a thumbnail unlocked through UnlockCallback, re-applying the same path
 * through loadBackground with ads allowed.
 */
class PreviewClickListener implements View.OnClickListener {
    final UnlockCallback unlockCallback;

    PreviewClickListener(UnlockCallback unlockCallback) {
        this.unlockCallback = unlockCallback;
    }

    @Override
    public void onClick(final View view) {
        unlockCallback.unlockClickListener.thumbnailAdapter.gridView.loadBackground(unlockCallback.unlockClickListener.path, true);
    }
}
