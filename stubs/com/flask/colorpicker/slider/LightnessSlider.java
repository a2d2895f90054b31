// Stand-in for the QuadFlask colorpicker library (not served): a small working replacement.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;

/** The lightness (HSV value) of the picked colour, black on the left. */
public class LightnessSlider extends ColorSlider {
    public LightnessSlider(Context context) {
        super(context);
    }

    @Override
    protected float valueOf(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    @Override
    protected int[] gradientOf(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = 1f;
        return new int[]{Color.BLACK, Color.HSVToColor(hsv)};
    }

    @Override
    protected void onValueChanged(float value) {
        if (colorPicker != null) colorPicker.setLightness(value);
    }
}
