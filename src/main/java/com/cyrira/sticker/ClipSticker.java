package com.cyrira.sticker;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import app.drawing.HeartShape;
import app.drawing.QuadOffsetEffect;
import app.drawing.RoundCornerEffect;
import app.drawing.SegmentEffect;
import app.drawing.ShapeBuilder;

/**
 * One cell of a frame or grid template, in view coordinates: a rectangle (with a shape code,
 * rotation and corner radius) or a polygon. While empty it shows a placeholder at its origin
 * point; once filled, the photo is drawn clipped to the cell's path.
 */
public class ClipSticker extends DrawableSticker {

    /**
     * Pixels that a corner radius of 1 stands for; StickerView sets a quarter of its width. The
     * spacing uses half of it, so spacing 0.05 on a 1080-px view insets each side by 6.75 px.
     */
    public static float defaultCornerRadius;

    /**
     * False while the placeholder is shown.
     */
    public boolean filled;
    /**
     * Cover the cell (true) or fit inside it.
     */
    public boolean fitMax;

    /**
     * The rect as given, before spacing; clipRect is derived from it on every path update.
     */
    private final RectF frameRect = new RectF();
    private final RectF clipRect = new RectF();
    private final Path path = new Path();
    /**
     * The path turned into whole pixels, for hit testing in containsPoint.
     */
    private final Region region = new Region();
    private final ShapeBuilder pathBuilder = new ShapeBuilder();
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PointF originPoint = new PointF();
    /**
     * Non-null makes this a polygon cell. The rect, rotation and shape code are then not used for
     * the path.
     */
    private List<PointF> polygon;
    private float rotation;
    private float cornerRadius;
    private float spacing;
    /**
     * Shape codes as StickerItem: 0 circle, 1 round rect, 2 heart, 99 rounded preset, 100 oval,
     * the rest polygons from the shape builder.
     */
    private int shape = 1;
    private int lineStyle;
    /**
     * ratio feeds RoundCornerEffect. The two size ratios scale half the shorter side for
     * QuadOffsetEffect: 0.298 of a 100-px half gives 29 px.
     */
    private float ratio = 0.8f;
    private float widthRatio = 0;
    private float heightRatio = .298f;
    private float shadowAlpha;
    private int shadowColor = Color.BLACK;

    public ClipSticker(Drawable placeholder) {
        super(placeholder);
    }

    @Override
    public DrawableSticker setDrawable(Drawable drawable) {
        // The constructor stores the placeholder without this override, so a new cell starts
        // empty. Every later drawable counts as the photo.
        super.setDrawable(drawable);
        filled = true;
        return this;
    }

    /**
     * Back to the empty state showing d.
     */
    public void setPlaceholder(Drawable d) {
        // The filter original belongs to the old photo and is dropped first.
        releaseImage();
        // Calls the parent directly, because this class's setDrawable would mark the cell filled.
        super.setDrawable(d);
        filled = false;
    }

    public void setFrameWithType(RectF rect, float rotation, float corner, float spacing, int type) {
        shape = type;
        setFrameRect(rect, rotation, corner, spacing);
    }

    public void setFrameRect(RectF rect, float rotation, float corner, float spacing) {
        // Switches the cell back to rect mode.
        polygon = null;
        frameRect.set(rect);
        this.rotation = rotation;
        cornerRadius = corner;
        this.spacing = spacing;
        updatePath();
    }

    public void setPolygonPoints(List<PointF> points, float spacing, float corner) {
        // Only the list is copied; the PointF objects are shared with the caller and are read
        // again on each path update.
        polygon = new ArrayList<>(points);
        this.spacing = spacing;
        cornerRadius = corner;
        updatePath();
    }

    public void applyCornerAndSpacing(float corner, float spacing) {
        cornerRadius = corner;
        this.spacing = spacing;
        updatePath();
    }

    public void setPhotoGridDistance(float spacing) {
        this.spacing = spacing;
        updatePath();
    }

    public void setCornerRadius(float corner) {
        cornerRadius = corner;
        updatePath();
    }

    public Path getPath() {
        return path;
    }

    /**
     * The cell rect after spacing (for a polygon, its bounds).
     */
    public RectF getClipRect() {
        return clipRect;
    }

    /**
     * The rect centre or the polygon's vertex centroid.
     */
    public PointF getOriginPoint() {
        return originPoint;
    }

    public boolean containsPoint(float x, float y) {
        // Coordinates are truncated, so 10.9 tests pixel 10.
        return region.contains((int) x, (int) y);
    }

    public boolean supportsShape() {
        return polygon == null;
    }

