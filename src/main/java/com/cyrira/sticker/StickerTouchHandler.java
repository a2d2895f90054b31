package com.cyrira.sticker;

import android.view.MotionEvent;

/**
 * Moves scale the current sticker, taps report a touch end, and double taps do nothing.
 */
public class StickerTouchHandler implements StickerGestureListener {
    @Override
    public void onStickerTouch(StickerView view, MotionEvent event) {
        view.scaleCurrentStickerByTouch(event);
    }

    @Override
    public void onStickerTap(StickerView view, MotionEvent event) {
        // The listener is optional; without one a tap has no effect.
        if (view.getOnStickerOperationListener() != null)
            view.getOnStickerOperationListener().onStickerZoomEnded(view.getCurrentSticker());

    }

    @Override
    public void onStickerDoubleTap(StickerView view, MotionEvent event) {

    }
}
