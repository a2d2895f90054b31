/*
 * Draws a sticker whose content is clipped to a generated outline path. It can also draw a blurred
 * fill outside the outline as a shadow, a dashed stroke, a nine-patch frame, and a bitmap mask
 * that erases the content wherever the bitmap is opaque. Every setter that changes geometry goes
 * through updatePath, which rebuilds the shared path from bounds, corner, rotation, shape and line
 * style and writes those values back into the fields. Stroke, dash and shadow sizes are stored as
 * ratios and turned into pixels by scaleByRadius, so they must be reapplied whenever radius
 * changes, as setDrawable does. drawSticker uses the path, paints, bitmap matrix and frame that
 * the setters prepare.
 */
package com.cyrira.sticker;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import app.drawing.HeartShape;
import app.drawing.QuadOffsetEffect;
import app.drawing.RoundCornerEffect;
import app.drawing.SegmentEffect;
import app.drawing.ShapeBuilder;
import app.editor.image.BitmapLoader;

public class StickerItem extends DrawableSticker {

    /**
     * Field initializers have already run when this body starts, so bounds is a copy of realBounds
     * and radius is half its shorter side. The outline is built first as shape 1 with a zero
     * corner, which is a plain rectangle.
     */
    public StickerItem(Drawable drawable) {
        super(drawable);
        resetRect(bounds, 0.0f, 0.0f);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        // With the default ratios and a radius of 50, the stroke becomes 0.3 × 50 × 0.4 = 6 px and
        // the shadow blur 0.15 × 50 × 0.4 = 3 px.
        if (strokeWidth > 0) {
            setStrokeWidth(strokeWidth);
        }
        if (shadowRadius > 0) {
            setShadowRadius(shadowRadius);
        }
        if (frame != null) frame.setBounds(realBounds);
    }

    /**
     * Keeps the red, green and blue of color and replaces only its alpha, e.g. alpha 128 on opaque
     * white gives 0x80FFFFFF.
     */
    private int withAlpha(int alpha, int color) {
        return Color.argb(alpha,
                Color.red(color),
                Color.green(color),
                Color.blue(color));
    }


    /**
     * The stroke color takes the same alpha as the drawable; the fill color used for the shadow is
     * left unchanged.
     */
    @Override
    public DrawableSticker setDrawableAlpha(int alpha) {
        super.setDrawableAlpha(alpha);
        this.strokeColor = withAlpha(alpha, strokeColor);
        strokePaint.setColor(strokeColor);
        return this;
    }

