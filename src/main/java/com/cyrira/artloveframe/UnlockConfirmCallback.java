package com.cyrira.artloveframe;

import android.view.View;

import app.drawing.ActionCallback;
import app.drawing.MessageGroup;
import app.editor.pages.MessageStoreFragment;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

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

        // The page is looked up by its tab position in the adapter; the pager's children follow
        // the order pages were attached, not the tab order.
        View pageRoot = ((FragmentPagerItemAdapter) unlockMessage.tab.getViewPager().getAdapter()).getPage(unlockMessage.position).getView();
        MessageStoreFragment.setupMessageList(pageRoot, (MessageGroup) unlockMessage.items.get(unlockMessage.position));
    }
}
