package com.cyrira.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Base of everything StickerView draws: an intrinsic width x height box placed in view
 * coordinates by a matrix. The frame, shape, shadow and filter members are no-ops here; ClipSticker
 * implements them.
 */
public abstract class Sticker {

    /**
     * Final, so getMatrix hands out the same object for the sticker's whole life; setMatrix copies
     * into it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * inverse and mapped are scratch space for containsPoint, reused so a hit test allocates
     * nothing.
     */
    private final Matrix inverse = new Matrix();
    private final float[] mapped = new float[2];
    private boolean flippedHorizontally;
    private boolean flippedVertically;

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getBackground();

    public abstract Sticker setBackground(Drawable drawable);

    public abstract int getAlpha();

    public abstract Sticker setAlpha(int alpha);

    /**
     * The live matrix; callers change it in place.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Copies m, so one temporary matrix may be handed to every sticker.
     */
    public Sticker setMatrix(Matrix m) {
        matrix.set(m);
        return this;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public Sticker setFlippedHorizontally(boolean flipped) {
        flippedHorizontally = flipped;
        return this;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public Sticker setFlippedVertically(boolean flipped) {
        flippedVertically = flipped;
        return this;
    }

    /**
     * Unmapped corners in the order top-left, top-right, bottom-left, bottom-right as seen on
     * screen: a flip mirrors the matrix, so the corners are swapped to match.
     */
    public void getBoundPoints(float[] points) {
        // points needs at least 8 floats. Width 100 flipped horizontally gives l = 100 and r = 0,
        // so the corner shown on the left is still written first.
        float l = flippedHorizontally ? getWidth() : 0, r = getWidth() - l;
        float t = flippedVertically ? getHeight() : 0, b = getHeight() - t;
        points[0] = l; points[1] = t;
        points[2] = r; points[3] = t;
        points[4] = l; points[5] = b;
        points[6] = r; points[7] = b;
    }

    public void mapPoints(float[] dst, float[] src) {
        matrix.mapPoints(dst, src);
    }

    /**
     * Puts the unmapped centre in src, maps it into mapped, and writes the mapped centre to dst.
     */
    public void getCenterPoint(PointF dst, float[] mapped, float[] src) {
        // src and mapped each need at least 2 floats; src is overwritten with the unmapped centre.
        src[0] = getWidth() / 2f;
        src[1] = getHeight() / 2f;
        mapPoints(mapped, src);
        dst.set(mapped[0], mapped[1]);
    }

    /**
     * Writes the unmapped centre into dst, the pivot of a flip in the sticker's own space.
     */
    public void getUnmappedCenterPoint(PointF dst) {
        dst.set(getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Hit test of a view point against the mapped box.
     */
    public boolean containsPoint(float[] point) {
        // A matrix with zero scale has no inverse, so such a sticker is never hit.
        if (!matrix.invert(inverse)) return false;
        inverse.mapPoints(mapped, point);
        // Points exactly on an edge count as inside.
        return mapped[0] >= 0 && mapped[0] <= getWidth() && mapped[1] >= 0 && mapped[1] <= getHeight();
    }

    /**
     * The mapped bounds in view coordinates.
     */
    public RectF getBounds() {
        // A new RectF on every call. When the sticker is rotated, mapRect returns the axis-aligned
        // box around the mapped corners, which is larger than the sticker.
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(r);
        return r;
    }

    public void recycle() {
    }

    // Frame, shape, shadow and filter members of the frame-cell settings; ClipSticker does the work.

    public float getShadowAlpha() {
        return 0;
    }

    public void setShadowAlpha(float alpha) {
    }

    public void setShadowColor(int color) {
    }

    public int getCellShape() {
        return 0;
    }

    public int getCellLineStyle() {
        return 0;
    }

    public void setCellLineStyle(int lineStyle) {
    }

    public void setCellShape(int shape) {
    }

    public float getCellHeightRatio() {
        return 0;
    }

    public void setCellRatio(float ratio) {
    }

    public float getCellWidthRatio() {
        return 0;
    }

    public void setCellCornerRadius(float corner) {
    }

    public float getCellRatio() {
        return 0;
    }

    public float getCellCornerRadius() {
        return 0;
    }

    public void setCellSizeRatios(float widthRatio, float heightRatio) {
    }

    public void resetFilter() {
    }

    public Drawable getFilterDrawable() {
        return null;
    }

    public Drawable getSourceDrawable() {
        return null;
    }

    public void setFilterDrawable(Drawable drawable) {
    }

    public void replaceFilterDrawable(Drawable drawable) {
    }
}
