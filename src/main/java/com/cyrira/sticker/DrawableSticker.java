package com.cyrira.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing one drawable at its intrinsic size. It keeps the unfiltered drawable while a
 * filtered copy is shown.
 */
public class DrawableSticker extends Sticker {

    protected Drawable drawable;
    /**
     * (0, 0, intrinsic width, intrinsic height) of the drawable.
     */
    protected Rect realBounds;
    /**
     * Non-null only while a filter is shown. It holds the drawable from before the first filter.
     */
    private Drawable originalDrawable;
    /**
     * Reapplied to each new drawable unless it is 255.
     */
    private int alpha = 255;

    /**
     * Sets the fields directly: subclasses' overrides must not run before their own fields exist.
     */
    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        realBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public DrawableSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        realBounds = new Rect(0, 0, getWidth(), getHeight());
        // Full opacity is not pushed, so a new drawable keeps its own alpha while this is 255.
        if (alpha != 255) drawable.setAlpha(alpha);
        return this;
    }

    @Override
    public Drawable getBackground() {
        return drawable;
    }

    @Override
    public Sticker setBackground(Drawable drawable) {
        setDrawable(drawable);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        drawSticker(canvas);
    }

    public void drawSticker(Canvas canvas) {
        canvas.save();
        // The sticker's matrix maps drawable pixels to the view, so the bounds stay at intrinsic
        // size.
        canvas.concat(getMatrix());
        drawable.setBounds(realBounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    /**
     * The int is an alpha (0..255), applied to the drawable.
     */
    public DrawableSticker setDrawableAlpha(int alpha) {
        this.alpha = alpha;
        drawable.setAlpha(alpha);
        return this;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public Sticker setAlpha(int alpha) {
        setDrawableAlpha(alpha);
        return this;
    }

    public Sticker applyAlpha(int alpha) {
        return setDrawableAlpha(alpha);
    }

    public Sticker applyDrawable(Drawable drawable) {
        return setDrawable(drawable);
    }

    /**
     * The unfiltered drawable, or null while no filter is applied.
     */
    public Drawable getOriginalDrawable() {
        return originalDrawable;
    }

    /**
     * First filter: keeps the shown drawable as the original and shows d.
     */
    public void applyFilterDrawable(Drawable d) {
        // Only the first filter saves the original, so a reset always returns to the unfiltered
        // image.
        if (originalDrawable == null) originalDrawable = drawable;
        setDrawable(d);
    }

    /**
     * Later filters (and crops): shows d and keeps the original.
     */
    public void updateFilterDrawable(Drawable d) {
        setDrawable(d);
    }

    public void restoreOriginal() {
        if (originalDrawable != null) {
            setDrawable(originalDrawable);
            // Cleared after restoring, so getOriginalDrawable is null again.
            originalDrawable = null;
        }
    }

    /**
     * Drops the filter state; the shown drawable stays.
     */
    public void releaseImage() {
        originalDrawable = null;
    }

    @Override
    public void recycle() {
        super.recycle();
        // After this the sticker can no longer be drawn or measured.
        drawable = null;
        originalDrawable = null;
    }
}
