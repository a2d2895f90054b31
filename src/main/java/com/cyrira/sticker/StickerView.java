/*
 * Composes a collage on top of a FrameLayout. fitBackgroundToSize places the background sticker
 * and derives contentBounds, and most placement, grid and template code reads both afterwards, so
 * it has to run first. Clip stickers come from templates given as fractions of the background and
 * are drawn in two passes around the background, then the effect sticker, the free stickers and
 * finally the selection border and icons. Touch handling selects an icon or a sticker on down,
 * then edits currentSticker's matrix from the shared savedMatrix, midPoint, oldDistance and
 * oldRotation captured at down or pointer-down.
 */
package com.cyrira.sticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import app.drawing.ShapeConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerView extends FrameLayout {

    private static final String TAG = "StickerView";

    /**
     * Bit flags for flipSticker; they can be combined, so FLIP_HORIZONTALLY | FLIP_VERTICALLY
     * (value 3) flips both axes in one call.
     */
    public static final int FLIP_HORIZONTALLY = 1;
    public static final int FLIP_VERTICALLY = 1 << 1;
    /**
     * Its matrix maps template fractions and the export area into view coordinates. It is set by
     * fitBackgroundToSize and dereferenced directly by the grid, template, touch-up and export
     * code, so it must be set before any of those run.
     */
    private DrawableSticker backgroundSticker;

    /**
     * Drawn first, beneath every other layer; while the photo grid is shown it stands in for the
     * background, which is then not drawn.
     */
    private DrawableSticker gridSticker;

    /**
     * Drawn above both clip passes and below the free stickers; setEffectSticker recycles the one
     * it replaces.
     */
    private Sticker effectSticker;
    /**
     * List order is paint order: the last element is drawn on top, and findStickerAt walks
     * backwards so the topmost sticker wins a hit test.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Element i is laid out from clipTemplates element i by resetClipStickers; removing a clip
     * while the grid is shown leaves this list shorter than the templates.
     */
    private final List<ClipSticker> clipStickers = new ArrayList<>();
    /**
     * Always refers to one of the three lists below, chosen by the type of the selected sticker;
     * setIcons changes the contents of whichever list it refers to.
     */
    private List<StickerIcon> currentIcons;
    /**
     * The three lists share the same delete, scale, rotate and flip icon instances, so state set
     * on an icon through one list is seen through the others.
     */
    private final List<StickerIcon> normalIcons = new ArrayList<>(4);
    private final List<StickerIcon> textIcons = new ArrayList<>(4);
    private final List<StickerIcon> clipIcons = new ArrayList<>(4);
    private StickerIcon currentIcon;

    /**
     * Scratch buffers reused by hit testing, corner mapping and the transform helpers; their
     * contents are only valid until the next method that writes them.
     */
    private final Paint borderPaint = new Paint();
    private final RectF viewRect = new RectF();
    private final Matrix savedMatrix = new Matrix();
    private final Matrix tempMatrix = new Matrix();
    private final float[] boundsFloats = new float[8];
    private final float[] tempFloats = new float[8];
    private final float[] tempPoint = new float[2];
    private final PointF stickerCenter = new PointF();
    private final float[] touchCoords = new float[2];
    /**
     * Pivot for touch scaling and rotation: set to the selected sticker's center on touch down and
     * to the two-finger midpoint on pointer down; getCurrentStickerCenter and getPointerMidPoint
     * write and return this same object.
     */
    private PointF midPoint = new PointF();
    /**
     * Baseline distance for zoom: the current distance divided by this gives the scale factor, so
     * a zero baseline makes the factor infinite or NaN.
     */
    private float oldDistance = 0;
    /**
     * Baseline angle in degrees; only the difference from it is applied, so the sign convention of
     * getAngle cancels out.
     */
    private float oldRotation = 0;
    /**
     * Screen-dependent factor used for icon size and for the size of empty clip placeholders;
     * computed in the constructor.
     */
    private float stickerScale = 1f;

    /**
     * Gesture state: DRAG from touch down, ZOOM_WITH_TWO_FINGER after a second finger lands on the
     * sticker, ICON when a corner icon was hit, CLICK briefly on a short tap; reset to NONE on up.
     */
    private int mode = NONE;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_WITH_TWO_FINGER = 2;
    private static final int ICON = 3;
    private static final int CLICK = 4;

    private OnStickerOperationListener onStickerOperationListener;
    /**
     * Time of the previous ACTION_UP, updated on every up, not only on clicks; a tap within
     * minClickDelayTime (200 ms) of it is reported as a double click.
     */
    private long lastClickTime = 0;
    private int minClickDelayTime = 200;
    /**
     * The sticker being edited; it can be a free sticker or a clip sticker. currentClipSticker is
     * only set when an empty clip is tapped or a clip gets an image.
     */
    private Sticker currentSticker;
    private ClipSticker currentClipSticker;
    private boolean constrained;
    private boolean locked;

    private final boolean showIcons;
    private final boolean showBorder;

    /**
     * Drawn in background coordinates with DST_OUT, so its opaque pixels erase the filled clip
     * stickers beneath it; shadowPaint and maskPaint are only used while maskShadowEnabled is
     * true.
     */
    private Bitmap pipMask; // bitmap dùng để cắt sticker
    private Paint maskPaint;
    private Paint shadowPaint;
    /**
     * Last value given to setPaintMaskShadow; the blur radius derived from it also depends on the
     * view width at that call.
     */
    private float paintMaskShadowPercent;
    private Paint pipPaint;

    /**
     * Values passed to every clip sticker as corner radius and spacing; showPhotoGridWithSpacing
     * and the two setters write them.
     */
    private float photoGridCornerRadius = 0;
    private float photoGridDistance = 0;
    private boolean gridShown = false;
    /**
     * Relative stroke width; getRealStrokeWidth turns it into pixels, and grid lines are only
     * drawn while it is above zero.
     */
    private float gridStrokeWidth = 0;
    private int gridStrokeColor = 0xffcccccc;
    /**
     * Kept even while the grid is hidden, so setGridStrokeWidth can re-apply it with the new width
     * later.
     */
    private int gridStrokeType = 0;
    private List<ShapeConfig> clipTemplates;

    /**
     * While true, tapping another clip exchanges its image with the current clip instead of
     * selecting it, and the other clips are outlined.
     */
    private boolean swapMode = false;
    private Paint outlinePaint;
    private Paint selectedBorderPaint;
    private Paint gridPaint;
    /**
     * Background rectangle in view coordinates; null until fitBackgroundToSize runs, and it is
     * then the clip, placement and export area.
     */
    private RectF contentBounds;

    /**
     * Applied after the effect sticker, so it limits only the free stickers and the selection
     * border and icons drawn after it.
     */
    private Path clipPath;
    private boolean maskShadowEnabled = false;

    private final boolean bringToFrontOnTouch;

    /**
     * Position of the first finger at touch down; hit tests, icon lookup and the drag offset all
     * read it instead of the current event position.
     */
    private float downX;
    private float downY;
    private final int touchSlop;

    /**
     * Builds the icon matrix in post order: scale and rotate about the icon's own center, then
     * translate that center onto (x, y). With a 40x40 icon and x=100, y=200 the translation is
     * (80, 180), so the icon's center lands on the corner.
     */
    protected void configureIcon(StickerIcon icon, float x, float y, float rotation) {
        icon.setIconX(x);
        icon.setIconY(y);
        icon.getMatrix().reset();
        icon.getMatrix().postScale(stickerScale, stickerScale, icon.getWidth() / 2, icon.getHeight() / 2);
        icon.getMatrix().postRotate(rotation, icon.getWidth() / 2, icon.getHeight() / 2);
        icon.getMatrix().postTranslate(x - icon.getWidth() / 2, y - icon.getHeight() / 2);
    }

    /**
     * The second constructor argument is a corner index used by drawContent. Each list is cleared
     * before it is filled, so calling this again rebuilds the lists instead of appending
     * duplicates.
     */
    public void initDefaultIcons() {
        // icon positions: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom
        final StickerIcon deleteIcon = new StickerIcon(loadAssetDrawable("Toolbar/btn_delete.png"), 0);
        deleteIcon.setIconEvent(new DeleteIconListener());

        final StickerIcon scaleIcon = new StickerIcon(loadAssetDrawable("Toolbar/btn_scale.png"), 3);
        scaleIcon.setIconEvent(new StickerTouchHandler());

        final StickerIcon rotateIcon = new StickerIcon(loadAssetDrawable("Toolbar/btn_rotate.png"), 2);
        rotateIcon.setIconEvent(new RotateIconListener());

        final StickerIcon flipIcon = new StickerIcon(loadAssetDrawable("Toolbar/flip_h.png"), 1);
        flipIcon.setIconEvent(new FlipIconListener());

        // The edit and flip icons share corner 1 but sit in different lists, so only one of them
        // is shown at a time.
        final StickerIcon editIcon = new StickerIcon(loadAssetDrawable("Toolbar/edit.png"), 1);
        editIcon.setIconEvent(new EditIconListener());

        final StickerIcon changeImageIcon = new StickerIcon(loadAssetDrawable("Toolbar/btn_change.png"), 0);
        changeImageIcon.setIconEvent(new ChangeIconListener());


        normalIcons.clear();
        normalIcons.add(deleteIcon);
        normalIcons.add(scaleIcon);
        normalIcons.add(rotateIcon);
        normalIcons.add(flipIcon);

        textIcons.clear();
        textIcons.add(deleteIcon);
        textIcons.add(scaleIcon);
        textIcons.add(rotateIcon);
        textIcons.add(editIcon);

        clipIcons.clear();
        clipIcons.add(changeImageIcon);
        clipIcons.add(scaleIcon);
        clipIcons.add(rotateIcon);
        clipIcons.add(flipIcon);

        // Until a sticker is selected, the normal icon set is current.
        currentIcons = normalIcons;
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three flags default to false, and showIcons and showBorder are final, so icons and
     * border can only be turned on from the layout attributes.
     */
    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = null;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.StickerView);
            showIcons = a.getBoolean(R.styleable.StickerView_showIcons, false);
            showBorder = a.getBoolean(R.styleable.StickerView_showBorder, false);
            bringToFrontOnTouch = a.getBoolean(R.styleable.StickerView_bringToFrontOnTouch, false);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(a.getColor(R.styleable.StickerView_borderColor, Color.BLACK));
            borderPaint.setAlpha(a.getInteger(R.styleable.StickerView_borderAlpha, 128));
            // Example: 1080 px wide with density 3.0 gives 1080 / 960 * 3 = 3.375, so icons and
            // empty-clip placeholders are drawn at 3.375 times their intrinsic size.
            stickerScale = getResources().getDisplayMetrics().widthPixels / (960f) * getResources().getDisplayMetrics().density;
            Log.i(TAG, "Sticker Scale:" + stickerScale);
            // Runs inside the try so the TypedArray is still recycled if loading an icon asset
            // throws.
            initDefaultIcons();
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        // Software rendering keeps the BlurMaskFilter shadow and the saveLayer plus DST_OUT mask
        // compositing in drawStickerLayer on the software drawing path.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * If the asset cannot be opened the exception is printed and createFromStream receives a null
     * stream; the stream is closed after decoding when it was opened.
     */
    private Drawable loadAssetDrawable(String name) {
        InputStream ims = null;
        try {
            ims = getContext().getAssets().open(name);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        Drawable d = Drawable.createFromStream(ims, null);
        try {
            if (ims != null) ims.close();
        } catch (IOException ignored) {
        }
        return d;
    }

    /**
     * Scales a sticker to 40% of the view and moves it to a random place inside the content bounds.
     */
    private void placeStickerRandomly(Sticker sticker, int index, int count) {
        // Scale is 40% of the fit-to-view scale. Example: view 1000x800 and sticker 500x500 give
        // min(2, 1.6) * 0.4 = 0.64, a 320x320 result, which then gets a random offset within the
        // spare width and height of contentBounds.
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) * 0.4f;
        sticker.getMatrix().reset();
        sticker.getMatrix().postScale(scale, scale);
        RectF bounds = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        sticker.getMatrix().mapRect(bounds);
        float freeWidth = contentBounds.width() - bounds.width();
        float freeHeight = contentBounds.height() - bounds.height();
        // The scale has no pivot, so the mapped bounds start at the origin and this translation
        // sets the top-left corner directly; if the sticker is larger than contentBounds the spare
        // space is negative and it extends past the left or top edge.
        sticker.getMatrix().postTranslate(contentBounds.left + freeWidth * (float) Math.random(),
                contentBounds.top + freeHeight * (float) Math.random());
    }

    /**
     * Gives a sticker a random scale and rotation and moves it to a random place inside the content bounds.
     */
    private void placeStickerRandomlyRotated(Sticker sticker, int index, int count) {
        // Scale is a random 30% to 50% of the fit-to-view scale, and the rotation is a random
        // angle from -30 up to 30 degrees.
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight())
                * ((float) Math.random() * 0.2f + 0.3f);
        sticker.getMatrix().reset();
        sticker.getMatrix().postRotate((float) Math.random() * 60.0f + -30.0f);
        sticker.getMatrix().postScale(scale, scale);
        RectF bounds = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        sticker.getMatrix().mapRect(bounds);
        float freeWidth = contentBounds.width() - bounds.width();
        float freeHeight = contentBounds.height() - bounds.height();
        // The rotation about the origin can leave the mapped bounds at negative coordinates, so
        // their own offset is taken away.
        sticker.getMatrix().postTranslate(contentBounds.left - bounds.left + freeWidth * (float) Math.random(),
                contentBounds.top - bounds.top + freeHeight * (float) Math.random());
    }

    /**
     * Only StickerItem entries are moved; other stickers keep their matrices. The selection is
     * cleared, but no redraw is requested here.
     */
    public void arrangePhotoStickers() {
        int count = getPhotoStickerCount();
        int index = 0;
        for (Sticker sticker : stickers) {
            if (sticker instanceof StickerItem) {
                placeStickerRandomly(sticker, index, count);
                index++;
            }
        }
        currentSticker = null;
    }

    /**
     * Same walk as arrangePhotoStickers, but with random rotation and a random scale for each
     * photo.
     */
    public void shufflePhotoStickers() {
        int count = getPhotoStickerCount();
        int index = 0;
        for (Sticker sticker : stickers) {
            if (sticker instanceof StickerItem) {
                placeStickerRandomlyRotated(sticker, index, count);
                index++;
            }
        }
        currentSticker = null;
    }

    /**
     * Setting the first mask calls setPaintMaskShadow(0), which turns the shadow off; later masks
     * keep the current shadow, and pipPaint is recreated each time.
     */
    public void setPipMask(Bitmap bitmap){
        if(pipMask == null) setPaintMaskShadow(0);
        pipMask = bitmap;
        pipPaint = new Paint();
        pipPaint.setAntiAlias(true);
    }

    /**
     * inital the padding photo GridView's padding and spacing when show
     * getClipCornerRadius 默认是%0.07
     */
    public void showPhotoGrid() {
        // Has no effect if the grid is already shown.
        showPhotoGridWithSpacing(0.07f, 0);
    }

    public int getPhotoStickerCount() {
        int count = 0;
        // Counts only StickerItem entries, which are the ones the arrange and shuffle methods
        // move.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i) instanceof StickerItem) {
                count ++;
            }
        }
        return count;
    }

    /**
     * Returns early when the grid is already shown, so later radius or spacing changes have to go
     * through setPhotoGridDistance or setPhotoGridRadius. The stroke width is reset to 0, so no
     * grid lines are drawn until setGridStrokeWidth sets a positive width.
     */
    public void showPhotoGridWithSpacing(float radius, float spacing) {
        if (gridShown) {
            return;
        }
        photoGridDistance = spacing;
        photoGridCornerRadius = radius;
        gridShown = true;
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(gridStrokeColor);
        gridStrokeWidth = 0.0f;
        gridPaint.setStrokeWidth(getRealStrokeWidth());

        if (gridSticker == null) {
            // The background drawable must be a GradientDrawable or this cast throws; a new
            // drawable is created from its constant state and filled white to serve as the grid
            // backdrop.
            GradientDrawable gd = (GradientDrawable) backgroundSticker.getDrawable().getConstantState().newDrawable();
            gd.setColor(Color.WHITE);
            gridSticker = new DrawableSticker(gd);
        }
        // The grid backdrop takes the background's matrix so it covers exactly contentBounds.
        gridSticker.setMatrix(backgroundSticker.getMatrix());
        // With both values zero the clip stickers keep the corner and spacing they already had.
        if (radius != 0 || spacing != 0) {
            for (ClipSticker cs : clipStickers) {
                cs.applyCornerAndSpacing(getClipCornerRadius(), getClipSpacing());
            }
        }
    }

    /**
     * The outline paints are created once, from the width at the first call; a width of 1080 gives
     * stroke 1080 / 120 = 9 (integer division) and a default corner radius of 270. Calling this
     * before layout gives width 0 and therefore zero-width strokes.
     */
    public void setClipTemplates(List<ShapeConfig> templates) {
        if (outlinePaint == null) {
            outlinePaint = new Paint();
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setAntiAlias(true);
            outlinePaint.setColor(Color.parseColor("#FF4444"));
            outlinePaint.setStrokeWidth(getWidth() / 120);
            ClipSticker.defaultCornerRadius = getWidth() / 4;
        }
        if (selectedBorderPaint == null) {
            selectedBorderPaint = new Paint();
            selectedBorderPaint.setStyle(Paint.Style.STROKE);
            selectedBorderPaint.setAntiAlias(true);
            selectedBorderPaint.setColor(Color.parseColor("#ffe528"));
            selectedBorderPaint.setStrokeWidth(getWidth() / 120);
        }

        // resetClipStickers reads backgroundSticker, so the background must be fitted before
        // templates are set.
        clipTemplates = templates;
        resetClipStickers();
    }

    public boolean isGridShown() {
        return gridShown;
    }

    /**
     * Reuses existing clip stickers by index and walks backwards so removals do not shift the
     * indices still to visit. Example: 5 clips and 3 templates remove clips 4 and 3, re-frame 2, 1
     * and 0 keeping their images and fit mode, then add nothing; with 1 clip and 3 templates, two
     * new placeholder clips are added.
     */
    private void resetClipStickers() {
        for (int i = clipStickers.size() - 1; i >= 0; i--) {
            if (i >= clipTemplates.size()) {
                clipStickers.remove(i);
            } else {
                updateClipSticker(clipStickers.get(i), clipTemplates.get(i), true);
                fitClipSticker(clipStickers.get(i), false);
            }
        }
        for (int i = clipStickers.size(), cnt = clipTemplates.size(); i < cnt; i++) {
            // New clips start with the add placeholder and are fitted with overrideScale true, so
            // their fit mode follows gridShown.
            ClipSticker cs = new ClipSticker(loadAssetDrawable("Toolbar/ic_add.png"));
            updateClipSticker(cs, clipTemplates.get(i), true);
            fitClipSticker(cs, true);
            clipStickers.add(cs);
        }
    }

    /**
     * Template points are fractions of the background's intrinsic size, mapped through the
     * background matrix. Example: background 1000x1500 with points (0.1, 0.2) and (0.5, 0.6) gives
     * the rect 100, 300, 500, 900 before mapping. Exactly two points mean a rectangle; any other
     * count is a polygon.
     */
    private void updateClipSticker(ClipSticker cs, ShapeConfig conf, boolean withType) {
        float backWidth = backgroundSticker.getWidth();
        float backHeight = backgroundSticker.getHeight();
        if (conf.points.size() == 2) {
            RectF clipRect = new RectF(conf.points.get(0).x * backWidth, conf.points.get(0).y * backHeight,
                    conf.points.get(1).x * backWidth, conf.points.get(1).y * backHeight);
            backgroundSticker.getMatrix().mapRect(clipRect);
            // setFrameWithType also passes the template type; setFrameRect keeps whatever type the
            // clip already has.
            if (withType) {
                cs.setFrameWithType(clipRect, conf.rotation, getClipCornerRadius(), getClipSpacing(), conf.type);
            } else {
                cs.setFrameRect(clipRect, conf.rotation, getClipCornerRadius(), getClipSpacing());
            }
        } else {
            // Polygon templates ignore withType and the template rotation, and setPolygonPoints
            // takes spacing before corner radius, unlike the rectangle calls above.
            float[] coords = new float[conf.points.size() * 2];
            for (int j = 0; j < conf.points.size(); j++) {
                coords[j * 2] = conf.points.get(j).x * backWidth;
                coords[j * 2 + 1] = conf.points.get(j).y * backHeight;
            }
            backgroundSticker.getMatrix().mapPoints(coords);
            ArrayList<PointF> points = new ArrayList<>(conf.points.size());
            for (int j = 0; j < conf.points.size(); j++) {
                points.add(new PointF(coords[j * 2], coords[j * 2 + 1]));
            }
            cs.setPolygonPoints(points, getClipSpacing(), getClipCornerRadius());
        }
    }

    private float getClipCornerRadius() {
        return photoGridCornerRadius;
    }

    public float getPhotoGridDistance() {
        return photoGridDistance;
    }

    public float getPhotoGridCornerRadius() {
        return photoGridCornerRadius;
    }

    /**
     * Pushes the new spacing to every existing clip right away; no redraw is requested here.
     */
    public void setPhotoGridDistance(float dis) {
        photoGridDistance = dis;
        updatePhotoGridDistance();
    }

    /**
     * Pushes the new corner radius to every existing clip right away; no redraw is requested here.
     */
    public void setPhotoGridRadius(float radius) {
        photoGridCornerRadius = radius;
        updatePhotoGridRadius();
    }

    private float getClipSpacing() {
        return photoGridDistance;
    }

    private void updatePhotoGridDistance() {
        float spacing = getClipSpacing();
        // Runs over the clip stickers, which are fewer than the templates once one is removed
        // while the grid is shown.
        for (int i = 0, cnt = clipStickers.size(); i < cnt; i++) {
            clipStickers.get(i).setPhotoGridDistance(spacing);
        }
    }

    private void updatePhotoGridRadius() {
        float radius = getClipCornerRadius();
        for (int i = 0, cnt = clipStickers.size(); i < cnt; i++) {
            clipStickers.get(i).setCornerRadius(radius);
        }
    }

    /**
     * Example: relative width 0.1 on a 1080 px view gives 0.1 * 1080 * 0.05 = 5.4 px.
     */
    private float getRealStrokeWidth() {
        return gridStrokeWidth * getWidth() * 0.05f;
    }

    /**
     * gridPaint only exists after showPhotoGridWithSpacing, so the color is stored always but
     * applied to the paint only while the grid is shown.
     */
    public void setGridStrokeColor(int color) {
        gridStrokeColor = color;
        if (gridShown) {
            gridPaint.setColor(color);
        }
    }

    /**
     * A width of 0 clears the path effect but leaves the old stroke width on the paint; drawing is
     * still suppressed because drawStickerLayer requires gridStrokeWidth above 0. A positive width
     * re-applies the stored type so dash lengths follow the new width.
     */
    public void setGridStrokeWidth(float w) {
        gridStrokeWidth = w;
        if (gridShown) {
            if (w == 0) {
                gridPaint.setPathEffect(null);
            } else {
                gridPaint.setStrokeWidth(getRealStrokeWidth());
                setGridStrokeType(gridStrokeType);
            }
        }
    }

    public float getGridStrokeWidth() {
        return gridStrokeWidth;
    }

    /**
     * 0: line, 1: dot, 2: dash, 3: dash dash
     */
    public void setGridStrokeType(int type) {
        // Type 1 stamps circles of diameter w every w pixels, so the dots touch. Type 2 is w on
        // and w/2 off, so w=6 gives 6 on and 3 off. Type 3 is 2w, w/2, w, w/2, so w=6 gives 12, 3,
        // 6, 3. Any other type keeps the previous effect.
        gridStrokeType = type;
        if (!gridShown) return;
        if (type == 0) {
            gridPaint.setPathEffect(null);
        } else {
            float w = getRealStrokeWidth();
            if (type == 1) {
                Path p = new Path();
                p.addCircle(0, 0, w / 2, Path.Direction.CW);
                PathDashPathEffect pe = new PathDashPathEffect(p, w, 0, PathDashPathEffect.Style.ROTATE);
                gridPaint.setPathEffect(pe);
            } else if (type == 2) {
                DashPathEffect pe = new DashPathEffect(new float[] {w, w/2}, 0);
                gridPaint.setPathEffect(pe);
            } else if (type == 3) {
                DashPathEffect pe = new DashPathEffect(new float[] {2*w, w/2, w, w / 2}, 0);
                gridPaint.setPathEffect(pe);
            }
        }
    }

    public void disableSwapMode() {
        swapMode = false;
    }

    public void toggleSwapMode() {
        swapMode = !swapMode;
    }

    /**
     * Clears both selections and swap mode, so no border, icons or outlines are drawn on the next
     * frame.
     */
    public void clearSelection() {
        currentSticker = null;
        currentClipSticker = null;
        swapMode = false;
        invalidate();
    }

    /**
     * Called twice per frame: filled clips below the background and empty placeholders above it.
     * For the filled pass with a mask, the clips are drawn into an offscreen layer over
     * contentBounds, the optional shadow is drawn, the mask erases with DST_OUT, and the layer is
     * then composited back.
     */
    private void drawStickerLayer(Canvas canvas, boolean onlyFilled) {
        if (onlyFilled && pipMask != null) {
            canvas.saveLayer(contentBounds.left, contentBounds.top, contentBounds.right, contentBounds.bottom, null, Canvas.ALL_SAVE_FLAG);
        }
        for (int i = 0, N = clipStickers.size(); i < N; i++) {
            if (clipStickers.get(i).filled != onlyFilled) continue;
            ClipSticker sticker = clipStickers.get(i);
            sticker.draw(canvas);
        }
        if (onlyFilled && pipMask != null) {
            Matrix m = backgroundSticker.getMatrix();
            // The shadow is drawn before the DST_OUT pass, so where the mask is opaque it is
            // erased too; only the blur that spreads past the mask's edge stays visible.
            if(maskShadowEnabled){
                canvas.save();
                canvas.concat(m);
                int[] offset = new int[2];
                // The blur makes the alpha bitmap larger than the mask, and offset holds where its
                // top-left corner goes relative to the mask's origin.
                Bitmap maskAlpha = pipMask.extractAlpha(maskPaint, offset);
                canvas.drawBitmap(maskAlpha, offset[0], offset[1], shadowPaint);
                maskAlpha.recycle();
                canvas.restore();
            }
            pipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.save();
            canvas.concat(m);
            canvas.drawBitmap(pipMask, 0, 0, pipPaint);
            pipPaint.setXfermode(null);
            canvas.restore();
            // This second restore pops the saveLayer opened at the start of the filled pass.
            canvas.restore();
        }

        // Outlines are drawn in a separate loop so they lie over every image of this pass; the
        // grid stroke only needs a positive width, while the swap and selection outlines use the
        // paints made in setClipTemplates.
        for (int i = 0, N = clipStickers.size(); i < N; i++) {
            if (clipStickers.get(i).filled != onlyFilled) continue;
            if (gridShown && gridStrokeWidth > 0)
                canvas.drawPath(clipStickers.get(i).getPath(), gridPaint);
            if (swapMode && !clipStickers.get(i).equals(currentSticker))
                canvas.drawPath(clipStickers.get(i).getPath(), outlinePaint);
            if (gridShown && clipStickers.get(i).equals(currentSticker))
                canvas.drawPath(clipStickers.get(i).getPath(), selectedBorderPaint);
        }
    }

    /**
     * Scales about the sticker's mapped center, so scale 1.2 enlarges it by 20% and keeps the
     * center in place. It overwrites savedMatrix and midPoint, which touch handling also uses.
     */
    public void scaleSticker(Sticker scaleSticker, float scale) {
        if (scaleSticker == null) {
            return;
        }
        scaleSticker.getCenterPoint(midPoint, tempPoint, touchCoords);
        savedMatrix.set(scaleSticker.getMatrix());
        tempMatrix.set(savedMatrix);
        scaleSticker.getCenterPoint(midPoint, tempPoint, touchCoords);
        tempMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        scaleSticker.setMatrix(tempMatrix);
        invalidate();
    }

    public void scaleCurrentStickerByTouch(MotionEvent event) {
        scaleStickerByTouch(currentSticker, event);
    }

    /**
     * Uses the baseline from touch down: midPoint is the sticker center and oldDistance the
     * distance from it to the finger. A finger that started 100 px from the center and is now 150
     * px away gives scale 1.5, applied to savedMatrix and stored on currentSticker.
     */
    public void scaleStickerByTouch(Sticker scaleSticker, MotionEvent event) {
        if (scaleSticker != null) {
            float scale;
            float newDistance = getDistance(midPoint.x, midPoint.y, event.getX(), event.getY());
            scale = newDistance / oldDistance;
            tempMatrix.set(savedMatrix);
            tempMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
            currentSticker.setMatrix(tempMatrix);
        }
    }

    public void rotateCurrentSticker(float angle) {
        rotateSticker(currentSticker, angle);
    }

    /**
     * Rotates about the sticker's mapped center by angle degrees, keeping its position; like
     * scaleSticker it overwrites savedMatrix and midPoint.
     */
    public void rotateSticker(Sticker rotateSticker, float angle) {
        if (rotateSticker == null) {
            return;
        }
        rotateSticker.getCenterPoint(midPoint, tempPoint, touchCoords);
        savedMatrix.set(rotateSticker.getMatrix());
        tempMatrix.set(savedMatrix);
        rotateSticker.getCenterPoint(midPoint, tempPoint, touchCoords);
        tempMatrix.postRotate(angle, midPoint.x, midPoint.y);
        rotateSticker.setMatrix(tempMatrix);
        invalidate();
    }

    public void rotateCurrentStickerByTouch(MotionEvent event) {
        rotateStickerByTouch(currentSticker, event);
    }

    /**
     * Rotates by the change in the finger's angle around midPoint since touch down; a finger that
     * moved from 0 to 90 degrees around the center turns the sticker 90 degrees from savedMatrix.
     * The result is stored on currentSticker.
     */
    public void rotateStickerByTouch(Sticker rotateSticker, MotionEvent event) {
        if (rotateSticker != null) {
            final float newRotation = getAngle(midPoint.x, midPoint.y, event.getX(), event.getY());
            tempMatrix.set(savedMatrix);
            tempMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
            Log.i(TAG, "Old Rotate:" + oldRotation + ", New Rotate:" + newRotation);
            currentSticker.setMatrix(tempMatrix);
        }
    }

    /**
     * Only forwards to the double-click callback, which is the hook used for editing text.
     */
    public void editCurrentTextSticker() {
        if (currentSticker instanceof TextSticker) {
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerDoubleClicked(currentSticker);
            }
        }
    }

    /**
     * Shifts the sticker by (x, y) in view pixels and stores the result on the sticker;
     * savedMatrix and midPoint are overwritten as a side effect.
     */
    public void translateSticker(Sticker translateSticker, float x, float y) {
        if (translateSticker == null) {
            return;
        }
        translateSticker.getCenterPoint(midPoint, tempPoint, touchCoords);
        savedMatrix.set(translateSticker.getMatrix());
        tempMatrix.set(savedMatrix);
        translateSticker.getCenterPoint(midPoint, tempPoint, touchCoords);
        tempMatrix.postTranslate(x, y);
        translateSticker.setMatrix(tempMatrix);
        invalidate();
    }

    public void setCurrentFrameImage(Drawable drawable) {
        // The current sticker must be a ClipSticker for this cast to succeed.
        setClipStickerImage((ClipSticker) currentSticker, drawable);
    }

    /**
     * The old image is released, then the new one is fitted using the clip's stored fit mode. The
     * clip becomes both current selections, and savedMatrix is synced so a drag that follows
     * starts from the fitted matrix.
     */
    public void setClipStickerImage(ClipSticker s, Drawable drawable) {
        s.releaseImage();
        s.setDrawable(drawable);
        fitClipSticker(s, false);
        currentSticker = s;
        currentClipSticker = s;
        if (s != null) {
            savedMatrix.set(s.getMatrix());
        }
    }

    /**
     * Moving a sticker to the end of the list draws it last and makes it the first one hit-tested.
     */
    public void bringCurrentStickerToFront() {
        if (currentSticker != null) {
            stickers.remove(currentSticker);
            stickers.add(currentSticker);
        }
    }

    /**
     * The sticker is re-added only if it was in the list, so unknown stickers are not added.
     */
    public void bringStickerToFront(Sticker sticker) {
        if (sticker != null) {
            if (stickers.remove(sticker)) {
                stickers.add(sticker);
            }
        }
    }

    public void setLastFrameImage(Drawable drawable) {
        // Needs at least one clip sticker; the last one is the most recently created.
        setClipStickerImage(clipStickers.get(clipStickers.size() - 1), drawable);
    }

    /**
     * đổi sticker 
     * @param index Vị trí sticker muốn đổi
     * @param drawable Ảnh muốn thay
     */
    public void replaceClipSticker(int index, Drawable drawable) {
        // An out-of-range index is ignored; overrideScale true recomputes the fit mode from
        // gridShown.
        if (index >= 0 && index < clipStickers.size()) {
            ClipSticker sticker = clipStickers.get(index);

            sticker.releaseImage();
            sticker.setDrawable(drawable);
            fitClipSticker(sticker, true);
        }
    }

    public PointF fitBackgroundToView(DrawableSticker sticker) {
        return fitBackgroundToSize(sticker, getWidth(), getHeight());
    }

    /**
     * Example: background 1000x1000 in a 1080x1920 view gives scale min(1.08, 1.92) = 1.08, and
     * scaling about (500, 500) spans -40..1040. The x shift of 40 gives 0..1080; the y shift is
     * 460 - (1920 - 1080) / 3 = 180, so y spans 140..1220, higher than centered. postScale builds
     * on the existing matrix, so the sticker should arrive with an identity matrix.
     */
    public PointF fitBackgroundToSize(DrawableSticker sticker, float width, float height) {
        float scale = Math.min(width / sticker.getWidth(), height / sticker.getHeight());
        System.out.println("Background 2:" + width + "," + height + ", scale " + scale);
        sticker.getMatrix().postScale(scale, scale, sticker.getWidth() / 2, sticker.getHeight() / 2);
        float centerY = (height - sticker.getHeight()) / 2f;
        centerY = centerY - ((height - sticker.getHeight() * scale) / 3f);
        System.out.println("centerY:" + centerY);
        sticker.getMatrix().postTranslate((width - sticker.getWidth()) / 2f, centerY);
        backgroundSticker = sticker;

        // contentBounds is recomputed before the clips are reset because template placement and
        // the grid fit read it.
        contentBounds = new RectF(0, 0, backgroundSticker.getWidth(), backgroundSticker.getHeight());
        backgroundSticker.getMatrix().mapRect(contentBounds);
        if (clipTemplates != null) {
            resetClipStickers();
        }
        // The grid backdrop is refreshed by drawable kind: a solid or gradient backdrop is resized
        // to the background, a pattern keeps its layer 1 over the new background layer, and a
        // bitmap grid is scaled to cover contentBounds.
        if (gridShown) {
            if (gridSticker == null) {
                GradientDrawable gd = (GradientDrawable) backgroundSticker.getDrawable().getConstantState().newDrawable();
                gd.setColor(Color.WHITE);
                gridSticker = new DrawableSticker(gd);
                gridSticker.setMatrix(backgroundSticker.getMatrix());
            } else if (gridSticker.getDrawable() instanceof GradientDrawable) {
                GradientDrawable gd = (GradientDrawable) gridSticker.getDrawable();
                gd.setSize(backgroundSticker.getWidth(), backgroundSticker.getHeight());
                gridSticker.setDrawable(gd);
                gridSticker.setMatrix(backgroundSticker.getMatrix());
            } else if (gridSticker.getDrawable() instanceof LayerDrawable) {
                LayerDrawable ld = (LayerDrawable) gridSticker.getDrawable();
                Drawable color = backgroundSticker.getDrawable();
                Drawable pattern = ld.getDrawable(1);
                Drawable[] layers = {color, pattern};
                LayerDrawable colorPattern = new LayerDrawable(layers);
                gridSticker.setDrawable(colorPattern);
                gridSticker.setMatrix(backgroundSticker.getMatrix());
            } else {
                // Cover fit: content 1080x1080 and grid 500x800 give max(2.16, 1.35) = 2.16, so
                // the grid becomes 1080x1728 and overflows vertically, centered.
                float scaleGrid = Math.max(contentBounds.width() / gridSticker.getWidth(),
                        contentBounds.height() / gridSticker.getHeight());
                gridSticker.getMatrix().reset();
                gridSticker.getMatrix().postScale(scaleGrid, scaleGrid, gridSticker.getWidth() / 2, gridSticker.getHeight() / 2);
                gridSticker.getMatrix().postTranslate(contentBounds.left + (contentBounds.width() - gridSticker.getWidth()) / 2f,
                        contentBounds.top + (contentBounds.height() - gridSticker.getHeight()) / 2f);
            }
        }

        // These static limits are shared by every TextSticker and set to the background's
        // intrinsic size.
        TextSticker.maxWidth = sticker.getWidth();
        TextSticker.maxHeight = sticker.getHeight();
        // Returns the center of contentBounds in view coordinates.
        return new PointF(contentBounds.centerX(), contentBounds.centerY());
    }

    public void notifySelectedSticker() {
        // Requires a listener to have been set.
        onStickerOperationListener.onStickerSelected(currentSticker);
    }

    public void fitTextSticker(TextSticker sticker) {
        float scale = Math.min(getWidth() / (float) sticker.getWidth(),
                getHeight() / (float) sticker.getHeight()) * 4 / 5f;
        // setScale replaces the whole matrix, unlike the postScale in other fitting code, and
        // gives 80% of the fit-to-view scale; gravity 1 sets none of the position bits, so the
        // sticker is centered in contentBounds.
        sticker.getMatrix().setScale(scale, scale, sticker.getWidth() / 2, sticker.getHeight() / 2);
        positionSticker(sticker, 1);
    }

    /**
     * The grid gets a cover fit of contentBounds, and the first free sticker gets a contain fit
     * centered in clipRect. Example: clipRect 400x300 and sticker 800x400 give min(0.5, 0.75) =
     * 0.5, a 400x200 result.
     */
    public void fitFirstStickerToRect(RectF clipRect) {
        if (gridSticker == null) {
            // A missing grid is created from the background's own drawable.
            gridSticker = new DrawableSticker(backgroundSticker.getDrawable());
        }

        float scaleGrid = Math.max(contentBounds.width() / gridSticker.getWidth(),
                contentBounds.height() / gridSticker.getHeight());
        gridSticker.getMatrix().reset();
        gridSticker.getMatrix().postScale(scaleGrid, scaleGrid, gridSticker.getWidth() / 2, gridSticker.getHeight() / 2);
        gridSticker.getMatrix().postTranslate(contentBounds.left + (contentBounds.width() - gridSticker.getWidth()) / 2f,
                contentBounds.top + (contentBounds.height() - gridSticker.getHeight()) / 2f);

        if (stickers.size() > 0) {
            Sticker sticker = stickers.get(0);
            float scale = Math.min(clipRect.width() / sticker.getWidth(), clipRect.height() / sticker.getHeight());
            sticker.getMatrix().reset();
            sticker.getMatrix().postScale(scale, scale, sticker.getWidth() / 2, sticker.getHeight() / 2);
            sticker.getMatrix().postTranslate(clipRect.left + (clipRect.width() - sticker.getWidth()) / 2f,
                    clipRect.top + (clipRect.height() - sticker.getHeight()) / 2f);
        }
    }

    /**
     * Same cover fit for the grid; the first free sticker gets 80% of the contain-fit scale for
     * contentBounds, centered.
     */
    public void fitGridAndFirstSticker() {
        if (gridSticker == null) {
            gridSticker = new DrawableSticker(backgroundSticker.getDrawable());
        }

        float scaleGrid = Math.max(contentBounds.width() / gridSticker.getWidth(),
                contentBounds.height() / gridSticker.getHeight());
        gridSticker.getMatrix().reset();
        gridSticker.getMatrix().postScale(scaleGrid, scaleGrid, gridSticker.getWidth() / 2, gridSticker.getHeight() / 2);
        gridSticker.getMatrix().postTranslate(contentBounds.left + (contentBounds.width() - gridSticker.getWidth()) / 2f,
                contentBounds.top + (contentBounds.height() - gridSticker.getHeight()) / 2f);

        if (stickers.size() > 0) {
            Sticker sticker = stickers.get(0);
            float scale = Math.min(contentBounds.width() / sticker.getWidth(),
                    contentBounds.height() / sticker.getHeight()) * 0.8f;
            sticker.getMatrix().reset();
            sticker.getMatrix().postScale(scale, scale, sticker.getWidth() / 2, sticker.getHeight() / 2);
            sticker.getMatrix().postTranslate(contentBounds.left + (contentBounds.width() - sticker.getWidth()) / 2f,
                    contentBounds.top + (contentBounds.height() - sticker.getHeight()) / 2f);
        }
    }

    /**
     * Returns true for an empty list; false as soon as any clip still shows its placeholder.
     */
    public boolean areAllClipStickersVisible() {
        for (ClipSticker cs : clipStickers) {
            if (!cs.filled) return false;
        }
        return true;
    }

    /**
     * Max scale covers the clip and crops; min scale fits the whole image inside it. Example: clip
     * 400x300 and image 800x800 give scaleX 0.5 and scaleY 0.375, so cover is 400x400 and contain
     * is 300x300. overrideScale takes the mode from gridShown and stores it in fitMax; otherwise
     * the stored mode is reused.
     */
    public void fitClipSticker(ClipSticker sticker, boolean overrideScale) {
        RectF clipRect = sticker.getClipRect();
        float scaleX = clipRect.width() / sticker.getWidth();
        float scaleY = clipRect.height() / sticker.getHeight();
        float scale;
        if (overrideScale) {
            if (gridShown) {
                scale = Math.max(scaleX, scaleY);
            } else {
                scale = Math.min(scaleX, scaleY);
            }
            sticker.fitMax = gridShown;
        } else if (sticker.fitMax) {
            scale = Math.max(scaleX, scaleY);
        } else {
            scale = Math.min(scaleX, scaleY);
        }
        // An empty placeholder ignores the clip size and is drawn at stickerScale.
        if (!sticker.filled) {
            scale = stickerScale;
        }
        sticker.getMatrix().reset();
        // Because the scale pivots on the intrinsic center, that center stays at (w/2, h/2);
        // translating by left + (clipWidth - w) / 2 therefore moves it to the clip's center. The
        // same pattern is used by the other fitting methods.
        sticker.getMatrix().postScale(scale, scale, sticker.getWidth() / 2, sticker.getHeight() / 2);
        float tx, ty;
        if (!sticker.filled) {
            // Placeholders are centered on the clip's origin point instead of the clip rect.
            PointF pos = sticker.getOriginPoint();
            tx = pos.x - sticker.getWidth() / 2;
            ty = pos.y - sticker.getHeight() / 2;
        } else {
            tx = clipRect.left + (clipRect.width() - sticker.getWidth()) / 2f;
            ty = clipRect.top + (clipRect.height() - sticker.getHeight()) / 2f;
        }
        sticker.getMatrix().postTranslate(tx, ty);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Stores the bounds relative to the parent, and only when the layout actually changed.
        if (changed) {
            viewRect.left = left;
            viewRect.top = top;
            viewRect.right = right;
            viewRect.bottom = bottom;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public Sticker getEffectSticker() {
        return effectSticker;
    }

    /**
     * Null recycles and drops the current effect. Otherwise the new sticker gets a cover scale
     * based on the view size, is centered in contentBounds, and the previous effect is recycled
     * only after the new one is ready. Returns this so calls can be chained.
     */
    public StickerView setEffectSticker(Sticker effectSticker) {
        if (effectSticker == null) {
            if (this.effectSticker != null) {
                this.effectSticker.recycle();
                System.gc();
            }
            this.effectSticker = null;
            return this;
        }
        float scale = Math.max(getWidth() / (float) effectSticker.getWidth(),
                getHeight() / (float) effectSticker.getHeight());
        effectSticker.getMatrix().postScale(scale, scale, effectSticker.getWidth() / 2, effectSticker.getHeight() / 2);
        positionSticker(effectSticker, 1);

        if (this.effectSticker != null) {
            this.effectSticker.recycle();
            System.gc();
        }
        this.effectSticker = effectSticker;
        return this;
    }

    /**
     * Position flags: 2 top, 16 bottom, 4 left, 8 right; otherwise centered.
     */
    protected void positionSticker(Sticker sticker, int gravity) {
        // Uses the intrinsic size, so the offset centers the pre-scaled image as in
        // fitClipSticker. Example: contentBounds 1000x800 at (40, 100), sticker 200x200, gravity
        // 2|4 gives ty = 600/4 = 150 and tx = 800/4 = 200, so a translation of (240, 250). Top is
        // checked before bottom and left before right.
        float tx, ty;
        ty = contentBounds.height() - sticker.getHeight();
        tx = contentBounds.width() - sticker.getWidth();
        if ((gravity & 2) > 0) {
            ty = ty / 4f;
        } else if ((gravity & 16) > 0) {
            ty = ty * 0.75f;
        } else {
            ty = ty / 2f;
        }
        if ((gravity & 4) > 0) {
            tx = tx / 4f;
        } else if ((gravity & 8) > 0) {
            tx = tx * 0.75f;
        } else {
            tx = tx / 2f;
        }
        sticker.getMatrix().postTranslate(
                contentBounds.left + tx, contentBounds.top + ty);
    }

    /**
     * Only ACTION_DOWN is intercepted, and only when an icon or a sticker is under the finger;
     * otherwise the selection is cleared and the empty-click callback fires. downX and downY are
     * stored first because the icon and sticker lookups read them, and in swap mode the lookup can
     * already perform the image swap.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                boolean handled = findCurrentIconTouched() != null || findStickerAt(false) != null;
                if (!handled) {
                    currentSticker = null;
                    System.out.println("handlingSticker null 1");
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerEmptyClicked();
                    }

                    invalidate();
                }

                return handled;

        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * getActionMasked is used so the second finger's POINTER_DOWN and POINTER_UP are seen as their
     * own actions.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // Returning false on down means this view receives no more events from this gesture.
            if (!onTouchDown(event)) return false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the two-finger baseline, but zoom mode starts only if the second finger
                // lands inside the current sticker and the first-down position did not hit an
                // icon.
                oldDistance = getPointerDistance(event);
                oldRotation = getPointerAngle(event);
                midPoint = getPointerMidPoint(event);
                if (currentSticker != null
                        && isPointInSticker(currentSticker, event.getX(1), event.getY(1))
                        && findCurrentIconTouched() == null) {

                    mode = ZOOM_WITH_TWO_FINGER;
                    // The zoom starts from where a one-finger drag has left the sticker.
                    savedMatrix.set(currentSticker.getMatrix());
                    if (clipStickers.contains(currentSticker)) {
                        // The background is dimmed while a clip's image is being zoomed, so the
                        // whole image shows through; up and pointer-up restore full alpha.
                        if(backgroundSticker != null) backgroundSticker.setAlpha(100);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:

                handleTouchMove(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                // The threshold only catches the dimmed value of 100, so a background alpha set
                // elsewhere to 200 or above is left alone.
                if (backgroundSticker.getAlpha() < 200) {
                    backgroundSticker.setAlpha(255);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM_WITH_TWO_FINGER && currentSticker != null) {
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerZoomEnded(currentSticker);
                    }
                }
                // Dropping to NONE stops the remaining finger from resuming a drag until the next
                // down.
                mode = NONE;

                if (backgroundSticker.getAlpha() < 200) {
                    backgroundSticker.setAlpha(255);
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * Each move is applied to savedMatrix rather than to the last result, so changes never
     * accumulate. Example: down at (100, 100) and now at (130, 90) translates the saved matrix by
     * (30, -10). Zoom scales by the distance ratio and rotates by the angle change, both about the
     * pointer-down midpoint.
     */
    protected void handleTouchMove(MotionEvent event) {
        switch (mode) {
            case DRAG:
                if (currentSticker != null) {
                    tempMatrix.set(savedMatrix);
                    tempMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    currentSticker.setMatrix(tempMatrix);
                    if (constrained) {
                        constrainStickerToBounds(currentSticker);
                    }
                }
                break;
            case ZOOM_WITH_TWO_FINGER:
                if (currentSticker != null) {
                    float newDistance = getPointerDistance(event);
                    float newRotation = getPointerAngle(event);
                    tempMatrix.set(savedMatrix);
                    tempMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
                    tempMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
                    currentSticker.setMatrix(tempMatrix);
                }
                break;
            case ICON:
                if (currentSticker != null && currentIcon != null) {
                    currentIcon.onTouchMove(this, event);
                }
                break;
        }
    }

    /**
     * midPoint, oldDistance and oldRotation are taken from the already selected sticker before any
     * reselection, because a hit icon belongs to that sticker and the scale and rotate icons use
     * this baseline. If no icon is hit, the sticker under the finger is selected and the icon set
     * is chosen by its type.
     */
    protected boolean onTouchDown(MotionEvent event) {
        mode = DRAG;

        downX = event.getX();
        downY = event.getY();
        midPoint = getCurrentStickerCenter();
        oldDistance = getDistance(midPoint.x, midPoint.y, downX, downY);
        oldRotation = getAngle(midPoint.x, midPoint.y, downX, downY);

        currentIcon = findCurrentIconTouched();
        if (currentIcon != null) {
            mode = ICON;
            currentIcon.onTouchDown(this, event);
        } else {
            currentSticker = findStickerAt(true);
            if (currentSticker instanceof ClipSticker) {
               if(backgroundSticker != null) backgroundSticker.setAlpha(100);
            }
            if (currentSticker instanceof TextSticker) {
                currentIcons = textIcons;
            } else if (currentSticker instanceof ClipSticker || currentSticker instanceof StickerItem) {
                currentIcons = clipIcons;
            } else {
                currentIcons = normalIcons;
            }
        }

        if (currentSticker != null) {
            // Baseline for the drag, and for zoom if a second finger follows.
            savedMatrix.set(currentSticker.getMatrix());
            if (bringToFrontOnTouch) {
                stickers.remove(currentSticker);
                stickers.add(currentSticker);
            }
        }

        // Nothing under the finger: returning false lets the gesture go elsewhere.
        if (currentIcon == null && currentSticker == null) {
            return false;
        }

        invalidate();
        return true;
    }

    /**
     * A drag that moved less than touchSlop on both axes becomes a click; a second click within
     * minClickDelayTime of the previous up is also reported as a double click. Drag-ended fires
     * only if the gesture stayed a drag, and lastClickTime is updated on every up.
     */
    protected void onTouchUp(MotionEvent event) {
        long currentTime = SystemClock.uptimeMillis();

        if (mode == ICON && currentIcon != null && currentSticker != null) {
            currentIcon.onTouchUp(this, event);
        }

        if (mode == DRAG) {
            // a drag that stayed within the touch slop counts as a click
            if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                    && currentSticker != null) {
                System.out.println("Touch Drag 2");
                mode = CLICK;
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerClicked(currentSticker);
                }

                if (currentTime - lastClickTime < minClickDelayTime) {
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerDoubleClicked(currentSticker);
                    }
                }

            }
        }
        if (mode == DRAG && currentSticker != null) {
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerDragEnded(currentSticker);
            }
        }
        mode = NONE;
        lastClickTime = currentTime;
    }

    /**
     * The hit area is a circle of twice the icon radius around the icon center placed by the last
     * drawContent. Squared distances avoid a square root: radius 30 accepts touches within 60 px.
     * Empty clip placeholders never get icons.
     */
    protected StickerIcon findCurrentIconTouched() {
        if (currentSticker != null && (!(currentSticker instanceof ClipSticker) || ((ClipSticker) currentSticker).filled)) {
            for (StickerIcon icon : currentIcons) {
                float x = icon.getIconX() - downX;
                float y = icon.getIconY() - downY;
                float distance_pow_2 = x * x + y * y;
                if (distance_pow_2 <= Math.pow(icon.getRadius() + icon.getRadius(), 2)) {
                    return icon;
                }
            }
        }
        return null;
    }

    /**
     * dst receives four mapped corners as x, y pairs (8 floats); all zeros when there is no
     * sticker.
     */
    public void getStickerPoints(Sticker sticker, float[] dst) {
        if (sticker == null) {
            Arrays.fill(dst, 0);
            return;
        }
        sticker.getBoundPoints(tempFloats);
        sticker.mapPoints(dst, tempFloats);
    }

    /**
     * Free stickers are tested first, topmost first, except in swap mode; then clips, last first.
     * An empty clip is hit by its outline alone and, with selectClip, becomes the clip selection
     * and is reported through onStickerSelected. A filled clip must also contain the point in its
     * image.
     */
    protected Sticker findStickerAt(boolean selectClip) {
        if (!swapMode) {
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if (isPointInSticker(stickers.get(i), downX, downY)) {
                    return stickers.get(i);
                }
            }
        }

        for (int i = clipStickers.size() - 1; i >= 0; i--) {
            ClipSticker sticker = clipStickers.get(i);

            if (sticker.containsPoint(downX, downY)) {
                if (swapMode) {
                    // Swapping exchanges the images of the two clips, refits both, leaves swap
                    // mode and returns null, so no new selection is made.
                    if (!sticker.equals(currentSticker)) {
                        // swap the images of the touched clip and the current clip
                        sticker.releaseImage();
                        ((DrawableSticker) currentSticker).releaseImage();
                        Drawable d = sticker.getDrawable();
                        sticker.setDrawable(currentSticker.getBackground());
                        currentSticker.setBackground(d);

                        fitClipSticker(sticker, false);
                        fitClipSticker(((ClipSticker) currentSticker), false);

                        savedMatrix.set(currentSticker.getMatrix());
                        swapMode = false;
                        invalidate();
                        return null;
                    }
                } else {
                    if (!sticker.filled) {
                        if (selectClip) {
                            currentClipSticker = sticker;
                            onStickerOperationListener.onStickerSelected(sticker);
                            System.out.println("cip index:" + i);
                        }
                        return sticker;
                    } else if (isPointInSticker(sticker, downX, downY)) {
                        return sticker;
                    }
                }
            }
        }

        // In swap mode, a tap that hits no other clip keeps the current sticker selected.
        if (swapMode) {
            return currentSticker;
        }
        return null;
    }

    /**
     * Writes the point into the shared touchCoords buffer before testing.
     */
    protected boolean isPointInSticker(Sticker sticker, float x, float y) {
        touchCoords[0] = x;
        touchCoords[1] = y;
        return sticker.containsPoint(touchCoords);
    }

    /**
     * Returns the shared midPoint object, set to (0, 0) when nothing is selected.
     */
    protected PointF getCurrentStickerCenter() {
        if (currentSticker == null) {
            midPoint.set(0, 0);
        } else {
            currentSticker.getCenterPoint(this.midPoint, tempPoint, touchCoords);
        }
        return midPoint;
    }

    protected PointF getPointerMidPoint(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            midPoint.set(0, 0);
            return midPoint;
        }

        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        midPoint.set(x, y);
        return midPoint;
    }

    /**
     * Keeps the sticker's center within a quarter of its size outside the bounding rect.
     */
    protected void constrainStickerToBounds(Sticker sticker) {
        // Clip stickers are held to their own clip rect instead of contentBounds. Example: bounds
        // left 0 and a 200 px wide sticker give quarter 50; a center at x -80 is moved by 30 to
        // -50. The quarters are truncated to whole pixels.
        RectF boundingRect = contentBounds;
        if (sticker instanceof ClipSticker) {
            boundingRect = ((ClipSticker) sticker).getClipRect();
        }

        sticker.getCenterPoint(stickerCenter, tempPoint, touchCoords);
        RectF sbound = sticker.getBounds();
        int quarterWidth = (int) (sbound.width() / 4f);
        int quarterHeight = (int) (sbound.height() / 4f);
        float xOffset, yOffset;
        xOffset = stickerCenter.x < -quarterWidth + boundingRect.left ? boundingRect.left - quarterWidth - stickerCenter.x : 0;
        if (stickerCenter.x > boundingRect.right + quarterWidth) {
            xOffset = boundingRect.right + quarterWidth - stickerCenter.x;
        }
        yOffset = stickerCenter.y < -quarterHeight + boundingRect.top ? boundingRect.top - quarterHeight - stickerCenter.y : 0;
        if (stickerCenter.y > boundingRect.bottom + quarterHeight) {
            yOffset = boundingRect.bottom + quarterHeight - stickerCenter.y;
        }

        sticker.getMatrix().postTranslate(xOffset, yOffset);
    }

    protected float getPointerDistance(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0;
        }
        return getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    protected float getDistance(float x1, float y1, float x2, float y2) {
        double x = x1 - x2;
        double y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns atan2 of (y1 - y2, x1 - x2) in degrees, between -180 and 180; for (0, 0) and (10,
     * 10) that is -135.
     */
    protected float getAngle(float x1, float y1, float x2, float y2) {
        double x = x1 - x2;
        double y = y1 - y2;
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    protected float getPointerAngle(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0;
        }
        return getAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    public void flipCurrentSticker(int direction) {
        flipSticker(currentSticker, direction);
    }

    /**
     * preScale flips in the sticker's own coordinates about its unmapped center, so it mirrors
     * along the sticker's own axes even when rotated and keeps it in place. Each flipped axis
     * toggles its flag, so flipping twice restores both.
     */
    public void flipSticker(Sticker sticker, int direction) {
        if (sticker != null) {
            sticker.getUnmappedCenterPoint(midPoint);
            if ((direction & FLIP_HORIZONTALLY) > 0) {
                sticker.getMatrix().preScale(-1, 1, midPoint.x, midPoint.y);
                sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
            }
            if ((direction & FLIP_VERTICALLY) > 0) {
                sticker.getMatrix().preScale(1, -1, midPoint.x, midPoint.y);
                sticker.setFlippedVertically(!sticker.isFlippedVertically());
            }

            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerFlipped(sticker);
            }

            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Child views are drawn first, so all sticker content is painted over them.
        super.dispatchDraw(canvas);
        drawContent(canvas);
    }
    public int getClipStickerCount() {
        return clipStickers.size();
    }
    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * The text setters act only when a TextSticker is selected and redraw right away; the matching
     * getters return 0 or transparent otherwise.
     */
    public void setTextAlign(Layout.Alignment align) {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setAlignment(align);
            invalidate();
        }
    }

    public float getTextLineSpacingExtra() {
        if (currentSticker instanceof TextSticker) {
            return ((TextSticker) currentSticker).getLineSpacingExtra();
        }
        return 0f;
    }

    public void setTextSpacing(float extra) {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setLineSpacingExtra(extra);
            invalidate();
        }
    }

    public int getTextStrokeColor() {
        if (currentSticker instanceof TextSticker) {
            return ((TextSticker) currentSticker).getOutlineColor();
        }
        return Color.TRANSPARENT;
    }

    public void setTextStrokeColor(int color) {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setOutlineColor(color);
            invalidate();
        }
    }

    public float getTextStrokeWidth() {
        if (currentSticker instanceof TextSticker) {
            return ((TextSticker) currentSticker).getOutlineWidth();
        }
        return 0f;
    }

    public void setTextStrokeWidth(float w) {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setOutlineWidth(w);
            invalidate();
        }
    }

    public int getTextShadowColor() {
        if (currentSticker instanceof TextSticker) {
            return ((TextSticker) currentSticker).getShadowColor();
        }
        return Color.TRANSPARENT;
    }

    public void setTextShadowColor(int color) {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setShadowColor(color);
            invalidate();
        }
    }

    public float getTextShadowRadius() {
        if (currentSticker instanceof TextSticker) {
            return ((TextSticker) currentSticker).getShadowRadius();
        }
        return 0f;
    }

    public void setTextShadowRadius(float r) {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setShadowRadius(r);
            invalidate();
        }
    }

    public void setTextStyle(int style) {
        if (currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTextStyle(style);
            invalidate();
        }
    }

    /**
     * Blur radius is percent * width * 0.1: percent 0.5 on a 1080 px view gives 54 px. A zero
     * radius disables the shadow and returns before the paints are touched; the shadow is drawn in
     * solid black.
     */
    public void setPaintMaskShadow(float percent){
        paintMaskShadowPercent = percent;
        float r = percent * getWidth() * 0.1f;
        maskShadowEnabled = (r != 0);
        if(!maskShadowEnabled) return;
        if(maskPaint == null) maskPaint = new Paint();
        maskPaint.setMaskFilter(new BlurMaskFilter(r, BlurMaskFilter.Blur.SOLID));
        if(shadowPaint == null){
            shadowPaint = new Paint();
            shadowPaint.setColor(Color.BLACK);
        }
    }
    public float getPaintMaskShadowPercent() {
        return paintMaskShadowPercent;
    }

    /**
     * Paint order: clip to contentBounds, grid backdrop, filled clips, background (unless the grid
     * is shown), empty placeholders, effect, then clipPath, free stickers, and last the selection
     * border and icons.
     */
    protected void drawContent(Canvas canvas) {
        if (contentBounds != null) {
            canvas.clipRect(contentBounds);
        }
        if (gridSticker != null) {
            gridSticker.draw(canvas);
        }
        drawStickerLayer(canvas, true);
        if (backgroundSticker != null && !gridShown) {
            backgroundSticker.draw(canvas);
        }
        drawStickerLayer(canvas, false);

        if (effectSticker != null) {
            effectSticker.draw(canvas);
        }
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        for (int i = 0, N = stickers.size(); i < N; i++) {
            Sticker sticker = stickers.get(i);
            if (sticker != null) {
                sticker.draw(canvas);
            }
        }
        // Border and icons are skipped when locked, when both attributes are off, for clips while
        // the grid is shown, and for empty placeholders.
        if (currentSticker != null && !locked && (showBorder || showIcons) && !(gridShown && currentSticker instanceof ClipSticker)) {
            if (currentSticker instanceof ClipSticker && !((ClipSticker) currentSticker).filled)
                return;
            // Corners 1 to 4 are the sticker's own top-left, top-right, bottom-left and
            // bottom-right, matching the icon positions set in initDefaultIcons.
            getStickerPoints(currentSticker, boundsFloats);
            float x1 = boundsFloats[0];
            float y1 = boundsFloats[1];
            float x2 = boundsFloats[2];
            float y2 = boundsFloats[3];
            float x3 = boundsFloats[4];
            float y3 = boundsFloats[5];
            float x4 = boundsFloats[6];
            float y4 = boundsFloats[7];

            if (showBorder) {
                canvas.drawLine(x1, y1, x2, y2, borderPaint);
                canvas.drawLine(x1, y1, x3, y3, borderPaint);
                canvas.drawLine(x2, y2, x4, y4, borderPaint);
                canvas.drawLine(x4, y4, x3, y3, borderPaint);
            }

            if (showIcons) {
                // Angle of the bottom edge running from corner 3 to corner 4; it is 0 for an
                // unrotated sticker, so the icons turn with the sticker.
                float rotation = getAngle(x4, y4, x3, y3);
                for (int i = 0; i < currentIcons.size(); i++) {
                    StickerIcon icon = currentIcons.get(i);
                    switch (icon.getPosition()) {
                        case 0:
                            configureIcon(icon, x1, y1, rotation);
                            break;

                        case 1:
                            configureIcon(icon, x2, y2, rotation);
                            break;

                        case 2:
                            configureIcon(icon, x3, y3, rotation);
                            break;

                        case 3:
                            configureIcon(icon, x4, y4, rotation);
                            break;
                    }
                    icon.drawIcon(canvas, borderPaint);
                }
            }
        }
    }

    /**
     * thêm ảnh vào sticker
     * @param sticker ảnh muốn thêm
     * @return Trả về chính giao diện này sau khi thêm
     */
    public StickerView addSticker(Sticker sticker) {
        addSticker(sticker, 1);
        return this;
    }

    /**
     * thêm ảnh vào sticker tại vị trí muốn thêm
     * @param sticker ảnh muốn thêm
     * @return Trả về chính giao diện này sau khi thêm
     */
    public StickerView addSticker(final Sticker sticker, final int position) {
        // Sizing needs the view's width and height, so before the first layout the add is posted
        // to run after it.
        if (ViewCompat.isLaidOut(this)) {
            addStickerInternal(sticker, position);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerInternal(sticker, position);
                }
            });
        }
        return this;
    }

    /**
     * Scale is two thirds of the fit-to-view scale, halved for anything but text. Example: view
     * 1080x1080 and sticker 540x540 give a fit of 2, so text ends at 1.33 and others at 0.67, i.e.
     * 360 px. Only text and StickerItem stickers become selected.
     */
    protected void addStickerInternal(Sticker sticker, int position) {
        float scale = Math.min(getWidth() / (float) sticker.getWidth(),
                getHeight() / (float) sticker.getHeight()) * 2 / 3f;
        if (!(sticker instanceof TextSticker)) scale /= 2;
        sticker.getMatrix().postScale(scale, scale, sticker.getWidth() / 2, sticker.getHeight() / 2);
        positionSticker(sticker, position);

        if (sticker instanceof TextSticker || sticker instanceof StickerItem) {
            currentSticker = sticker;
            if (sticker instanceof TextSticker) {
                currentIcons = textIcons;
            } else {
                currentIcons = normalIcons;
            }
        } else {
            System.out.println("handlingSticker = null 2");
            currentSticker = null;
        }
        stickers.add(sticker);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * IllegalArgumentException and IllegalStateException are passed on as IOException, so the
     * caller learns that the picture was not saved.
     */
    public void save(File file) throws IOException {
        try {
            ImageFiles.saveBitmap(file, createBitmap());
            ImageFiles.notifyGallery(getContext(), file);
        } catch (IllegalArgumentException | IllegalStateException e) {
            throw new IOException(e);
        }
    }

    /**
     * Exports at the background's intrinsic size. The canvas is scaled by intrinsic width /
     * contentBounds width and shifted so contentBounds maps onto the bitmap; an intrinsic width of
     * 2000 with a 1000 px content width gives scale 2. The selection is cleared first so no border
     * or icons are drawn, and the bitmap is filled white beforehand.
     */
    public Bitmap createBitmap() {
        currentSticker = null;
        int width = backgroundSticker.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, backgroundSticker.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        float scale = width / contentBounds.width();
        canvas.scale(scale, scale);
        canvas.translate(-contentBounds.left, -contentBounds.top);
        draw(canvas);
        return bitmap;
    }

    /**
     * Replaces the contents of whichever shared icon list is current, which changes that set for
     * every later selection that uses it.
     */
    public void setIcons(List<StickerIcon> icons) {
        currentIcons.clear();
        currentIcons.addAll(icons);
        invalidate();
    }

    public boolean removeCurrentSticker() {
        return removeSticker(currentSticker);
    }

    /**
     * remove the "sticker".
     */
    public boolean removeSticker(Sticker sticker) {
        if (stickers.contains(sticker)) {
            stickers.remove(sticker);
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerRemoved(sticker);
            }
            if (currentSticker == sticker) {
                currentSticker = null;
            }
            invalidate();
            return true;
        } else if (sticker instanceof ClipSticker) {
            if (gridShown) {
                clipStickers.remove(sticker);
                currentClipSticker = null;
                currentSticker = null;
            } else {
                ClipSticker cs = (ClipSticker) sticker;
                cs.setPlaceholder(loadAssetDrawable("Toolbar/ic_add.png"));
                fitClipSticker(cs, true);
                System.gc();
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerRemoved(sticker);
                }
                if (currentSticker == sticker) {
                    currentSticker = null;
                }
            }
            invalidate();
            return true;
        } else {
            Log.d(TAG, "remove: the sticker is not in this StickerView");
            return false;
        }
    }

    public StickerView setOnStickerOperationListener(
            OnStickerOperationListener onStickerOperationListener) {
        this.onStickerOperationListener = onStickerOperationListener;
        return this;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public ClipSticker getCurrentClipSticker() {
        return currentClipSticker;
    }
    public List<StickerIcon> getIcons() {
        return currentIcons;
    }

    public int getMinClickDelayTime() {
        return minClickDelayTime;
    }

    /**
     * While locked, touch goes to the FrameLayout defaults and no border or icons are drawn.
     */
    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    public StickerView setConstrainSticker(boolean constrained) {
        this.constrained = constrained;
        postInvalidate();
        return this;
    }

    public Sticker getSticker(int index) {
        // An index past the end returns null; a negative index throws from ArrayList.
        if (index < stickers.size())
            return stickers.get(index);
        return null;
    }

    /**
     * gridSticker must already exist; the gradient runs in the given orientation.
     */
    public void setGridLinearGradient(GradientDrawable.Orientation orientation, int[] colors) {
        GradientDrawable gd = new GradientDrawable(orientation, colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The gradient has the background's intrinsic size and takes its matrix, so it covers
        // contentBounds as the background does.
        gd.setSize(backgroundSticker.getWidth(), backgroundSticker.getHeight());
        gridSticker.setDrawable(gd);
        gridSticker.setMatrix(backgroundSticker.getMatrix());
        invalidate();
    }

    /**
     * Radius is the background's larger intrinsic side, centered on the backdrop, so it reaches
     * the corners.
     */
    public void setGridRadialGradient(GradientDrawable.Orientation orientation, int[] colors) {
        GradientDrawable gd = new GradientDrawable(orientation, colors);
        gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gd.setGradientRadius(Math.max(backgroundSticker.getWidth(), backgroundSticker.getHeight()));
        gd.setGradientCenter(0.5f, 0.5f);
        gd.setSize(backgroundSticker.getWidth(), backgroundSticker.getHeight());
        gridSticker.setDrawable(gd);
        gridSticker.setMatrix(backgroundSticker.getMatrix());
        invalidate();
    }

    /**
     * The bitmap grid is scaled to cover contentBounds and centered, as in fitBackgroundToSize.
     */
    public void setGridImage(BitmapDrawable grid) {
        if(gridSticker == null){
            gridSticker = new DrawableSticker(grid);
        }
        else {
            gridSticker.setDrawable(grid);
        }
        float scale = Math.max(contentBounds.width() / gridSticker.getWidth(),
                contentBounds.height() / gridSticker.getHeight());
        gridSticker.getMatrix().reset();
        gridSticker.getMatrix().postScale(scale, scale, gridSticker.getWidth() / 2, gridSticker.getHeight() / 2);
        gridSticker.getMatrix().postTranslate(contentBounds.left + (contentBounds.width() - gridSticker.getWidth()) / 2f,
                contentBounds.top + (contentBounds.height() - gridSticker.getHeight()) / 2f);
        invalidate();
    }

    /**
     * Unlike setGridImage, this also refits the first free sticker to 80% of contentBounds.
     */
    public void setGridDrawable(BitmapDrawable grid) {
        if (gridSticker == null) {
            gridSticker = new DrawableSticker(grid);
        } else {
            gridSticker.setDrawable(grid);
        }
        fitGridAndFirstSticker();
    }

    /**
     * A null grid with an existing backdrop only refits it; no redraw is requested here.
     */
    public void setGridDrawableAndFit(BitmapDrawable grid) {
        if (gridSticker == null && grid == null) return;
        if (gridSticker == null) {
            gridSticker = new DrawableSticker(grid);
        } else if(grid != null){
            gridSticker.setDrawable(grid);
        }
        float scale = Math.max(contentBounds.width() / gridSticker.getWidth(),
                contentBounds.height() / gridSticker.getHeight());
        gridSticker.getMatrix().reset();
        gridSticker.getMatrix().postScale(scale, scale, gridSticker.getWidth() / 2, gridSticker.getHeight() / 2);
        gridSticker.getMatrix().postTranslate(contentBounds.left + (contentBounds.width() - gridSticker.getWidth()) / 2f,
                contentBounds.top + (contentBounds.height() - gridSticker.getHeight()) / 2f);
    }

    /**
     * The path limits only the free stickers and overlay; the first free sticker is fitted inside
     * rect.
     */
    public void setGridDrawableWithClipPath(BitmapDrawable grid, RectF rect, Path clipPath) {
        this.clipPath = clipPath;
        if (gridSticker == null) {
            gridSticker = new DrawableSticker(grid);
        } else {
            gridSticker.setDrawable(grid);
        }
        fitFirstStickerToRect(rect);
    }

    /**
     * The pattern tiles over the background's drawable; fitBackgroundToSize later reuses layer 1
     * as the pattern.
     */
    public void setGridBitmapPattern(BitmapDrawable pattern) {
        pattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Drawable color = backgroundSticker.getDrawable();
        Drawable[] layers = {color, pattern};
        LayerDrawable colorPattern = new LayerDrawable(layers);
        gridSticker.setDrawable(colorPattern);
        gridSticker.setMatrix(backgroundSticker.getMatrix());
        invalidate();
    }

    /**
     * Requires the background drawable to be a GradientDrawable; its copy is recolored and used as
     * the backdrop.
     */
    public void setGridBackgroundSolidColor(int color) {
        GradientDrawable gd = (GradientDrawable) backgroundSticker.getDrawable().getConstantState().newDrawable();
        gd.setColor(color);
        gridSticker.setDrawable(gd);
        gridSticker.setMatrix(backgroundSticker.getMatrix());
        invalidate();
    }

    public DrawableSticker getBackgroundSticker() {
        return backgroundSticker;
    }

    /**
     * onStickerSelected fires both for an explicit notify and when an empty clip is tapped;
     * onStickerRemoved fires for free stickers and for clips reset to a placeholder.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerDoubleClicked(Sticker sticker);

        void onStickerDragEnded(Sticker sticker);

        void onStickerZoomEnded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerEmptyClicked();

        void onStickerFlipped(Sticker sticker);

        void onStickerRemoved(Sticker sticker);

        void onStickerSelected(Sticker sticker);
    }
}
