/*
 * Receives source bitmap, shape string, configs and final image together.
 */
package app.drawing;

import android.graphics.Bitmap;

import java.util.List;

public interface ResultCallback {
    public void onResult(Bitmap source, String shape, List<ShapeConfig> config, Bitmap finalImage);
}
