/*
 * Runs when the download-more offer is accepted. It saves the next page start for the grid's
 * resName, ten past the current start and clamped to the asset count, then refreshes the grid and
 * logs a reward event.
 */
package com.cyrira.artloveframe;

import app.drawing.ActionCallback;

class LoadMoreCallback implements ActionCallback {

    final int startIndex;
    final GridItemCallback gridItem;

    LoadMoreCallback(GridItemCallback gridItem, int startIndex) {
        this.gridItem = gridItem;
        this.startIndex = startIndex;
    }

    @Override
    public void onAction() {
        // For example, start 20 with 25 items saves 25.
        int nextIndex = Math.min(startIndex + 10, gridItem.activity.assetItems.size());
        gridItem.activity.settings.putInt(gridItem.resName, nextIndex);
        gridItem.activity.settings.commitEdits();

        gridItem.activity.refreshGridBackground();

        gridItem.activity.logAnalyticsEvent("video_reward", "type", "art_collage_more");
    }
}
