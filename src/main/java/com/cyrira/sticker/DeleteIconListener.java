package com.cyrira.sticker;

import android.view.MotionEvent;

/**
 * Removes the current sticker when its icon is tapped.
 */
public class DeleteIconListener implements StickerGestureListener {
    @Override
    public void onTouchMove(StickerView view, MotionEvent event) {

    }

    @Override
    public void onTouchUp(StickerView view, MotionEvent event) {
        // Acts on release only; down and move are ignored, so the sticker stays until the finger
        // lifts.
        view.removeCurrentSticker();
    }

    @Override
    public void onTouchDown(StickerView view, MotionEvent event) {

    }
}
