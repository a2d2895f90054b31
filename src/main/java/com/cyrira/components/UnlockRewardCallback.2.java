package com.cyrira.components;

import android.view.View;

import app.drawing.ActionCallback;

/**
 * Runs when the unlock is granted: hides the lock, saves the unlock, applies the effect and
 * rebinds the click.
 */
class UnlockRewardCallback implements ActionCallback {

    final UnlockClickListener clickListener;

    UnlockRewardCallback(UnlockClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAction() {
        if (clickListener.lockImage != null) {
            clickListener.lockImage.setVisibility(View.GONE);
        }

        // Saved under the same "Unlock" plus file name key that EffectItemBinder checks, so the
        // item stays unlocked on rebind.
        clickListener.activity.getSettings().putBoolean("Unlock" + clickListener.fileName, true);
        clickListener.activity.getSettings().save();

        clickListener.binder.effectView.applyEffect(clickListener.item);
        // re-set click listener
        clickListener.mainImage.setOnClickListener(new ApplyAfterUnlockListener(this));
        clickListener.activity.logAnalyticsEvent("video_reward",
                "type", clickListener.fileName);
    }
}
