package app.drawing;

import android.graphics.Bitmap;

/**
 * Editor events for a new source or result image, a solid colour, a linear or radial gradient,
 * and a reset.
 */
public interface EditorListener {

    public void onSourceChanged(Bitmap sourceImage);

    public void onResultChanged(Bitmap finalImage);

    public void onReset();

    public void onColorSelected(int color);

    public void onFilterChanged(boolean horizontal, boolean vertical, int[] colors, float[] positions, int angle);


    public void onColorsChanged(int[] colors, float[] positions);
}
