package app.drawing;

import android.view.View;

/**
 * Creates views and binds one int from the list (a colour or a resource id, not a position)
 * into each.
 */
public interface IndexBinder {
    public View createView();
    public void bindIndex(View root, int value);
}
