package com.cyrira.components;

import android.view.View;

import app.drawing.ActionCallback;

/**
 * Runs after the user earns the unlock; it persists it, applies the filter once and rewires the
 * thumbnail.
 */
class UnlockRewardCallback implements ActionCallback {
    final LockedItemClickListener listener;

    UnlockRewardCallback(LockedItemClickListener listener){
        this.listener = listener;
    }
    @Override
    public void onAction() {
        if (this.listener.lockIcon != null)
            this.listener.lockIcon.setVisibility(View.GONE);
        listener.activity.getSettings().putBoolean("Unlock" + this.listener.name, true);
        // Committed before applying so the unlock survives even if applying fails.
        listener.activity.getSettings().commit();
        // showReward false keeps an ad from following straight after a reward.
        this.listener.factory.filterView.applyFilter(this.listener.name, false, this.listener.factory.catalog);
        // Later taps apply directly without prompting again.
        this.listener.imageView.setOnClickListener(new ApplyFilterClickListener(this));
        this.listener.activity.logAnalyticsEvent("video_reward", "type", this.listener.name);
    }
}
