package com.cyrira.sticker;

import android.view.MotionEvent;

/**
 * Removes the current sticker when its icon is tapped.
 */
public class DeleteIconListener implements StickerGestureListener {
    @Override
    public void onStickerTouch(StickerView view, MotionEvent event) {

    }

    @Override
    public void onStickerTap(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }

    @Override
    public void onStickerDoubleTap(StickerView view, MotionEvent event) {

    }
}
