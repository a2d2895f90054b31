package com.cyrira.sticker;

import android.view.MotionEvent;

/**
 * Turns the current sticker as the finger moves around its centre.
 */
public class RotateIconListener implements StickerGestureListener {
    @Override
    public void onTouchMove(StickerView view, MotionEvent event) {
        // Every move event turns the sticker again; down and up are empty, so a plain tap does
        // nothing.
        view.rotateCurrentStickerByTouch(event);
    }

    @Override
    public void onTouchUp(StickerView view, MotionEvent event) {

    }

    @Override
    public void onTouchDown(StickerView view, MotionEvent event) {

    }
}
