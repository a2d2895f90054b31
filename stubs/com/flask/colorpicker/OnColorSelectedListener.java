// Stand-in for the QuadFlask colorpicker library (not served): a small working replacement.
package com.flask.colorpicker;

/** Told the colour once the user lifts the finger from the wheel. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
