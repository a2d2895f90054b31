/*
 * When fired, saves start plus 10, capped at the owner's list size (start 20 of 25 gives 25), as
 * the unlock count for the owner's set, commits it, rebuilds the background view and logs an
 * event.
 */
package app.editor.pages;

import app.drawing.ActionCallback;

class BackgroundMoreCallback implements ActionCallback {
    BackgroundMoreCallback(final BackgroundSelectCallback activity, final int start) {
        this.owner = activity;
        this.start = start;
    }

    @Override
    public void onAction() {
        int count = owner.items.size();
        int amount = Math.min(start + 10, count);
        owner.prefs.putInt(owner.name, amount);
        owner.prefs.commitEdits();
        BackgroundPageFragment.showBackgrounds(owner.activity, owner.backgroundView, owner.name);
        owner.activity.logAnalyticsEvent("video_reward", "type", "background_more");
    }

    final BackgroundSelectCallback owner;
    final int start;
}
