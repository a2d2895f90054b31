package com.cyrira.components;

import android.view.View;

import app.drawing.ActionCallback;

import com.cyrira.artloveframe.R;

/**
 * Runs after an unlock is granted: it stores 25 for the category, hides that tab's lock badge,
 * clears its locked flag and reloads its sticker grid.
 */
class TabUnlockCallback implements ActionCallback {
    final TabClickListener parent;
    final int position;

    TabUnlockCallback(TabClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onAction() {

        // A nonzero stored count makes setupTabs treat the category as unlocked the next time tabs
        // are built.
        parent.prefs.putInt("Sticker" + parent.owner.stickers.get(position).folder, 25);
        parent.prefs.commitEdits();

        parent.layout.getTabAt(position).findViewById(R.id.image_lock).setVisibility(View.GONE);
        // Writes into the array shared with TabClickListener, so later taps on this tab no longer
        // start an unlock.
        parent.locked[position] = false;
        parent.owner.refreshStickerGrid(parent.owner.stickers.get(position));

    }
}
