package com.cyrira.sticker;

import android.view.MotionEvent;

/**
 * Asks the listener to edit the current text sticker when its icon is tapped.
 */
public class EditIconListener implements StickerGestureListener {
    @Override
    public void onTouchMove(StickerView view, MotionEvent event) {

    }

    @Override
    public void onTouchUp(StickerView view, MotionEvent event) {
        // Runs on the up only, so one tap edits once; down and move do nothing.
        view.editCurrentTextSticker();
    }

    @Override
    public void onTouchDown(StickerView view, MotionEvent event) {

    }
}
