/*
 * Runs once the load-more prompt is accepted: it raises the stored item count for one list by ten,
 * capped at the list size, then rebuilds that list and logs the event.
 */
package app.editor.pages;

import app.drawing.ActionCallback;

class LoadMoreAction implements ActionCallback {
    final StickerBackgroundListener listener;
    final int count;

    LoadMoreAction(final StickerBackgroundListener listener, final int count) {
        this.listener = listener;
        this.count = count;
    }

    @Override
    public void onAction() {
        // E.g. a count of 20 with 25 items stores 25, not 30.
        int newCount = Math.min(this.count + 10, listener.items.size());
        // Stored before the rebuild, because setupBackgroundList reads this key to decide how many
        // items to show.
        listener.prefs.putInt(listener.name, newCount);
        listener.prefs.commitEdits();
        TabPageFragment.setupBackgroundList(listener.activity, listener.view, listener.name);
        listener.activity.logAnalyticsEvent("video_reward", "type", listener.name + "_more");
    }
}
