// Stand-in for the QuadFlask colorpicker library (not served): a small working replacement.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;

/** The opacity of the picked colour, transparent on the left. */
public class AlphaSlider extends ColorSlider {
    public AlphaSlider(Context context) {
        super(context);
    }

    @Override
    protected float valueOf(int color) {
        return Color.alpha(color) / 255f;
    }

    @Override
    protected int[] gradientOf(int color) {
        return new int[]{color & 0x00FFFFFF, color | 0xFF000000};
    }

    @Override
    protected void onValueChanged(float value) {
        if (colorPicker != null) colorPicker.setAlphaValue(value);
    }
}
