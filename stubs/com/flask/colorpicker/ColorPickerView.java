// Stand-in for the QuadFlask colorpicker library (not served): a small working replacement.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flask.colorpicker.builder.ColorWheelRendererBuilder;
import com.flask.colorpicker.renderer.ColorWheelRenderer;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;
import java.util.List;

/**
 * A square colour wheel: touching it picks hue (angle) and saturation (distance from the centre);
 * the sliders set lightness and alpha. The picked colour fills the selected colour slot, and the
 * listeners hear it when the finger lifts.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private ColorWheelRenderer renderer = ColorWheelRendererBuilder.getRenderer(WHEEL_TYPE.FLOWER);
    private int density = 10;
    private final float[] hsv = {0f, 0f, 1f};
    private float alpha = 1f;
    private Integer[] colors = {null};
    private int selection = 0;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private EditText colorEdit;
    private LinearLayout colorPreview;

    /**
     * This stub has only a Context constructor, so it cannot be inflated from a layout. The
     * library's ColorPickerView also has an AttributeSet constructor for XML use.
     */
    public ColorPickerView(Context context) {
        super(context);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setRenderer(ColorWheelRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    public int getSelectedColor() {
        return Color.HSVToColor(Math.round(alpha * 255), hsv);
    }

    public Integer[] getAllColors() {
        return colors;
    }

    /**
     * The slots and the selected one; a colour in that slot becomes the picked colour.
     */
    public void setInitialColors(Integer[] colors, int selection) {
        this.colors = colors;
        this.selection = selection;
        if (colors[selection] != null) setColor(colors[selection]);
    }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        slider.setColorPicker(this);
        slider.setColor(getSelectedColor());
    }

    public void setAlphaSlider(AlphaSlider slider) {
        alphaSlider = slider;
        slider.setColorPicker(this);
        slider.setColor(getSelectedColor());
    }

    public void setColorEdit(EditText colorEdit) {
        this.colorEdit = colorEdit;
        colorEdit.setText(Utils.getHexString(getSelectedColor(), alphaSlider != null));
        colorEdit.setVisibility(View.VISIBLE);
    }

    /**
     * The preview row holds one swatch per slot; tapping a swatch makes its slot the selected one.
     */
    public void setColorPreview(LinearLayout colorPreview, Integer selectedIndex) {
        this.colorPreview = colorPreview;
        for (int i = 0; i < colorPreview.getChildCount(); i++) {
            final int slot = i;
            colorPreview.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selection = slot;
                    if (colors[slot] != null) setColor(colors[slot]);
                    updateColor();
                }
            });
        }
    }

    /** Lightness from the lightness slider, 0..1. */
    public void setLightness(float lightness) {
        hsv[2] = lightness;
        updateColor();
    }

    /** Opacity from the alpha slider, 0..1. */
    public void setAlphaValue(float alpha) {
        this.alpha = alpha;
        updateColor();
    }

    private void setColor(int color) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color) / 255f;
    }

    private void updateColor() {
        int color = getSelectedColor();
        if (selection < colors.length) colors[selection] = color;
        if (lightnessSlider != null) lightnessSlider.setColor(color);
        if (alphaSlider != null) alphaSlider.setColor(color);
        if (colorEdit != null) colorEdit.setText(Utils.getHexString(color, alphaSlider != null));
        if (colorPreview != null && selection < colorPreview.getChildCount()) {
            View swatch = colorPreview.getChildAt(selection);
            if (swatch instanceof ViewGroup) swatch = ((ViewGroup) swatch).getChildAt(0);
            if (swatch instanceof ImageView) ((ImageView) swatch).setImageDrawable(new ColorDrawable(color));
        }
        invalidate();
    }

    private float wheelRadius() {
        float half = Math.min(getWidth(), getHeight()) / 2f;
        return half - half / density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) size = width;
        else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) size = height;
        else size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = wheelRadius();
        renderer.draw(canvas, cx, cy, radius, density, hsv[2], alpha);
        double angle = Math.toRadians(hsv[0]);
        markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(cx + (float) Math.cos(angle) * hsv[1] * radius, cy + (float) Math.sin(angle) * hsv[1] * radius,
                radius / (density - 1) / 2f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float radius = wheelRadius();
        if (radius <= 0) return false;
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        hsv[0] = hue < 0 ? hue + 360f : hue;
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        updateColor();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int color = getSelectedColor();
            for (OnColorSelectedListener listener : listeners) listener.onColorSelected(color);
        }
        return true;
    }
}
