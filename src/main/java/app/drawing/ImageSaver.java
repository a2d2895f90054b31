/*
 * Saves a Bitmap with an extension, gives the original and result bitmaps, and resets.
 */
package app.drawing;

import android.graphics.Bitmap;

public interface ImageSaver {
    public void saveBitmap(Bitmap image, String extension);

    public Bitmap getOriginal();
    public void reset();
    public Bitmap getResult();
}
