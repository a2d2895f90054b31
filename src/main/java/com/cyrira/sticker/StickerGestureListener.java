package com.cyrira.sticker;

import android.view.MotionEvent;

/**
 * What a StickerIcon does when touched: on the finger's down, on each move and on the up.
 */
public interface StickerGestureListener {
    /**
     * Implementations may leave any of these empty, as the icon listeners do.
     */
    void onTouchMove(StickerView view, MotionEvent event);

    void onTouchUp(StickerView view, MotionEvent event);

    void onTouchDown(StickerView view, MotionEvent event);
}
