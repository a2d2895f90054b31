package com.cyrira.sticker;

import android.view.MotionEvent;

/**
 * Mirrors the current sticker horizontally when its icon is tapped.
 */
public class FlipIconListener implements StickerGestureListener {
    @Override
    public void onTouchMove(StickerView view, MotionEvent event) {

    }

    @Override
    public void onTouchUp(StickerView view, MotionEvent event) {
        // Runs on the up only, so each tap flips once however far the finger moves.
        view.flipCurrentSticker(StickerView.FLIP_HORIZONTALLY);
    }

    @Override
    public void onTouchDown(StickerView view, MotionEvent event) {

    }
}