    /**
     * Both branches rebuild the outline for the new realBounds. With a bitmap mask, the bitmap is
     * resized to the sticker's size and setBitmap recomputes its matrix and outline. Otherwise
     * radius is recomputed and stroke and shadow are reapplied, because their pixel sizes are
     * derived from radius.
     */
    @Override
    public DrawableSticker setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        this.bounds = new RectF(realBounds);
        if (bitmap != null) {
            bitmap = BitmapLoader.resizeBitmap(bitmap, getWidth(), getHeight());
            setBitmap(bitmap);
        } else {
            this.radius = Math.min(bounds.width(), bounds.height()) / 2;
            resetRect(bounds, 0f, 0f);
            setStrokeWidth(strokeWidth);
            setShadowRadius(shadowRadius);
            if (frame != null) frame.setBounds(realBounds);
        }
        return this;
    }

    /**
     * Stores the style and rebuilds the outline; the line style only shapes the path for shape
     * codes other than 0, 1, 2, 99 and 100.
     */
    public void setLineStyle(int lineStyle) {
        System.out.println("Change line style:" + lineStyle);
        this.lineStyle = lineStyle;

        updatePath(bounds, cornerRadius, rotation, shape, lineStyle);
    }

    /**
     * updatePath multiplies these ratios by radius only for line style 3, so setShape is called to
     * rebuild the path with them.
     */
    public void setSizeRatios(float widthRatio, float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        setShape(shape);
    }

    /**
     * With no bounds yet, the value is dropped rather than stored. For shape 1 the corner is
     * corner × radius pixels; ShapeBuilder shapes receive radius × cornerRadius as well.
     */
    public void setCornerRadius(float cornerRadius) {
        if (bounds != null) {
            this.cornerRadius = cornerRadius;
            updatePath(bounds, cornerRadius, rotation, shape, lineStyle);
        }
    }

    public void setShape(int shape) {
        this.shape = shape;
        updatePath(bounds, cornerRadius, rotation, shape, lineStyle);
    }

    /**
     * Ratio feeds the RoundCornerEffect used for line styles 1 and 2, so the path is rebuilt.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        setShape(shape);
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public int getShape() {
        return shape;
    }

    public float getRatio() {
        return ratio;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Zeroing the stroke width makes drawSticker skip the stroke, so only the frame outlines the
     * sticker.
     */
    public void setFrameWithoutStroke(NinePatchDrawable f) {
        strokeWidth = 0;
        if (strokeWidth > 0) {
            setStrokeWidth(strokeWidth);
        }
        setFrame(f);
    }

    /**
     * The frame is sized to realBounds and drawn last in drawSticker, after the outline clip is
     * restored, so the outline does not clip it.
     */
    public void setFrame(NinePatchDrawable f) {
        this.frame = f;
        if (frame != null) {
            frame.setBounds(realBounds);
            System.out.println("Frame Bound:" + realBounds.width() + "," + realBounds.height());
        }
    }


    /**
     * The pixel blur is width × r × 0.1; for example, a 200 px wide sticker with r 0.5 gives 10
     * px. A zero result turns the blur off and leaves the paints untouched. SOLID keeps the mask
     * opaque inside and blurs it outward.
     */
    public void setBlurRadius(float r) {
        this.blurRadius = r;
        float br = getWidth() * blurRadius * 0.1f;
        this.hasBlur = (br != 0);
        if (!hasBlur) return;
        if (blurPaint == null) {
            blurPaint = new Paint();
        }
        blurPaint.setMaskFilter(new BlurMaskFilter(br, BlurMaskFilter.Blur.SOLID));

        if (shadowPaint == null) {
            shadowPaint = new Paint();
            shadowPaint.setColor(Color.BLACK);
        }
    }

    /** Shifts the photo inside the outline, in pixels of the photo. */
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * Offsets are cast to whole pixels when drawSticker shifts the drawable bounds.
     */
    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /** Blends the photo with what lies under it: 0 normal, 1 screen, 2 multiply. */
    public void setBlendMode(int mode) {
        // Only a BitmapDrawable exposes a paint here, so other drawables ignore the mode; any
        // nonzero mode other than 1 selects multiply.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getPaint().setXfermode(mode == 0 ? null : new PorterDuffXfermode(mode == 1 ? PorterDuff.Mode.SCREEN : PorterDuff.Mode.MULTIPLY));
        }
    }

    /**
     * bitmap must be non-null, because its size is read below. Setting the first bitmap resets the
     * blur to zero, while replacing an existing bitmap, as setDrawable does, keeps the current
     * blur.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap == null) {
            setBlurRadius(0);
        }
        this.bitmap = bitmap;
        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
            bitmapPaint.setAntiAlias(true);
        }

        // sx is the uniform scale that fits the whole bitmap inside the sticker, e.g. a 200×100
        // sticker and a 400×400 bitmap give min(0.5, 0.25) = 0.25.
        float sx = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        // This translation centers the unscaled bitmap in realBounds; since the scale is applied
        // about the bitmap's own center, the scaled image stays centered too.
        float dx = realBounds.left + (realBounds.width() - bitmap.getWidth()) / 2;
        float dy = realBounds.top + (realBounds.height() - bitmap.getHeight()) / 2;

        bitmapMatrix = new Matrix();
        bitmapMatrix.postScale(sx, sx, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        bitmapMatrix.postTranslate(dx, dy);

        // The outline rectangle matches the scaled bitmap inset by 2 px per side. In the example
        // above, realBounds 0,0,200,100 gives a 100×100 image and an outline of 52,2,150,98.
        dx = realBounds.left + (realBounds.width() - bitmap.getWidth() * sx) / 2 + 2;
        dy = realBounds.top + (realBounds.height() - bitmap.getHeight() * sx) / 2 + 2;

        RectF bound = new RectF(dx, dy, dx + bitmap.getWidth() * sx - 4, dy + bitmap.getHeight() * sx - 4);

        setRectRotation(bound, 0);
    }


    /**
     * Rebuilds the outline in the given rectangle with the stored corner and shape; updatePath
     * applies the rotation only to shape codes up to 1.
     */
    public void setRectRotation(RectF outlineRect, float rotate) {
        updatePath(outlineRect, cornerRadius, rotate, shape, lineStyle);
    }

    @Override
    public void drawSticker(Canvas canvas) {
        // Everything up to the matching restore is drawn in sticker space and, after clipPath,
        // inside the outline.
        canvas.save();
        canvas.concat(getMatrix());

        // With a bitmap mask, an offscreen layer keeps the later DST_OUT erase to this sticker's
        // own pixels, and no shadow fill is drawn. Without a mask, the shadow fill is drawn before
        // the clip so that its OUTER blur, which lies outside the path, stays visible.
        if (bitmap != null) {
            canvas.saveLayer(realBounds.left, realBounds.top, realBounds.right, realBounds.bottom, null, Canvas.ALL_SAVE_FLAG);
        } else {
            if (shadowRadius > 0) {
                canvas.drawPath(path, fillPaint);
            }
        }
        // The stroke below is drawn after this clip, so only the inner half of its width shows.
        canvas.clipPath(path);
        drawable.setBounds(realBounds);
        // Offsets move the drawable inside the fixed outline; they are cast to int, so fractions
        // are dropped.
        if (offsetX != 0 || offsetY != 0) {
            drawable.setBounds(realBounds.left + (int) offsetX, realBounds.top + (int) offsetY, realBounds.right + (int) offsetX, realBounds.bottom + (int) offsetY);
        }
        drawable.draw(canvas);
        if (bitmap != null) {
            // The bitmap's alpha, blurred by blurPaint, is drawn in black under the bitmap matrix
            // at the offset extractAlpha reports for the blur spread. The temporary alpha bitmap
            // is recycled at once.
            if (hasBlur) {
                canvas.save();
                canvas.concat(bitmapMatrix);
                int[] offset = new int[2];
                Bitmap alpha = bitmap.extractAlpha(blurPaint, offset);
                canvas.drawBitmap(alpha, offset[0], offset[1], shadowPaint);
                alpha.recycle();
                canvas.restore();
            }

            // DST_OUT erases layer pixels wherever the bitmap is opaque; the mode is cleared
            // afterwards because bitmapPaint is reused on the next draw.
            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.save();
            canvas.concat(bitmapMatrix);
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            bitmapPaint.setXfermode(null);
            canvas.restore();

            // Closes the layer opened by saveLayer, compositing the masked result onto the canvas.
            canvas.restore();
        } else if (strokeWidth > 0) {
            canvas.drawPath(path, strokePaint);
        }
        canvas.restore();
        // The frame is drawn after the clip is removed, under the same sticker matrix.
        if (frame != null) {
            canvas.save();
            canvas.concat(getMatrix());
            frame.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Argument order differs: rotate comes before corner here but after it in updatePath.
     */
    public void resetRect(RectF outlineRect, float rotate, float corner) {
        updatePath(outlineRect, corner, rotate, shape, lineStyle);
    }

    public void setFillColor(int color) {
        fillColor = color;
        fillPaint.setColor(color);
    }

    /**
     * Zero clears the filter, and drawSticker then skips the fill draw. Otherwise OUTER blurs only
     * outside the path, e.g. ratio 0.15 with radius 50 gives 3 px.
     */
    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        if (shadowRadius == 0) {
            fillPaint.setMaskFilter(null);
        } else {
            BlurMaskFilter filter = new BlurMaskFilter(scaleByRadius(this.shadowRadius), BlurMaskFilter.Blur.OUTER);
            fillPaint.setMaskFilter(filter);
        }
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        strokePaint.setColor(color);
    }

    /**
     * w is the stroke width in pixels. Style 1 stamps circles of diameter w every w, style 2 draws
     * dashes of w with gaps of w/2, and style 3 alternates 2w and w dashes with w/2 gaps. With w =
     * 6, style 2 gives 6 px on and 3 px off. Values outside 0 to 3 leave the current effect in
     * place.
     */
    public void setDashStyle(int dashStyle) {
        this.dashStyle = dashStyle;
        if (dashStyle == 0) {
            strokePaint.setPathEffect(null);
        } else {
            float w = scaleByRadius(strokeWidth);
            if (dashStyle == 1) {
                Path path = new Path();
                path.addCircle(0, 0, w / 2, Path.Direction.CW);
                PathDashPathEffect effect = new PathDashPathEffect(path, w, 0, PathDashPathEffect.Style.ROTATE);
                strokePaint.setPathEffect(effect);
            } else if (dashStyle == 2) {
                DashPathEffect pe = new DashPathEffect(new float[]{w, w / 2}, 0);
                strokePaint.setPathEffect(pe);
            } else if (dashStyle == 3) {
                DashPathEffect pe = new DashPathEffect(new float[]{w * 2, w / 2, w, w / 2}, 0);
                strokePaint.setPathEffect(pe);
            }
        }
    }

    /**
     * Dash lengths depend on the width, so the dash style is rebuilt after each nonzero width.
     * Zero only drops the path effect, and drawSticker then stops stroking.
     */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
        if (width == 0) {
            strokePaint.setPathEffect(null);
        } else {
            strokePaint.setStrokeWidth(scaleByRadius(width));
            setDashStyle(dashStyle);
        }
    }

    /**
     * Converts a size ratio to pixels relative to half the sticker's shorter side, e.g. 0.3 with
     * radius 50 gives 6.
     */
    private float scaleByRadius(float ratio) {
        return ratio * radius * 0.4f;
    }

    @Override
    public Sticker applyAlpha(int alpha) {
        setDrawableAlpha(alpha);
        return this;
    }

    @Override
    public Sticker applyDrawable(Drawable drawable) {
        setDrawable(drawable);
        return this;
    }

    private float rotation = 0;
    private float offsetX;
    private float offsetY;
    private int lineStyle = 0;
    /**
     * Shape codes handled by updatePath: 0 regular polygon, 1 round rectangle, 2 heart, 99 a
     * preset stored as shape 5, 100 oval; any other code goes to ShapeBuilder.buildShape.
     */
    private int shape = 1;// default round rect shape
    private float cornerRadius = 0;
    private float ratio = 0.8f;
    private float widthRatio = 0;
    private float heightRatio = .298f;

    private ShapeBuilder pathBuilder = new ShapeBuilder();

    /**
     * Evaluated left to right, so bounds is assigned a copy of realBounds before its height is
     * read. The bounds field below has no initializer, so this copy survives. For example, a
     * 200×100 copy gives radius 50.
     */
    private float radius = Math.min((bounds = new RectF(realBounds)).width(), this.bounds.height()) / 2;


    /**
     * Stroke, shadow and blur are ratios scaled by radius or width, not pixels.
     */
    private float strokeWidth = 0.3f;
    private float shadowRadius = 0.15f;
    private float blurRadius;
    private boolean hasBlur = false;

    private Paint strokePaint;
    private Paint fillPaint;

    private Paint blurPaint;
    private Paint shadowPaint;
    private Paint bitmapPaint;

    private int strokeColor = Color.WHITE;
    private int fillColor = Color.BLACK;
    private int dashStyle = 0;

    private Bitmap bitmap;
    private Matrix bitmapMatrix;
    private NinePatchDrawable frame;
    private Path path;
    private RectF pathBounds;
    private RectF bounds;


    /**
     * Writes every argument back into the fields first, so later setters rebuild from the same
     * state. Several branches replace path with a new object rather than refilling the existing
     * one.
     */
    private void updatePath(RectF rect, float corner, float rotate, int shape, int lineStyle) {
        System.out.println("User sticker:" + rect.width() + "," + rect.height());

        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }

        this.rotation = rotate;
        this.bounds = rect;
        this.lineStyle = lineStyle;
        this.cornerRadius = corner;
        this.shape = shape;

        // Use this spec to generate round corner
        if (shape == 1) {
            // Corners scale with radius: corner 0.2 with radius 50 gives 10 px corners.
            path.addRoundRect(rect, corner * radius, corner * radius, Path.Direction.CW);
            System.out.println("User sticker 2:" + rect.width() + "," + rect.height());
        } else if (shape == 0) {
            path = pathBuilder.addRegularPolygon(rect, 0);
        } else if (shape == 2) {
            path = new HeartShape().createHeartPath(rect);
        } else if (shape == 99) {
            shape = 5;
            lineStyle = 1;
            this.lineStyle = lineStyle;
            this.shape = shape;
            this.ratio = 0.6f;
            pathBuilder.setEffect(new RoundCornerEffect(ratio, false));
            path = pathBuilder.addRegularPolygon(rect, shape);
        } else if (shape == 100) {
            float width = Math.max(rect.width(), rect.height());
            RectF cir = rect;
            if (width / radius < 1.15f) {
                if (rect.width() >= rect.height()) {
                    cir = new RectF(rect.left, rect.centerY() - rect.width() * 0.85f / 2, rect.right, rect.centerY() + rect.width() * 0.85f / 2);
                } else {
                    cir = new RectF(rect.centerX() - rect.height() * 0.85f / 2, rect.top, rect.centerX() + rect.height() * 0.85f / 2, rect.bottom);
                }
            }
            path.addOval(cir, Path.Direction.CW);
        } else {
            SegmentEffect effect;
            // Line style 3 turns the ratios into whole pixels, e.g. radius 50 with the defaults 0
            // and 0.298 gives offsets 0 and 14.
            if (lineStyle == 3) {
                effect = new QuadOffsetEffect((int) (radius * widthRatio), (int) (radius * heightRatio));
            } else if (lineStyle == 2) {
                effect = new RoundCornerEffect(ratio, true);
            } else if (lineStyle == 1) {
                effect = new RoundCornerEffect(ratio, false);
            } else {
                effect = new SegmentEffect();
            }
            pathBuilder.setEffect(effect);
            path = pathBuilder.buildShape(rect, shape, radius * cornerRadius);
        }
        pathBounds = new RectF();
        // Shapes above 1 are centered in rect by the bounds of the built path, and the rotate
        // argument is not applied to them. Odd shapes from 3 up are first turned 270° about rect's
        // center. For example, rect 0,0,100,100 and path bounds 10,20,70,80 translate by 10 and 0,
        // giving 20,20,80,80.
        if (this.shape > 1) {
            Matrix m = new Matrix();
            if (shape >= 3 && shape % 2 == 1) {
                m.setRotate(270f, rect.centerX(), rect.centerY());
                path.transform(m);
            }
            path.computeBounds(pathBounds, true);
            m.setTranslate(rect.left - pathBounds.left + (rect.width() - pathBounds.width()) / 2, rect.top - pathBounds.top + (rect.height() - pathBounds.height()) / 2);
            path.transform(m);
        } else if (rotate != 0) {
            Matrix m = new Matrix();
            path.computeBounds(pathBounds, true);
            m.postRotate(rotate, pathBounds.centerX(), pathBounds.centerY());
            path.transform(m);
        }
        // pathBounds always ends up holding the bounds of the final path.
        path.computeBounds(pathBounds, true);
    }
}
