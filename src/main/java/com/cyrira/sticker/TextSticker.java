/*
 * Draws a block of text on a background drawable inside a sticker, with an optional rectangular
 * border, text outline, shadow and shader fill. fitTextToBounds is the central step: it picks a
 * text size that fits the static maxWidth, sizes textBounds and the outer bounds from the measured
 * text, and rebuilds the StaticLayout. draw depends on that layout, so fitTextToBounds,
 * setAlignment or setLineSpacingExtra must run before the first draw. One TextPaint holds the
 * size, typeface, color, alpha, shadow and shader. Measuring and drawing both use that paint, so
 * measuring also changes the size it will draw with.
 */
package com.cyrira.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import androidx.core.content.ContextCompat;

/**
 * Sticker implementation with a text on it.
 */
public class TextSticker extends Sticker {


    /**
     * Used to read scaledDensity for sp conversion and to load the sticker_background drawable.
     */
    private final Context context;

    /**
     * Shared by measureWidth, which sets its text size, and by every StaticLayout built here, so
     * changes to it show up at the next draw.
     */
    private final TextPaint paint;
    /**
     * Area where the layout is drawn; draw translates to its top-left, and its width is the
     * layout's wrap width.
     */
    private Rect textBounds;
    /**
     * Outer sticker rectangle reported by getWidth/getHeight; the background and border are drawn
     * into it.
     */
    private Rect bounds;
    private StaticLayout layout;
    private String text;

    /**
     * Static, so all TextSticker instances share these limits; fitTextToBounds does nothing while
     * either is 0 or less after the int cast.
     */
    public static float maxWidth;
    public static float maxHeight;
    /**
     * Start size for fitTextToBounds; it is assigned only in the constructor, so the search begins
     * at maxTextSize.
     */
    private float textSize = 0;
    private float minTextSize;
    private float maxTextSize;

    private int textColor;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private Layout.Alignment alignment;
    private int shadowColor = Color.BLACK;
    private float shadowRadius;
    private int outlineColor = Color.GREEN;
    private float outlineWidth;
    private boolean hasOutline = false;
    /**
     * Alpha that adjustColorAlpha applies to colors; 255 means no translucency has been set.
     */
    private int textAlpha = 255;
    private float strokeWidth = 0;
    private int borderColor = Color.WHITE;
    private int borderStyle = 0; //0-None, 1-Circle, 2-Rect, 3-StripedRect
    /**
     * Stroke paint for the rectangular border; its width and dash effect come from getStrokeUnit.
     */
    private Paint borderPaint;

    private Drawable background;


    /**
     * A null drawable makes the main constructor fall back to the transparent default background.
     */
    public TextSticker(final Context context, Typeface typeface) {
        this(context, null, typeface);
    }

    /**
     * With override false, a color that already has alpha below 255, or any color while textAlpha
     * is 255, is kept and its alpha becomes textAlpha. Otherwise the color's RGB gets textAlpha.
     * Example: after applyAlpha(128), setTextColor(0xFFFF0000) gives 0x80FF0000, while
     * setTextColor(0x40FF0000) keeps that color and sets textAlpha to 64.
     */
    private int adjustColorAlpha(int color, boolean override) {
        int currAlpha = Color.alpha(color);
        if (!override && (currAlpha < 255 || textAlpha == 255)) {
            textAlpha = currAlpha;
            return color;
        }
        System.out.println("adjust alpha:" + currAlpha + ", textalpha:" + textAlpha);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(textAlpha, red, green, blue);
    }

    /**
     * Multiplies by the display's scaledDensity; 32 sp at scaledDensity 2.0 gives 64 px.
     */
    private float spToPx(float sp) {
        float scaleFactor = context.getResources().getDisplayMetrics().scaledDensity;
        return sp * scaleFactor;
    }

