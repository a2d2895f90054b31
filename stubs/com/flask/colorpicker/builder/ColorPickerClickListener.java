// Stand-in for the QuadFlask colorpicker library (not served): a small working replacement.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** The dialog button that hands on the picked colour and all the colour slots. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
