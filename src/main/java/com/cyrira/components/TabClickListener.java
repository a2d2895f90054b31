package com.cyrira.components;

import app.drawing.StickerInfo;
import app.util.PrefsEditor;

import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

/**
 * Starts an unlock when a locked tab is tapped: it builds a message naming the category and a
 * preview of at most 25 sticker paths, then shows the activity's download prompt with a
 * TabUnlockCallback for that position. Taps on unlocked tabs do nothing here.
 */
class TabClickListener implements SmartTabLayout.OnTabClickListener {
    final StickerTabView owner;
    final boolean[] locked;
    final PrefsEditor prefs;
    final SmartTabLayout layout;

    TabClickListener(StickerTabView owner, boolean[] locked, PrefsEditor prefs, SmartTabLayout layout) {
        this.owner = owner;
        this.locked = locked;
        this.prefs = prefs;
        this.layout = layout;
    }


    @Override
    public void onTabClicked(int position) {
        if (locked[position]) {
            final StickerInfo sticker = owner.stickers.get(position);
            final String msg = String.format(owner.getResources().getString(R.string.sticker_unlock), sticker.folder);
            // Previews at most 25 stickers: a category with 40 gives the first 25, one with 10
            // gives all 10; the subList is copied into a new ArrayList.
            ArrayList<String> paths = new ArrayList<>(sticker.stickers.subList(0, Math.min(25, sticker.stickers.size())));
            ((BaseActivity) owner.getContext()).showStickerDownloadMore(msg, paths, new TabUnlockCallback(this, position));
        }
    }
}
