package com.cyrira.artloveframe;

import android.view.View;

import app.drawing.ActionCallback;
import app.drawing.MessageGroup;
import app.editor.pages.MessageStoreFragment;

/**
 * Confirms an unlock: hides the tab's lock icon, marks the page unlocked and persists the unlock
 * by group title.
 */
class UnlockConfirmCallback implements ActionCallback {

    final UnlockMessageCallback unlockMessage;

    UnlockConfirmCallback(UnlockMessageCallback unlockMessage) {
        this.unlockMessage = unlockMessage;
    }

    @Override
    public void onAction() {
        unlockMessage.tab.getTabViews().getTabAt(unlockMessage.position).findViewById(R.id.image_lock).setVisibility(View.GONE);
        unlockMessage.locked[unlockMessage.position] = false;

        // Stores 25 under "MessageStore" plus the group title, matching the preview size offered
        // in UnlockMessageCallback.
        unlockMessage.activity.settings.putInt("MessageStore" + ((MessageGroup) unlockMessage.items.get(unlockMessage.position)).title, 25);
        unlockMessage.activity.settings.commitEdits();

        // Assumes the pager child index equals the tab position; this holds only while all pages
        // are attached in order.
        View pageRoot = unlockMessage.tab.getViewPager().getChildAt(unlockMessage.position);
        MessageStoreFragment.setupMessageList(pageRoot, (MessageGroup) unlockMessage.items.get(unlockMessage.position));
    }
}
