// Stand-in for the QuadFlask colorpicker library (not served): a small working replacement.
package com.flask.colorpicker;

public class Utils {
    /** "#AARRGGBB" with the alpha, else "#RRGGBB". */
    public static String getHexString(int color, boolean showAlpha) {
        return showAlpha ? String.format("#%08X", color) : String.format("#%06X", 0xFFFFFF & color);
    }
}
