/*
 * Offers to unlock the message group at position. It shows a title formatted with the group's
 * title and previews at most 25 messages. Confirming runs UnlockConfirmCallback, which hides the
 * tab's lock icon, clears locked[position], saves 25 under "MessageStore" plus the title, and
 * rebuilds that page's message list.
 */
package com.cyrira.artloveframe;

import app.drawing.ActionCallback;
import app.drawing.MessageGroup;

import com.cyrira.components.IconTextSmartTab;

import java.util.ArrayList;

class UnlockMessageCallback implements ActionCallback {

    final MainActivity activity;
    final ArrayList items;
    final int position;
    final IconTextSmartTab tab;
    final boolean[] locked;

    UnlockMessageCallback(MainActivity activity, ArrayList items, int position, IconTextSmartTab tab, boolean[] locked) {
        this.activity = activity;
        this.items = items;
        this.position = position;
        this.tab = tab;
        this.locked = locked;
    }

    @Override
    public void onAction() {
        String title = String.format(activity.getResources().getString(R.string.message_unlock), ((MessageGroup) items.get(position)).title);
        // The preview count is capped at 25. For example, number 40 gives 25 and number 12 gives
        // 12.
        int endIndex = Math.min(((MessageGroup) items.get(position)).number, 25);
        ArrayList<String> previewCaps = new ArrayList<>(((MessageGroup) items.get(position)).messages.subList(0, endIndex));
        activity.showMessageDownloadMore(title, previewCaps, new UnlockConfirmCallback(this));
    }
}
