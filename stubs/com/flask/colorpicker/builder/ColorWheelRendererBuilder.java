// Stand-in for the QuadFlask colorpicker library (not served): a small working replacement.
package com.flask.colorpicker.builder;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.renderer.ColorWheelRenderer;

public class ColorWheelRendererBuilder {
    public static ColorWheelRenderer getRenderer(ColorPickerView.WHEEL_TYPE type) {
        return new ColorWheelRenderer(type == ColorPickerView.WHEEL_TYPE.FLOWER);
    }
}
