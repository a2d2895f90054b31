/*
 * Click listener that, once an unlock has completed, applies the effect item of the reward
 * callback's originating click listener through that listener's binder.
 */
package com.cyrira.components;

import android.view.View;

class ApplyAfterUnlockListener implements View.OnClickListener {
    final UnlockRewardCallback rewardCallback;

    ApplyAfterUnlockListener(UnlockRewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    @Override
    public void onClick(View v) {
        UnlockClickListener listener = rewardCallback.clickListener;
        // apply effect after unlock
        listener.binder.effectView.applyEffect(listener.item);
    }
}
