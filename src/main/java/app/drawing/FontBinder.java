package app.drawing;

import android.view.View;

import app.fonts.SystemFonts.FontFile;

/**
 * Creates views and binds one font file into each.
 */
public interface FontBinder {

    /**
     * Makes one row; bindFont may refill it as rows are reused.
     */
    public View createView();

    public void bindFont(View root, final FontFile font);
}