    /**
     * Sizes bounds from the background's intrinsic size and insets textBounds by 7% on each side,
     * for example left 14 for a 200 px wide drawable.
     */
    public TextSticker(final Context context, Drawable drawable, Typeface typeface) {
        this.context = context;
        this.background = drawable;
        if (this.background == null) {
            // The cast throws ClassCastException unless the resource inflates to a
            // GradientDrawable.
            GradientDrawable defaultBackground = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.sticker_background);
            defaultBackground.setColor(Color.TRANSPARENT);
            this.background = defaultBackground;
        }
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        final int drawableWidth = this.background.getIntrinsicWidth();
        final int drawableHeight = this.background.getIntrinsicHeight();
        this.bounds = new Rect(0, 0, drawableWidth, drawableHeight);
        textBounds = new Rect((int) (0.07 * bounds.width()), (int) (0.07 * bounds.height()),
                (int) (bounds.width() * 0.9299999999999999), (int) (bounds.height() * 0.9299999999999999));
        // Text sizes are kept in pixels from here on, so the 10 and 32 sp limits scale with the
        // user's font setting.
        minTextSize = spToPx(10);
        maxTextSize = spToPx(32);
        textSize = maxTextSize;
        alignment = Layout.Alignment.ALIGN_CENTER;
        paint.setTextSize(maxTextSize);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        // Must run here because setBorderColor, setBorderStyle and setStrokeWidth dereference
        // borderPaint.
        initBorderPaint();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public Drawable getBackground() {
        return background;
    }

    public float getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    /**
     * Reports 0 while the outline is disabled.
     */
    public float getOutlineWidth() {
        return hasOutline ? outlineWidth : 0;
    }

    public String getText() {
        return text;
    }

