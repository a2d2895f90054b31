package app.editor.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for the editor pages and filters.
 */
public class BitmapUtils {

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is drawn into a new ARGB_8888
     * bitmap of its intrinsic size, or of its bounds when it has none. Null gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap comes back, so drawing on it changes the drawable too.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Rect oldBounds = drawable.copyBounds();
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : oldBounds.width();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : oldBounds.height();
        // At least 1x1, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are stretched to the bitmap for drawing, then restored so the caller's placement
        // is unchanged.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
