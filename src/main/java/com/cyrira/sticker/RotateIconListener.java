package com.cyrira.sticker;

import android.view.MotionEvent;

/**
 * Turns the current sticker as the finger moves around its centre.
 */
public class RotateIconListener implements StickerGestureListener {
    @Override
    public void onStickerTouch(StickerView view, MotionEvent event) {
        view.rotateCurrentStickerByTouch(event);
    }

    @Override
    public void onStickerTap(StickerView view, MotionEvent event) {

    }

    @Override
    public void onStickerDoubleTap(StickerView view, MotionEvent event) {

    }
}
