// Stand-in for the QuadFlask colorpicker library (not served): a small working replacement.
package com.flask.colorpicker.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the colour wheel as rings of dots: hue by angle (degrees, clockwise from the right),
 * saturation from 0 at the centre to 1 on the outer ring. Flower dots grow outward; circle dots are
 * all one size.
 */
public class ColorWheelRenderer {
    private final boolean flower;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = new float[3];

    public ColorWheelRenderer(boolean flower) {
        this.flower = flower;
    }

    public void draw(Canvas canvas, float cx, float cy, float radius, int density, float lightness, float alpha) {
        float half = radius / (density - 1) / 2f;
        hsv[2] = lightness;
        for (int i = 0; i < density; i++) {
            hsv[1] = i / (float) (density - 1);
            float ringRadius = hsv[1] * radius;
            float dotRadius = flower ? half * (0.5f + 0.7f * hsv[1]) : half * 0.9f;
            int dots = i == 0 ? 1 : Math.max(6, (int) (Math.PI * ringRadius / half));
            for (int k = 0; k < dots; k++) {
                double angle = 2 * Math.PI * k / dots;
                hsv[0] = (float) Math.toDegrees(angle);
                paint.setColor(Color.HSVToColor(Math.round(alpha * 255), hsv));
                canvas.drawCircle(cx + (float) Math.cos(angle) * ringRadius, cy + (float) Math.sin(angle) * ringRadius, dotRadius, paint);
            }
        }
    }
}
