package com.cyrira.sticker;

import android.view.MotionEvent;

/**
 * Moves scale the current sticker, the up reports the zoom's end, and the down does nothing.
 */
public class StickerTouchHandler implements StickerGestureListener {
    @Override
    public void onTouchMove(StickerView view, MotionEvent event) {
        view.scaleCurrentStickerByTouch(event);
    }

    @Override
    public void onTouchUp(StickerView view, MotionEvent event) {
        // The listener is optional; without one the up has no effect.
        if (view.getOnStickerOperationListener() != null)
            view.getOnStickerOperationListener().onStickerZoomEnded(view.getCurrentSticker());

    }

    @Override
    public void onTouchDown(StickerView view, MotionEvent event) {

    }
}
