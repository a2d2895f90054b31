package com.cyrira.sticker;

import android.view.MotionEvent;

/**
 * Asks the listener for a new photo for the current sticker when its icon is tapped.
 */
public class ChangeIconListener implements StickerGestureListener {
    @Override
    public void onTouchMove(StickerView view, MotionEvent event) {

    }

    @Override
    public void onTouchUp(StickerView view, MotionEvent event) {
        // Acts on release only; down and move are ignored.
        view.notifySelectedSticker();
    }

    @Override
    public void onTouchDown(StickerView view, MotionEvent event) {

    }
}
