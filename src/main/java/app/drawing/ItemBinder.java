/*
 * Creates item views and binds one ShapeGroup into each.
 */
package app.drawing;

import android.view.View;

public interface ItemBinder {
    public View createView();
    public void bindItem(View root, ShapeGroup item);
}
