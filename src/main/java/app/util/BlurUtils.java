/*
 * Blurs bitmaps and builds cascade images: a canvas filled with a blurred, center-cropped copy of
 * the source, with smaller copies of the same crop drawn inset on top and each later copy clipped
 * to a shape. applyBlur first shrinks the image, then blurs it with RenderScript's intrinsic blur
 * on API 18 and up or with a GPUImage Gaussian filter below that. createShapedCascade sizes the
 * canvas from an aspect ratio, blurs, crops to that ratio and draws vLoop layers whose inset grows
 * with each step.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import app.drawing.HeartShape;
import app.drawing.RoundCornerEffect;
import app.drawing.ShapeBuilder;

import imagefilter.gpu.FilterFactory;
import imagefilter.gpu.FilterFactory.FilterType;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

public class BlurUtils {
    /**
     * percent maps linearly to a GPUImage blur size: 0 gives 1, 0.5 gives 4.5 and 1 gives 8.
     */
    public static Bitmap blurGaussian(Context context, Bitmap src, float percent) {
        float radiusRate = percent * 7f + 1f;

        System.out.println("Blur radius:" + radiusRate);

        GPUImage mGPUImage = new GPUImage(context);
        // The cast needs FilterFactory to return a GPUImageGaussianBlurFilter for GAUSSIAN_BLUR.
        GPUImageGaussianBlurFilter mblurGaussian = (GPUImageGaussianBlurFilter) FilterFactory.createFilter(context, FilterType.GAUSSIAN_BLUR);
        mblurGaussian.setBlurSize(radiusRate);
        mGPUImage.setFilter(mblurGaussian);
        mGPUImage.setImage(src);

        return mGPUImage.getBitmapWithFilterApplied();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Bitmap blurRenderScript(Context context, Bitmap smallBitmap, float percent) {
        // percent 0 gives radius 5 and percent 1 gives 24.5, within ScriptIntrinsicBlur's accepted
        // range of above 0 up to 25.
        float radiusRate = 5 + 19.5f * percent;

        System.out.println("percent:" + percent + ", radius:" + radiusRate);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, smallBitmap);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setRadius(radiusRate);
        script.setInput(input);
        script.forEach(output);
        // The result is copied back into smallBitmap, so the bitmap passed in is overwritten and
        // returned rather than a new one being made.
        output.copyTo(smallBitmap);
        input.destroy();
        output.destroy();
        script.destroy();
        rs.destroy();

        return smallBitmap;
    }

    public static Bitmap applyBlur(Context context, Bitmap vBitmapResult, float percent) {
        // A stronger blur also shrinks the image more: percent 0 keeps full size, 0.5 scales to
        // 0.6 and 1 scales to 0.2. A given radius then covers a larger share of the picture and
        // costs less.
        float scaleRate = 1.0f - 0.8f * percent;

        vBitmapResult = scaleBitmap(vBitmapResult, scaleRate);

        // Either branch returns the shrunken bitmap, so the result is smaller than the input
        // unless percent is 0, and callers scale it back when drawing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) vBitmapResult = blurRenderScript(context, vBitmapResult, percent);
        else vBitmapResult = blurGaussian(context, vBitmapResult, percent);

        return vBitmapResult;
    }

    private static Bitmap scaleBitmap(Bitmap vBitmapCurrent, float vScaleRate) {
        // Sizes are truncated: a 1000x750 bitmap at 0.2 becomes 200x150, and a side that truncates
        // to 0 makes createScaledBitmap throw.
        return Bitmap.createScaledBitmap(vBitmapCurrent,
                (int) (vBitmapCurrent.getWidth() * vScaleRate),
                (int) (vBitmapCurrent.getHeight() * vScaleRate), true);
    }

    public static Bitmap createCascade(Context context, Bitmap vBitmapResult, float vBlurPercent, int vBorderWidth, int vBorderHeight,
                                       int vLoop, float vLoopRate) {

        // shape type 1: the layers are drawn without clipping
        return createShapedCascade(context, vBitmapResult, vBlurPercent, vBorderWidth, vBorderHeight, vLoop, vLoopRate, 1);
    }

    public static Bitmap createShapedCascade(Context context, Bitmap vBitmapResult, float vBlurPercent, int vBorderWidth, int vBorderHeight,
                                             int vLoop, float vLoopRate, int vShapeType) {
        int sourceWidth;
        int sourceHeight;

        int w;
        int h;

        // A zero in either border value means there is no target ratio, and the canvas keeps the
        // source size.
        if (vBorderWidth != 0 && vBorderHeight != 0) {

            // The side is the source's longer edge, so 800x600 gives an 800x800 canvas.
            if (vBorderWidth == vBorderHeight) {//square, 1:1
                w = Math.max(vBitmapResult.getWidth(), vBitmapResult.getHeight());
                h = w;
            } else {
                int maxScale = Math.min(vBitmapResult.getWidth(), vBitmapResult.getHeight());

                // The longer canvas side is the source's shorter edge times its ratio term, capped
                // at 1920. An 800x600 source at 3:4 gives a height of min(600*4, 1920) = 1920 and
                // a width of 1920*3/4 = 1440.
                if (vBorderWidth < vBorderHeight) {
                    h = Math.min(maxScale * vBorderHeight, 1920);
                    w = h * vBorderWidth / vBorderHeight;
                } else {
                    w = Math.min(maxScale * vBorderWidth, 1920);
                    h = w * vBorderHeight / vBorderWidth;
                }
            }

        } else {
            w = vBitmapResult.getWidth();
            h = vBitmapResult.getHeight();
        }


        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);

        // The canvas size is fixed before blurring, so it follows the unblurred size, while the
        // crop below works on the smaller blurred bitmap.
        vBitmapResult = applyBlur(context, vBitmapResult, vBlurPercent);

        // The blurred bitmap is center-cropped to the canvas ratio. In the example, at 0.5 the
        // source blurs to 480x360; 1440/480 = 3 is not above 1920/360 = 5.33, so the height stays
        // 360, the width becomes 1440*360/1920 = 270 and the crop starts at x = 105.
        if ((float) w * 1.0f / vBitmapResult.getWidth() > (float) h * 1.0f / vBitmapResult.getHeight()) {
            sourceWidth = vBitmapResult.getWidth();//Fit width
            sourceHeight = h * sourceWidth / w;
        } else {
            sourceHeight = vBitmapResult.getHeight();
            sourceWidth = w * sourceHeight / h;
        }


        System.out.println("Cascading:" + (vBitmapResult.getWidth() - sourceWidth) / 2 + "," + (vBitmapResult.getHeight() - sourceHeight) / 2);
        Bitmap croppedBmp = Bitmap.createBitmap(vBitmapResult,
                (vBitmapResult.getWidth() - sourceWidth) / 2, (vBitmapResult.getHeight() - sourceHeight) / 2, sourceWidth, sourceHeight);
        RectF srcRectF = new RectF(0, 0, croppedBmp.getWidth(), croppedBmp.getHeight());

        Path shapePath = new Path();
        ShapeBuilder shapeBuilder = new ShapeBuilder();
        Rect dst = new Rect();
        Rect src = new Rect();

        for (int i = 0; i < vLoop; i++) {
            // Each layer is inset by i*vLoopRate/2 on every side: with vLoopRate 0.2, layer 1
            // spans 10% to 90% and layer 2 spans 20% to 80%. i*vLoopRate must stay below 1 for the
            // rectangle to keep a positive size.
            float mPadding = 1.0f * i * vLoopRate / 2;

            RectF rectF = new RectF((int) (mPadding * w), (int) (mPadding * h), (int) ((1 - mPadding) * w), (int) ((1 - mPadding) * h));

            // Types with no case here, including 1, leave the path empty.
            shapePath.reset();
            switch (vShapeType) {

                case 0: // regular polygon
                    shapePath = shapeBuilder.addRegularPolygon(rectF, 0);
                    break;


                case 2: // heart
                    HeartShape heart = new HeartShape();
                    shapePath = heart.createHeartPath(rectF);
                    break;
                // After the first pass, the shape type is changed to 5, so later layers keep the
                // effect set here and only build their own pentagon.
                case 99: // five-point shape with rounded corners
                    shapeBuilder.setEffect(new RoundCornerEffect(0.6f, false));
                case 5:
                    shapePath = shapeBuilder.addRegularPolygon(rectF, 5);
                    vShapeType = 5;
                    break;
                case 100: // oval
                    RectF ovalRect = rectF;

                    // A near-square rectangle, whose long side is under 1.15 times its short side,
                    // gets an oval whose short axis is 0.85 of the long side. A 1000x1000 layer
                    // becomes 1000 by 850, and the ratio bound keeps that oval inside the
                    // rectangle.
                    if (Math.max(rectF.width(), rectF.height()) / Math.min(rectF.width(), rectF.height()) < 1.15f) {
                        if (rectF.width() >= rectF.height())
                            ovalRect = new RectF(rectF.left, rectF.centerY() - 0.85f * rectF.width() / 2, rectF.right, rectF.centerY() + 0.85f * rectF.width() / 2);
                        else
                            ovalRect = new RectF(rectF.centerX() - 0.85f * rectF.height() / 2, rectF.top, rectF.centerX() + 0.85f * rectF.height() / 2, rectF.bottom);
                    }
                    shapePath.addOval(ovalRect, Path.Direction.CW);
                    break;
            }


            canvas.save();

            // Layer 0 is never clipped, so the whole blurred crop fills the canvas as a backdrop;
            // type 1 skips clipping on every layer and gives plain nested rectangles.
            if (i != 0 && vShapeType != 1) canvas.clipPath(shapePath);

            srcRectF.round(src);
            rectF.round(dst);

            // The same whole crop is scaled into each smaller rectangle, so the layers are
            // shrinking copies of one image.
            canvas.drawBitmap(croppedBmp, src, dst, null);
            canvas.restore();
        }

        return bitmap;
    }
}