    private void updatePath() {
        float inset = spacing * defaultCornerRadius / 2;
        path.reset();
        if (polygon != null) {
            List<PointF> points = insetPolygon(polygon, inset);
            float sx = 0, sy = 0;
            for (PointF p : points) {
                sx += p.x;
                sy += p.y;
            }
            // This is the centroid of the inset vertices, not the area centroid. The polygon needs
            // at least one point, or the closing point below throws.
            originPoint.set(sx / points.size(), sy / points.size());
            // The builder's smooth path expects the first point repeated at the end.
            points.add(points.get(0));
            pathBuilder.setEffect(new SegmentEffect());
            path.set(pathBuilder.addSmoothPath(points, cornerRadius));
            // The polygon's own bounds become clipRect, which sizes the shadow blur.
            path.computeBounds(clipRect, true);
        } else {
            clipRect.set(frameRect);
            // Clamped so the cell keeps at least 2 px, and negative spacing gives no inset. A
            // 20-px-tall cell allows at most 9 px per side.
            inset = Math.max(0, Math.min(inset, Math.min(frameRect.width(), frameRect.height()) / 2 - 1));
            clipRect.inset(inset, inset);
            originPoint.set(clipRect.centerX(), clipRect.centerY());
            buildShape();
            // Turns the finished shape about the inset rect's centre; clipRect itself stays
            // unrotated.
            if (rotation != 0) {
                Matrix m = new Matrix();
                m.setRotate(rotation, clipRect.centerX(), clipRect.centerY());
                path.transform(m);
            }
        }
        RectF b = new RectF();
        path.computeBounds(b, true);
        // The clip is the path's bounds rounded outward, so edge pixels are not lost.
        region.setPath(path, new Region((int) Math.floor(b.left), (int) Math.floor(b.top),
                (int) Math.ceil(b.right), (int) Math.ceil(b.bottom)));
        // The blur is 5% of the shorter side, at least 1 px, so a 300 x 200 cell blurs 10 px.
        float blur = Math.max(1f, Math.min(clipRect.width(), clipRect.height()) * 0.05f);
        // OUTER blurs only outside the shape, so the shadow never covers the photo.
        shadowPaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.OUTER));
    }

    private void buildShape() {
        RectF rect = clipRect;
        float half = Math.min(rect.width(), rect.height()) / 2;
        // The radius is scaled by defaultCornerRadius and capped at half the shorter side: 0.2 on
        // a 1080-px view is 54 px.
        float corner = Math.min(cornerRadius * defaultCornerRadius, half);
        if (shape == 1) {
            path.addRoundRect(rect, corner, corner, Path.Direction.CW);
        } else if (shape == 0) {
            // A circle of the shorter side's diameter; the oval (100) fills the whole rect
            // instead.
            path.addCircle(rect.centerX(), rect.centerY(), half, Path.Direction.CW);
        } else if (shape == 2) {
            path.set(new HeartShape().createHeartPath(rect));
        } else if (shape == 100) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            if (shape == 99) {
                // As StickerItem: the preset is shape 5 with line style 1 and ratio 0.6.
                shape = 5;
                lineStyle = 1;
                ratio = 0.6f;
            }
            SegmentEffect effect;
            if (lineStyle == 3) {
                // The offsets are truncated to whole pixels.
                effect = new QuadOffsetEffect((int) (half * widthRatio), (int) (half * heightRatio));
            } else if (lineStyle == 2 || lineStyle == 1) {
                effect = new RoundCornerEffect(ratio, lineStyle == 2);
            } else {
                effect = new SegmentEffect();
            }
            pathBuilder.setEffect(effect);
            path.set(pathBuilder.buildShape(rect, shape, corner));
            Matrix m = new Matrix();
            // Odd shape codes from 3 up are turned by 270 degrees.
            if (shape >= 3 && shape % 2 == 1) {
                m.setRotate(270f, rect.centerX(), rect.centerY());
                path.transform(m);
            }
            RectF b = new RectF();
            path.computeBounds(b, true);
            // The shape is recentred on the rect, since the builder and the rotation can shift its
            // bounds.
            m.setTranslate(rect.centerX() - b.centerX(), rect.centerY() - b.centerY());
            path.transform(m);
        }
    }

    /**
     * Moves every edge of a convex polygon inward by d; a repeated closing point is dropped.
     */
    private static List<PointF> insetPolygon(List<PointF> pts, float d) {
        int n = pts.size();
        // A closed input, whose last point equals its first, uses that point once.
        if (n > 1 && pts.get(0).equals(pts.get(n - 1).x, pts.get(n - 1).y)) n--;
        List<PointF> out = new ArrayList<>(n + 1);
        float area = 0;
        for (int i = 0; i < n; i++) {
            PointF a = pts.get(i), b = pts.get((i + 1) % n);
            area += a.x * b.y - b.x * a.y;
        }
        // The signed shoelace area gives the winding; the normals flip with it, so either winding
        // insets inward.
        float side = area > 0 ? 1 : -1;
        for (int i = 0; i < n; i++) {
            PointF a = pts.get((i + n - 1) % n), b = pts.get(i), c = pts.get((i + 1) % n);
            // With d <= 0 or fewer than three points, vertices are copied unchanged.
            if (d <= 0 || n < 3) {
                out.add(new PointF(b.x, b.y));
                continue;
            }
            float[] n1 = inwardNormal(a, b, side), n2 = inwardNormal(b, c, side);
            // The point at distance d from both edge lines: b + k (n1 + n2), k = d / (1 + n1.n2).
            float k = d / (1 + n1[0] * n2[0] + n1[1] * n2[1]);
            out.add(new PointF(b.x + (n1[0] + n2[0]) * k, b.y + (n1[1] + n2[1]) * k));
        }
        return out;
    }

    private static float[] inwardNormal(PointF a, PointF b, float side) {
        float dx = b.x - a.x, dy = b.y - a.y;
        float len = (float) Math.hypot(dx, dy);
        // A zero-length edge, from a repeated vertex, gets no normal and adds no shift.
        if (len < 1e-6f) return new float[]{0, 0};
        return new float[]{-dy / len * side, dx / len * side};
    }

    /**
     * The placeholder is drawn as is; a photo is clipped to the cell, after its shadow.
     */
    @Override
    public void drawSticker(Canvas canvas) {
        if (!filled) {
            super.drawSticker(canvas);
            return;
        }
        if (shadowAlpha > 0) {
            // The colour is set before the alpha because setColor also replaces the paint's alpha.
            // An alpha of 0.5 gives 127.
            shadowPaint.setColor(shadowColor);
            shadowPaint.setAlpha((int) (255 * shadowAlpha));
            // Drawn before the clip, because the clip would hide the outer blur.
            canvas.drawPath(path, shadowPaint);
        }
        canvas.save();
        canvas.clipPath(path);
        super.drawSticker(canvas);
        canvas.restore();
    }

    // Shadow tab.

    @Override
    public float getShadowAlpha() {
        return shadowAlpha;
    }

    @Override
    public void setShadowAlpha(float alpha) {
        // Expected in 0..1 and scaled by 255 when drawing; 0 turns the shadow off.
        shadowAlpha = alpha;
    }

    @Override
    public void setShadowColor(int color) {
        shadowColor = color;
    }

    // Shape tab, with StickerItem's meanings.

    @Override
    public int getCellShape() {
        return shape;
    }

    @Override
    public int getCellLineStyle() {
        return lineStyle;
    }

    @Override
    public void setCellShape(int shape) {
        this.shape = shape;
        // Each shape setting rebuilds the path at once, so hit testing and shadow follow it.
        updatePath();
    }

    @Override
    public void setCellLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
        updatePath();
    }

    @Override
    public void setCellCornerRadius(float corner) {
        setCornerRadius(corner);
    }

    @Override
    public float getCellCornerRadius() {
        return cornerRadius;
    }

    @Override
    public void setCellRatio(float ratio) {
        this.ratio = ratio;
        updatePath();
    }

    @Override
    public float getCellRatio() {
        return ratio;
    }

    @Override
    public void setCellSizeRatios(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        updatePath();
    }

    @Override
    public float getCellWidthRatio() {
        return widthRatio;
    }

    @Override
    public float getCellHeightRatio() {
        return heightRatio;
    }

    // Filter tab, through the drawable sticker's original/filtered pair.

    @Override
    public Drawable getSourceDrawable() {
        // Without a filter, the shown drawable is the source.
        return getOriginalDrawable() != null ? getOriginalDrawable() : getDrawable();
    }

    @Override
    public Drawable getFilterDrawable() {
        // Null means no filter is applied.
        return getOriginalDrawable() != null ? getDrawable() : null;
    }

    @Override
    public void setFilterDrawable(Drawable d) {
        applyFilterDrawable(d);
    }

    @Override
    public void replaceFilterDrawable(Drawable d) {
        updateFilterDrawable(d);
    }

    @Override
    public void resetFilter() {
        restoreOriginal();
    }
}
