package com.cyrira.sticker;

import android.view.MotionEvent;

/**
 * Asks the listener for a new photo for the current sticker when its icon is tapped.
 */
public class ChangeIconListener implements StickerGestureListener {
    @Override
    public void onStickerTouch(StickerView view, MotionEvent event) {

    }

    @Override
    public void onStickerTap(StickerView view, MotionEvent event) {
        view.notifySelectedSticker();
    }

    @Override
    public void onStickerDoubleTap(StickerView view, MotionEvent event) {

    }
}
