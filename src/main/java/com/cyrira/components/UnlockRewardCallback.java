package com.cyrira.components;

import android.view.View;

import app.drawing.ActionCallback;

/**
 * Runs after the user earns the unlock; it persists it, applies the filter once and rewires the
 * thumbnail.
 * Runs when the unlock is granted: hides the lock, saves the unlock, applies the effect and
 * rebinds the click.
 * Each constructor sets its own flow's field; the other stays null.
 */
class UnlockRewardCallback implements ActionCallback {
    final LockedItemClickListener listener;

    final UnlockClickListener clickListener;

    UnlockRewardCallback(LockedItemClickListener listener){
        this.listener = listener;
        this.clickListener = null;
    }

    UnlockRewardCallback(UnlockClickListener clickListener) {
        this.clickListener = clickListener;
        this.listener = null;
    }

    @Override
    public void onAction() {
        if (listener == null) {
            onEffectUnlocked();
            return;
        }
        if (this.listener.lockIcon != null)
            this.listener.lockIcon.setVisibility(View.GONE);
        listener.activity.getSettings().putBoolean("Unlock" + this.listener.name, true);
        // Committed before applying so the unlock survives even if applying fails.
        listener.activity.getSettings().commitEdits();
        // showReward false keeps an ad from following straight after a reward.
        this.listener.factory.filterView.applyFilter(this.listener.name, false, this.listener.factory.catalog);
        // Later taps apply directly without prompting again.
        this.listener.imageView.setOnClickListener(new ApplyFilterClickListener(this));
        this.listener.activity.logAnalyticsEvent("video_reward", "type", this.listener.name);
    }

    private void onEffectUnlocked() {
        if (clickListener.lockImage != null) {
            clickListener.lockImage.setVisibility(View.GONE);
        }

        // Saved under the same "Unlock" plus file name key that EffectItemBinder checks, so the
        // item stays unlocked on rebind.
        clickListener.activity.getSettings().putBoolean("Unlock" + clickListener.fileName, true);
        clickListener.activity.getSettings().commitEdits();

        clickListener.binder.effectView.applyEffect(clickListener.item);
        // re-set click listener
        clickListener.mainImage.setOnClickListener(new ApplyAfterUnlockListener(this));
        clickListener.activity.logAnalyticsEvent("video_reward",
                "type", clickListener.fileName);
    }
}
