/*
 * Click handler put on a thumbnail after its unlock reward; it applies the unlocked filter again,
 * with the ad chance on, by going through the callback's listener.
 */
package com.cyrira.components;

import android.view.View;

class ApplyFilterClickListener implements View.OnClickListener {
    ApplyFilterClickListener(UnlockRewardCallback unlockRewardCallback) {
        this.callback = unlockRewardCallback;
    }

    final UnlockRewardCallback callback;

    @Override
    public void onClick(View v) {
        this.callback.listener.factory.filterView.applyFilter(this.callback.listener.name, true, this.callback.listener.factory.catalog);
    }
}
