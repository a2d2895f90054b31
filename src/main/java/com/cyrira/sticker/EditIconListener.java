package com.cyrira.sticker;

import android.view.MotionEvent;

/**
 * Asks the listener to edit the current text sticker when its icon is tapped.
 */
public class EditIconListener implements StickerGestureListener {
    @Override
    public void onStickerTouch(StickerView view, MotionEvent event) {

    }

    @Override
    public void onStickerTap(StickerView view, MotionEvent event) {
        view.editCurrentTextSticker();
    }

    @Override
    public void onStickerDoubleTap(StickerView view, MotionEvent event) {

    }
}
