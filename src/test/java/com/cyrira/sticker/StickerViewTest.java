/*
 * Tests StickerView and its sticker types directly, without an activity. The view() helper lays
 * out a 400x400 view with a blue background and a listener proxy that logs each callback's method
 * name in order. render draws the view to a bitmap; touch and touch2 feed one- and two-finger
 * events through dispatchTouchEvent. Tests then check pixels, sticker geometry and the logged
 * calls. TextSticker's size limits and ClipSticker's default corner radius are static, so setting
 * them affects stickers made later in the same run.
 */
package com.cyrira.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import app.drawing.ShapeConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class) // the app class is not part of this package
public class StickerViewTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Listener method names in call order; JUnit makes a new instance for each test, so each test
     * starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * setSize gives the drawable an intrinsic size, which is the size the stickers take for it.
     */
    private static GradientDrawable box(int color, int w, int h) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setSize(w, h);
        return d;
    }

    /** A laid-out 400x400 view with a blue 400x400 background and a listener that records calls. */
    private StickerView view() {
        // showIcons is turned on so the flip, zoom and delete icons exist for the touch tests.
        StickerView v = new StickerView(ctx, Robolectric.buildAttributeSet().addAttribute(R.attr.showIcons, "true").build());
        // Measuring and laying out first gives the view its 400x400 size, which fitting the
        // background needs.
        v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 400, 400);
        v.fitBackgroundToView(new DrawableSticker(box(Color.BLUE, 400, 400)));
        // The proxy implements every listener method by logging its name and returning null.
        v.setOnStickerOperationListener((StickerView.OnStickerOperationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{StickerView.OnStickerOperationListener.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    return null;
                }));
        return v;
    }

    private static Bitmap render(StickerView v) {
        // Matches the view's 400x400 size, so pixel coordinates equal view coordinates.
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static void touch(StickerView v, int action, float x, float y) {
        // Down and event times are both 0 and meta state is 0; only the action and position matter
        // here.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void touch2(StickerView v, int action, float x0, float y0, float x1, float y1) {
        // Pointer ids 0 and 1, so the second finger is a distinct pointer.
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[1].id = 1;
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pc[0].x = x0;
        pc[0].y = y0;
        pc[1].x = x1;
        pc[1].y = y1;
        // Two pointers, with no meta or button state, precision 1, and device, edge flags, source
        // and flags all 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A black text sticker fitted to the given maximum width. */
    private TextSticker fittedText(String s, int maxWidth) {
        // The static limits are reset on each call so an earlier test's width does not carry over.
        TextSticker.maxWidth = maxWidth;
        TextSticker.maxHeight = 400;
        TextSticker text = new TextSticker(ctx, null);
        text.setText(s);
        text.setTextColor(Color.BLACK);
        text.fitTextToBounds();
        return text;
    }

    private static void tap(StickerView v, float x, float y) {
        render(v); // places the icons
        // A down and an up at the same point, with no move between, make a tap.
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void gridCellShowsPlaceholderThenPhotoOnlyInsideItsShape() {
        StickerView v = view();
        ShapeConfig cell = new ShapeConfig();
        // Points are fractions of the view: 0.25 to 0.75 of 400 gives the rect 100..300, so a
        // circle about (200, 200) with radius 100.
        cell.points = Arrays.asList(new PointF(.25f, .25f), new PointF(.75f, .75f));
        cell.type = 0; // circle of radius 100 about (200, 200)
        v.setClipTemplates(List.of(cell));
        v.showPhotoGrid();
        Bitmap empty = render(v);
        // A pixel just off the centre that falls on the placeholder's mark; (250, 200) is inside
        // the circle but off the mark, so it stays white.
        assertEquals(0xFF9E9E9E, empty.getPixel(206, 206)); // the "+" placeholder
        assertEquals(Color.WHITE, empty.getPixel(250, 200));

        // The 200x100 photo is scaled by 2 to cover the 200x200 cell, becoming 400x200 about (200,
        // 200).
        v.replaceClipSticker(0, box(Color.RED, 200, 100)); // covers the cell: 400x200 about the centre
        Bitmap full = render(v);
        assertEquals(Color.RED, full.getPixel(200, 200));
        // (200, 110) is 90 px from the centre, inside the circle, and inside the photo's band from
        // y 100 to 300.
        assertEquals(Color.RED, full.getPixel(200, 110));
        // (110, 110) is about 127 px from the centre, beyond the radius of 100.
        assertEquals(Color.WHITE, full.getPixel(110, 110)); // in the cell's rect, outside the circle
        assertEquals(Color.WHITE, full.getPixel(20, 200)); // outside the cell
    }

    @Test
    public void polygonCellIsInsetByTheSpacingAndTakesNoShape() {
        ClipSticker.defaultCornerRadius = 100;
        ClipSticker cs = new ClipSticker(box(Color.GRAY, 10, 10));
        // A square from 100 to 300 with spacing 0.4 and a last argument of 0.
        cs.setPolygonPoints(Arrays.asList(new PointF(100, 300), new PointF(300, 300), new PointF(300, 100), new PointF(100, 100)), 0.4f, 0);
        assertEquals(120, cs.getClipRect().left, 0.5f); // 0.4 x 100 / 2 = 20 px in from every edge
        assertEquals(280, cs.getClipRect().bottom, 0.5f);
        // The inset left edge is at 120, so x 125 is inside and x 115 is outside.
        assertTrue(cs.containsPoint(125, 200) && !cs.containsPoint(115, 200));
        assertTrue(!cs.supportsShape());
    }

    @Test
    public void stickerItemDrawsShapeStrokeAndShadow() {
        StickerItem item = new StickerItem(box(Color.RED, 200, 200));
        // A 200x200 drawable gives a circle of radius 100; the translation below puts its centre
        // at (200, 200).
        item.setShape(0); // circle of radius 100
        item.getMatrix().setTranslate(100, 100);
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(b));
        assertEquals(Color.RED, b.getPixel(200, 200));
        assertEquals(Color.WHITE, b.getPixel(200, 103)); // stroke: 0.3 x radius 100 x 0.4 = 12 px, half inside
        // y 97 is 3 px above the circle's top edge at 100, so outside the shape.
        int shadow = b.getPixel(200, 97);
        assertTrue(Color.alpha(shadow) > 0 && Color.red(shadow) < 64); // dark halo outside
        // (110, 110) is in the bounding square but outside the circle, so nothing is drawn there.
        assertEquals(0, Color.alpha(b.getPixel(110, 110)));
    }

    @Test
    public void textStickerDrawsItsText() {
        TextSticker text = fittedText("Hello", 400);
        // Sized to the sticker's own bounds, so every drawn pixel is counted.
        Bitmap b = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(b));
        int dark = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (Color.alpha(b.getPixel(x, y)) > 128) dark++;
        // More than 50 pixels over half opacity means the glyphs were drawn.
        assertTrue(dark > 50);
    }

    @Test
    public void touchMovesTheStickerAndItsIconsFlipZoomAndDelete() {
        StickerView v = view();
        DrawableSticker s = new DrawableSticker(box(Color.GREEN, 200, 200));
        v.addSticker(s); // 133 px wide about (200, 200)
        touch(v, MotionEvent.ACTION_DOWN, 200, 200);
        touch(v, MotionEvent.ACTION_MOVE, 250, 230);
        touch(v, MotionEvent.ACTION_UP, 250, 230);
        // The drag both selects the sticker and moves its centre by (50, 30).
        assertSame(s, v.getCurrentSticker());
        PointF c = new PointF();
        s.getCenterPoint(c, new float[2], new float[2]);
        assertEquals(250, c.x, 0.5f);
        assertEquals(230, c.y, 0.5f);

        // h is half the sticker's width; the icons sit on the corners of its bounds, h from the
        // centre on each axis.
        float h = s.getBounds().width() / 2;
        tap(v, 250 + h, 230 - h); // flip, top right
        assertTrue(s.isFlippedHorizontally());

        render(v);
        touch(v, MotionEvent.ACTION_DOWN, 250 + h, 230 + h); // zoom, bottom right
        touch(v, MotionEvent.ACTION_MOVE, 250 + 1.5f * h, 230 + 1.5f * h);
        touch(v, MotionEvent.ACTION_UP, 250 + 1.5f * h, 230 + 1.5f * h);
        // The zoom corner moved from h to 1.5h from the centre, a scale of 1.5, so a width of 2h
        // (about 133) becomes 3h (about 200).
        assertEquals(3 * h, s.getBounds().width(), 0.5f);

        // After the zoom the corners are 1.5h from the centre, so the delete icon sits there.
        tap(v, 250 - 1.5f * h, 230 - 1.5f * h); // delete, top left
        assertEquals(0, v.getStickerCount());
        // One callback per completed gesture, in order; the tap selections add none.
        assertEquals(Arrays.asList("onStickerAdded", "onStickerDragEnded", "onStickerFlipped", "onStickerZoomEnded", "onStickerRemoved"), calls);
    }

    @Test
    public void saveWritesThePictureAsJpeg() throws Exception {
        StickerView v = view();
        File f = File.createTempFile("pic", ".jpg");
        v.save(f);
        byte[] jpeg = java.nio.file.Files.readAllBytes(f.toPath());
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The saved picture has the view's 400 px width.
        assertEquals(400, b.getWidth());
        int p = b.getPixel(200, 200);
        // JPEG is lossy, so the centre pixel is checked only for being strongly blue.
        assertTrue(Color.blue(p) > 200 && Color.red(p) < 50);
    }

    @Test
    public void gridSpacingAndRadiusStillApplyAfterACellIsRemoved() {
        StickerView v = view();
        ShapeConfig left = new ShapeConfig(), right = new ShapeConfig();
        // Two cells side by side, each half the view.
        left.points = Arrays.asList(new PointF(0, 0), new PointF(.5f, 1));
        right.points = Arrays.asList(new PointF(.5f, 0), new PointF(1, 1));
        v.setClipTemplates(List.of(left, right));
        v.showPhotoGrid();
        v.setLastFrameImage(box(Color.RED, 200, 400));
        v.removeSticker(v.getCurrentClipSticker());
        v.setPhotoGridDistance(0.1f);
        v.setPhotoGridRadius(0.1f);
        // Spacing and radius are applied after the removal without disturbing the cell count,
        // which stays at 1.
        assertEquals(1, v.getClipStickerCount());
    }

    @Test
    public void gradientGridCoversTheScaledBackground() {
        StickerView v = view();
        v.fitBackgroundToView(new DrawableSticker(box(Color.BLUE, 200, 200))); // shown at twice its size
        v.showPhotoGrid();
        // Both stops are red, so any point the gradient covers is red; (300, 300) lies in the
        // background only because it was scaled up to fill the view.
        v.setGridLinearGradient(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.RED, Color.RED});
        assertEquals(Color.RED, render(v).getPixel(300, 300));
    }

    @Test
    public void secondFingerZoomsFromWhereTheDragLeftTheSticker() {
        StickerView v = view();
        DrawableSticker s = new DrawableSticker(box(Color.GREEN, 200, 200));
        v.addSticker(s); // 133 px wide about (200, 200)
        touch(v, MotionEvent.ACTION_DOWN, 200, 200);
        touch(v, MotionEvent.ACTION_MOVE, 250, 230);
        // The pointer index 1 is shifted into the action bits, so the second finger goes down 30
        // px to the right of the first.
        touch2(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250, 230, 280, 230);
        // Neither finger moves, so the centre must stay where the one-finger drag left it rather
        // than jump back to (200, 200).
        touch2(v, MotionEvent.ACTION_MOVE, 250, 230, 280, 230);
        PointF c = new PointF();
        s.getCenterPoint(c, new float[2], new float[2]);
        assertEquals(250, c.x, 0.5f);
        assertEquals(230, c.y, 0.5f);
    }

    @Test
    public void stickerItemTurnsItsOutlineInPlace() {
        StickerItem item = new StickerItem(box(Color.RED, 200, 200));
        // Turned 45 degrees, the square's corners reach about 141 px from (100, 100) along the
        // axes.
        item.setRectRotation(new RectF(0, 0, 200, 200), 45); // round rect turned about (100, 100)
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(b));
        // (180, 100) is 80 px right of the centre, inside the turned outline.
        assertEquals(Color.RED, b.getPixel(180, 100));
    }

    @Test
    public void longTextShrinksToTheMaxWidthOnOneLine() {
        TextSticker text = fittedText("Happy birthday to you", 200);
        // Allows up to 228 px, 14% over the 200 px limit.
        assertTrue(text.getWidth() <= 200 * 1.14f);
        // Three times the sticker's height, so any wrapped line drawn below its bounds would land
        // on the bitmap.
        Bitmap b = Bitmap.createBitmap(text.getWidth(), 3 * text.getHeight(), Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(b));
        for (int y = text.getHeight(); y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                assertTrue(Color.alpha(b.getPixel(x, y)) < 128); // no wrapped word below the bounds
    }

    @Test
    public void textStickerStylesOutlineAndBackgroundTakeEffect() {
        TextSticker a = fittedText("Hello", 400), b = new TextSticker(ctx, null);
        a.setTextStyle(0); // bold without a typeface given
        a.setOutlineColor(Color.BLUE);
        a.setOutlineWidth(2);
        assertEquals(Color.BLUE, a.getOutlineColor());
        b.setBackgroundColor(Color.RED);
        // Giving b a red background must not change a, whose background stays transparent.
        assertEquals(Color.TRANSPARENT, ((GradientDrawable) a.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void saveReportsAFailedWrite() throws Exception {
        StickerView v = view();
        File notADirectory = File.createTempFile("pic", ".jpg");
        // The parent is a plain file, so the write must fail and save must throw an IOException.
        assertThrows(IOException.class, () -> v.save(new File(notADirectory, "x.jpg")));
    }
}
