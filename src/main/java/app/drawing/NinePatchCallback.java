/*
 * Receives a NinePatchDrawable to apply, or a request to reset.
 */
package app.drawing;

import android.graphics.drawable.NinePatchDrawable;

public interface NinePatchCallback {
    public void applyNinePatch(NinePatchDrawable npd);
    public void reset();
}