    /**
     * Changes the shared paint's text size as a side effect. With width Integer.MAX_VALUE, lines
     * break only at newline characters, so the result is the widest unwrapped line in pixels.
     */
    protected float measureWidth(CharSequence text, int width, float textSize) {

        paint.setTextSize(textSize);
        final StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, true);
        return getMaxLineWidth(layout);
    }

    /**
     * Sized to the current bounds so the drawable's intrinsic size matches the sticker.
     */
    public void applyDefaultBackground() {
        GradientDrawable defaultBackground = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.sticker_background);
        defaultBackground.setColor(Color.TRANSPARENT);
        defaultBackground.setSize(bounds.width(), bounds.height());
        this.background = defaultBackground;
    }

    /**
     * Returns this unchanged when there is no text or a limit is not positive; maxHeight is used
     * only in that check. Otherwise it picks a size, measures the text unwrapped, derives
     * textBounds and bounds from that measurement, and rebuilds layout with the shared paint.
     */
    public TextSticker fitTextToBounds() {

        final CharSequence text = getText();
        int width = (int) maxWidth;
        final int height = (int) maxHeight;
        if (text == null || text.length() <= 0 || height <= 0 || width <= 0 || maxTextSize <= 0) {
            return this;
        }

        // Local copy; the chosen size is stored only on the paint, never back in the field.
        float textSize = this.textSize;
        // Widths are measured unwrapped, as the text is laid out below.
        float textWidth = measureWidth(text, Integer.MAX_VALUE, textSize);
        // Text narrower than the current text area restarts at the maximum size, so short text can
        // grow back.
        if (textWidth < textBounds.width()) {
            textSize = maxTextSize;
            textWidth = measureWidth(text, Integer.MAX_VALUE, textSize);
        }

        // Shrink the text until it fits; at the minimum size widen the available width instead
        while (textWidth > width) {
            // Steps down 2 px at a time. From 64 px the sizes tried are 62, 60, 58 and so on,
            // never below minTextSize.
            textSize = Math.max(textSize - 2, minTextSize);
            textWidth = measureWidth(text, Integer.MAX_VALUE, textSize);
            // At the minimum size each pass adds 1 sp to the allowed width and measures wrapped at
            // that width. The loop ends once the wrapped lines fit that widened width.
            if (textSize <= minTextSize) {
                width += spToPx(1);
                textWidth = measureWidth(text, width, textSize);
            }
        }

        // Leaves the shared paint at the chosen size for the layout built below.
        paint.setTextSize(textSize);
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(textSize);
        StaticLayout measureLayout = new StaticLayout(text, textPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, false);
        // Rounded up so the widest line is not clipped by the integer rectangle.
        int adjustedWidth = (int) Math.ceil(getMaxLineWidth(measureLayout));
        int adjustedX = (int) (0.07 * adjustedWidth);
        int adjustedY = (int) (0.07 * measureLayout.getHeight());
        textBounds = new Rect(adjustedX, adjustedY, adjustedX + adjustedWidth, adjustedY + measureLayout.getHeight());
        // Scales the text area by 1.14, giving bounds of 228 by 57 for the example above.
        bounds = new Rect(0, 0, (int) (textBounds.width() * 1.1400000000000001), (int) (textBounds.height() * 1.1400000000000001));
        System.out.println("Rect:" + bounds.width() + "," + bounds.height());
        // Wraps at the widest unwrapped line, so breaks follow the text's own newlines, and
        // alignment acts within that width.
        layout = new StaticLayout(this.text, this.paint, textBounds.width(), this.alignment, lineSpacingMultiplier, lineSpacingExtra, true);
        return this;
    }

    /**
     * Forces the new alpha onto the text color and, when they are in use, onto the shadow and
     * outline colors. It then sets it on the paint for fills that draw without setColor.
     */
    public TextSticker applyAlpha(int alpha) {
        System.out.println("Alpha:" + alpha);
        textAlpha = alpha;
        textColor = adjustColorAlpha(textColor, true);
        if (shadowRadius > 0) {
            shadowColor = adjustColorAlpha(shadowColor, true);
        }
        if (hasOutline) {
            outlineColor = adjustColorAlpha(outlineColor, true);
        }
        paint.setAlpha(alpha);
        return this;
    }

    /**
     * Returns the widest line in pixels, or 0 when every line is empty.
     */
    private float getMaxLineWidth(StaticLayout layout) {
        int count = layout.getLineCount();
        float max = 0;
        for (int i = 0; i < count; i++) {
            if (layout.getLineWidth(i) > max) max = layout.getLineWidth(i);
        }
        return max;
    }

    public void setBackgroundColor(int color) {
        // mutate() gives this drawable its own state, so setColor does not change other drawables
        // loaded from the same resource.
        GradientDrawable backDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.sticker_background).getConstantState().newDrawable().mutate();
        backDrawable.setColor(color);
        backDrawable.setSize(bounds.width(), bounds.height());
        background = backDrawable;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        borderPaint.setColor(color);
    }

    private void initBorderPaint() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        // Default border color until setBorderColor is called.
        borderPaint.setColor(Color.parseColor("#FF4444"));
    }

    private float getStrokeUnit() {
        // strokeWidth acts as a fraction of the shorter side. Example: 0.5 on a 228 by 57 sticker
        // gives 0.5 × 57 × 0.2 = 5.7 px.
        return strokeWidth * Math.min(getWidth(), getHeight()) * 0.2f;
    }

    public void setBorderStyle(int style) {
        this.borderStyle = style;
        if (style == 0) {
            borderPaint.setPathEffect(null);
        } else {
            // The unit is taken from the current size, so a later resize does not rescale the
            // pattern until this runs again.
            float unit = getStrokeUnit();
            if (style == 1) {
                //Circle
                Path p = new Path();
                // Circles one unit across, stamped one unit apart, so neighbouring dots touch.
                p.addCircle(0, 0, unit / 2, Path.Direction.CW);
                PathDashPathEffect pde = new PathDashPathEffect(p, unit, 0, PathDashPathEffect.Style.ROTATE);
                borderPaint.setPathEffect(pde);
            } else if (style == 2) {
                //Dashed rect
                DashPathEffect pde = new DashPathEffect(new float[]{unit, unit / 2}, 0);
                borderPaint.setPathEffect(pde);
            } else if (style == 3) {
                //strip
                DashPathEffect pde = new DashPathEffect(new float[]{unit * 2, unit / 2, unit, unit / 2}, 0);
                borderPaint.setPathEffect(pde);
            }
        }
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        if (width == 0) {
            // draw skips the border while strokeWidth is not positive, so clearing the effect is
            // enough here.
            borderPaint.setPathEffect(null);
        } else {

            borderPaint.setStrokeWidth(getStrokeUnit());
            // Re-applies the style so the dash pattern uses the new unit.
            setBorderStyle(borderStyle);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        final Matrix matrix = getMatrix();

        canvas.save();

        // Background and border are drawn in the sticker's matrix space at bounds; the state is
        // restored before the text pass, which adds its own translation.
        canvas.concat(matrix);
        if (background != null) {
            background.setBounds(bounds);
            background.draw(canvas);
        }
        if (strokeWidth > 0) {
            canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, borderPaint);
        }
        canvas.restore();
        canvas.save();
        canvas.concat(matrix);

        // Text, and any shader on the paint, is positioned relative to the textBounds origin.
        canvas.translate(textBounds.left, textBounds.top);
        if (hasOutline) {

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeMiter(10);
            paint.setColor(outlineColor);
            paint.setStrokeWidth(outlineWidth);
            // The shader is set aside so the outline stroke uses the solid outlineColor, then it
            // is restored for the fill pass drawn on top.
            Shader shader = paint.getShader();
            paint.setShader(null);
            layout.draw(canvas);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(shader);
            // setColor also resets the paint alpha to the text color's alpha for the fill pass.
            paint.setColor(this.textColor);
            layout.draw(canvas);
        } else {
            layout.draw(canvas);
        }
        canvas.restore();
    }

    public TextSticker setLineSpacingExtra(float extra) {
        this.lineSpacingExtra = extra;
        // Rebuilds at the current width first; fitTextToBounds then replaces layout unless it
        // returns early.
        layout = new StaticLayout(text, paint, textBounds.width(), alignment, lineSpacingMultiplier, lineSpacingExtra, true);
        fitTextToBounds();
        return this;
    }

    /**
     * Gets an alpha value of the sticker.
     *
     * @return Sticker's alpha from [0;255].
     */
    @Override
    public int getAlpha() {
        // Also changed by setTextColor, because paint.setColor carries the color's alpha.
        return paint.getAlpha();
    }

    /**
     * @param angle rotation applied to the gradient when greater than 0
     */
    public void setLinearGradientFill(boolean horizontal, boolean vertical, int[] colors, float[] positions, int angle, Shader.TileMode tile) {
        // The gradient runs from the origin to the sticker's width, height or both, in the text
        // area's coordinates. angle is in degrees about that origin.
        float endX = horizontal ? getWidth() : 0;
        float endY = vertical ? getHeight() : 0;
        Shader shader = new LinearGradient(0, 0, endX, endY, colors, positions, tile);

        if (angle > 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(angle);
            shader.setLocalMatrix(matrix);
        }
        paint.setDither(true);
        paint.setShader(shader);
    }

    public void setRadialGradientFill(int[] colors, float[] positions, Shader.TileMode tile) {
        // getWidth() / 2 is integer division; on a 228 px wide sticker the center x and the radius
        // are both 114.
        Shader shader = new RadialGradient(getWidth() / 2, getHeight() / 2, getWidth() / 2, colors, positions, tile);
        paint.setDither(true);
        paint.setShader(shader);
    }

    public void setShadow(float shadowRadius, int shadowColor) {
        this.shadowRadius = shadowRadius;
        this.shadowColor = shadowColor;
        // The shadow has no offset, so it appears evenly around each glyph.
        if (shadowRadius == 0) paint.clearShadowLayer();
        else paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
    }

    public void setShadowColor(int shadowColor) {
        setShadow(shadowRadius, shadowColor);
    }

    public void setShadowRadius(float shadowRadius) {
        setShadow(shadowRadius, shadowColor);
    }

    public void setOutline(float outlineWidth, int outlineColor) {
        this.outlineWidth = outlineWidth;
        // A width of 0 only disables the outline; the color is kept for when it is enabled.
        if (outlineWidth == 0) {
            hasOutline = false;
            this.outlineColor = outlineColor;
        } else {
            hasOutline = true;
            System.out.println("enabled Stroke " + this.outlineWidth);
            // The non-override path can replace textAlpha with this color's alpha.
            this.outlineColor = adjustColorAlpha(outlineColor, false);

        }
    }


    @Override
    public int getHeight() {
        return bounds.height();
    }

    public void setOutlineColor(int outlineColor) {
        setOutline(outlineWidth, outlineColor);
    }

    public void setOutlineWidth(float outlineWidthDim) {
        setOutline(outlineWidthDim, outlineColor);
    }

    public TextSticker setText(String text) {
        // Only stores the string; the layout changes when fitTextToBounds or a setter that
        // rebuilds it runs.
        this.text = text;
        return this;
    }

    public TextSticker setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        // Keeps the current wrap width; sizes are not refit.
        layout = new StaticLayout(this.text, this.paint, textBounds.width(), alignment, lineSpacingMultiplier, lineSpacingExtra, true);
        return this;
    }

    public TextSticker setTextColor(int textColor) {
        this.textColor = adjustColorAlpha(textColor, false);
        System.out.println("setTextColor alpha:" + Color.alpha(this.textColor));
        paint.setColor(this.textColor);
        // Drops any gradient or bitmap fill, so fills must be set again after a color change.
        paint.setShader(null);
        return this;
    }

    private void toggleBold() {
        Typeface old = paint.getTypeface() != null ? paint.getTypeface() : Typeface.DEFAULT;
        // The constructor sets a typeface only when a non-null one is passed; without one the
        // default stands. XOR clears the bit that isBold found set.
        int oldstyle = old.getStyle();
        // Example: NORMAL (0) becomes BOLD (1), and BOLD_ITALIC (3) becomes 3 ^ 1 = ITALIC (2).
        int newStyle = !old.isBold() ? oldstyle | Typeface.BOLD : oldstyle ^ Typeface.BOLD;
        paint.setTypeface(Typeface.create(paint.getTypeface(), newStyle));
    }

    private void toggleUnderline() {
        paint.setUnderlineText(!paint.isUnderlineText());
    }

    private void toggleStrikeThru() {
        paint.setStrikeThruText(!paint.isStrikeThruText());
    }

    private void toggleItalic() {
        Typeface old = paint.getTypeface() != null ? paint.getTypeface() : Typeface.DEFAULT;
        int oldstyle = old.getStyle();
        // Same bit logic as toggleBold with the ITALIC bit, so ITALIC (2) becomes NORMAL (0).
        int newStyle = !old.isItalic() ? oldstyle | Typeface.ITALIC : oldstyle ^ Typeface.ITALIC;
        paint.setTypeface(Typeface.create(paint.getTypeface(), newStyle));
    }

    /**
     * Change the text style of the drawable
     *
     * @param textStyle the text style
     */
    public void setTextStyle(final int textStyle) {
        // Codes 0 to 3 toggle bold, italic, underline and strike-through; any other value changes
        // nothing. No refit follows, so wider glyphs keep the old bounds.
        switch (textStyle) {
            case 0:
                toggleBold();
                break;
            case 1:
                toggleItalic();
                break;
            case 2:
                toggleUnderline();
                break;
            case 3:
                toggleStrikeThru();
                break;
        }
    }

    /**
     * Set the typeface of the drawable
     *
     * @param typeface the new type face
     */
    public TextSticker setTypeface(final Typeface typeface) {
        // Carries the current bold and italic bits over to the new family, then refits because
        // glyph widths change.
        if (paint.getTypeface() != null) {
            int style = paint.getTypeface().getStyle();
            paint.setTypeface(Typeface.create(typeface, style));
        } else {
            paint.setTypeface(typeface);
        }
        fitTextToBounds();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWidth() {
        return bounds.width();
    }

    @Override
    public void recycle() {
        super.recycle();

        // Drops the reference to the background drawable.
        if (background != null) {
            background = null;
        }
    }

    /**
     * Sets sticker's alpha.
     *
     * @param alpha Alpha.
     */
    @Override
    public Sticker setAlpha(int alpha) {
        applyAlpha(alpha);
        return this;
    }

    /**
     * Set the background drawable
     */

    @Override
    public Sticker setBackground(Drawable drawable) {
        setBackgroundDrawable(drawable);
        return this;
    }

    public TextSticker setBackgroundDrawable(Drawable drawable) {
        this.background = drawable;
        // getWidth and getHeight read bounds itself, so the size is kept and only the origin is
        // reset to zero.
        bounds.set(0, 0, getWidth(), getHeight());
        // Replaces any textBounds from fitTextToBounds with the 7% insets of the current bounds.
        textBounds = new Rect((int) (0.07 * bounds.width()), (int) (0.07 * bounds.height()),
                (int) (bounds.width() * 0.9299999999999999), (int) (bounds.height() * 0.9299999999999999));

        return this;
    }

    public void setBitmapFill(Bitmap bitmap) {
        // Tiles the bitmap in both directions from the text area's origin.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shader);
    }

    public void setLinearGradientBackground(GradientDrawable.Orientation orientation, int[] colors) {
        GradientDrawable gradient = new GradientDrawable(orientation, colors);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setSize(bounds.width(), bounds.height());
        background = gradient;
    }

    public void setRadialGradientBackground(GradientDrawable.Orientation orientation, int[] colors) {
        GradientDrawable gradient = new GradientDrawable(orientation, colors);
        gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        // A radius equal to the longer side, from the center, spans the whole rectangle.
        gradient.setGradientRadius(Math.max(bounds.width(), bounds.height()));
        gradient.setGradientCenter(0.5f, 0.5f);
        gradient.setSize(bounds.width(), bounds.height());
        background = gradient;
    }

    public void setTiledBackground(BitmapDrawable bitmapDrawable) {
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        GradientDrawable border = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.sticker_background);
        border.setSize(bounds.width(), bounds.height());
        // The sticker_background drawable sits beneath the tiled bitmap; draw gives both layers
        // the sticker bounds.
        this.background = new LayerDrawable(new Drawable[]{border, bitmapDrawable});
    }
}
