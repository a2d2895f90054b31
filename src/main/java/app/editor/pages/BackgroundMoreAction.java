/*
 * Raises the stored count of unlocked backgrounds by up to ten, capped at the group list size,
 * then rebuilds the background grid and logs an analytics event.
 */
package app.editor.pages;

import app.drawing.ActionCallback;

class BackgroundMoreAction implements ActionCallback {
    final BackgroundSelectionListener listener;
    final int startIndex;

    BackgroundMoreAction(BackgroundSelectionListener listener, int startIndex) {
        this.listener = listener;
        this.startIndex = startIndex;
    }

    @Override
    public void onAction() {
        // Example: startIndex 20 with 25 groups gives 25, so the stored bound never passes the
        // number of groups.
        int nextIndex = Math.min(startIndex + 10, listener.list.size());
        listener.settings.putInt("FreeStyleBg", nextIndex);
        // Committed before the reload, because loadBackgrounds reads the "FreeStyleBg" value back
        // to decide how many groups to show.
        listener.settings.commitEdits();
        FilterFragment.loadBackgrounds(listener.activity, listener.view);
        listener.activity.logAnalyticsEvent("video_reward", "type", "background_more");
    }
}
