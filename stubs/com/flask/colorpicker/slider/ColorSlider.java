// Stand-in for the QuadFlask colorpicker library (not served): a small working replacement.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

/**
 * A horizontal bar from value 0 (left) to 1 (right) over a gradient of the colour, with a round
 * handle; dragging it hands the value to the picker.
 */
abstract class ColorSlider extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ColorPickerView colorPicker;
    protected int color = Color.WHITE;
    private float value = 1f;

    /**
     * Only a Context constructor here, so these sliders cannot be inflated from a layout, unlike
     * the library's sliders, which also take an AttributeSet.
     */
    ColorSlider(Context context) {
        super(context);
    }

    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
    }

    public void setColor(int color) {
        this.color = color;
        value = valueOf(color);
        invalidate();
    }

    protected abstract float valueOf(int color);

    protected abstract int[] gradientOf(int color);

    protected abstract void onValueChanged(float value);

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 3f;
        float left = radius;
        float right = getWidth() - radius;
        float cy = getHeight() / 2f;
        int[] ends = gradientOf(color);
        paint.setShader(new LinearGradient(left, 0, right, 0, ends[0], ends[1], Shader.TileMode.CLAMP));
        canvas.drawRect(left, cy - radius / 2f, right, cy + radius / 2f, paint);
        paint.setShader(null);
        float x = left + value * (right - left);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, cy, radius, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, cy, radius * 0.75f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 3f;
        float width = getWidth() - 2 * radius;
        if (width <= 0) return false;
        value = Math.max(0f, Math.min(1f, (event.getX() - radius) / width));
        onValueChanged(value);
        invalidate();
        return true;
    }
}
