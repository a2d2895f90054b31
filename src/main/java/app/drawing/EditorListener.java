package app.drawing;

import android.graphics.Bitmap;

/**
 * Editor events for source, result, size, filter and colour changes.
 */
public interface EditorListener {

    public void onSourceChanged(Bitmap sourceImage);

    public void onResultChanged(Bitmap finalImage);

    public void onReset();

    public void onSizeChanged(int size);

    public void onFilterChanged(boolean newImage, boolean reset, int[] intArgs, float[] floatArgs, int size);


    public void onColorsChanged(int[] colors, float[] floats);
}
