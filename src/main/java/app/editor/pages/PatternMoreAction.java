/*
 * Unlocks up to eight more patterns by raising the stored "bitmap_item_init" count, rebuilds the
 * pattern list and logs an analytics event.
 */
package app.editor.pages;

import app.drawing.ActionCallback;

class PatternMoreAction implements ActionCallback {
    final PatternClickListener clickListener;

    PatternMoreAction(PatternClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAction() {
        // Example: count 12 with 30 patterns stores 20.
        int nextCount = Math.min(clickListener.binder.count + 8, clickListener.binder.list.size());
        clickListener.binder.activity.getSettings().putInt("bitmap_item_init", nextCount);
        clickListener.binder.activity.getSettings().commitEdits();
        // loadPatterns reads the committed count back, and only uses it when the plain_pattern
        // filter is active.
        FilterFragment.loadPatterns(clickListener.binder.activity, clickListener.binder.view);
        clickListener.binder.activity.logAnalyticsEvent("video_reward", "type", "pattern_more");
    }
}
