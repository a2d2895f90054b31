/*
 * Unlocks up to eight more gradients by raising the stored "gradient_item_init" count, then
 * rebuilds the gradient list and logs an analytics event.
 */
package app.editor.pages;

import app.drawing.ActionCallback;

class GradientMoreAction implements ActionCallback {
    final GradientClickListener clickListener;

    GradientMoreAction(GradientClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAction() {
        // Example: count 16 with 20 images stores 20; the min keeps the bound no larger than the
        // list.
        int nextCount = Math.min(clickListener.binder.count + 8, clickListener.binder.list.size());
        clickListener.binder.activity.getSettings().putInt("gradient_item_init", nextCount);
        clickListener.binder.activity.getSettings().commitEdits();
        // Runs after the commit because loadGradients reads the stored count back.
        FilterFragment.loadGradients(clickListener.binder.activity, clickListener.binder.view);
        clickListener.binder.activity.logAnalyticsEvent("video_reward", "type", "gradient_more");
    }
}
