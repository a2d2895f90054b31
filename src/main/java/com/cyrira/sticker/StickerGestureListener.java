package com.cyrira.sticker;

import android.view.MotionEvent;

/**
 * What a StickerIcon does when touched: down is reported as a double tap, moves as touches and the
 * up as a tap.
 */
public interface StickerGestureListener {
    void onStickerTouch(StickerView view, MotionEvent event);

    void onStickerTap(StickerView view, MotionEvent event);

    void onStickerDoubleTap(StickerView view, MotionEvent event);
}
