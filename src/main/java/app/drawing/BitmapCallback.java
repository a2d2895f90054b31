/*
 * Callback that takes a Bitmap result, with a separate no-argument reset.
 */
package app.drawing;

import android.graphics.Bitmap;

public interface BitmapCallback {
    public void onResult(Bitmap result);
    public void onReset();
}
