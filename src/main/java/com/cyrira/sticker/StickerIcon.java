package com.cyrira.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A small control drawn at one corner of the selected sticker. StickerView places it through its
 * matrix; touches are handed on to its StickerGestureListener.
 */
public class StickerIcon extends DrawableSticker {

    /**
     * Uses the same corner order as Sticker.getBoundPoints: top-left, top-right, bottom-left,
     * bottom-right.
     */
    private final int position;
    private float iconX;
    private float iconY;
    private StickerGestureListener iconEvent;

    /**
     * @param position 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom
     */
    public StickerIcon(Drawable drawable, int position) {
        super(drawable);
        this.position = position;
    }

    /**
     * Half the drawn width, so it follows the icon scale.
     */
    public float getRadius() {
        // mapRadius applies the matrix scale: width 40 at scale 1.5 gives 30.
        return getMatrix().mapRadius(getWidth() / 2f);
    }

    public void drawIcon(Canvas canvas, Paint paint) {
        // The circle goes down first so the drawable sits on top. Its centre comes from iconX and
        // iconY, not from the matrix, so both must be set for the same corner.
        canvas.drawCircle(iconX, iconY, getRadius(), paint);
        draw(canvas);
    }

    public void setIconEvent(StickerGestureListener iconEvent) {
        this.iconEvent = iconEvent;
    }

    public void onTouchDown(StickerView view, MotionEvent event) {
        // Without a listener the icon ignores touches.
        if (iconEvent != null) iconEvent.onTouchDown(view, event);
    }

    public void onTouchMove(StickerView view, MotionEvent event) {
        if (iconEvent != null) iconEvent.onTouchMove(view, event);
    }

    public void onTouchUp(StickerView view, MotionEvent event) {
        if (iconEvent != null) iconEvent.onTouchUp(view, event);
    }

    public int getPosition() {
        return position;
    }

    public float getIconX() {
        return iconX;
    }

    public void setIconX(float iconX) {
        this.iconX = iconX;
    }

    public float getIconY() {
        return iconY;
    }

    public void setIconY(float iconY) {
        this.iconY = iconY;
    }
}
