package app.drawing;

import android.view.View;

/**
 * Creates views and binds a position index into each.
 */
public interface IndexBinder {
    public View createView();
    public void bindIndex(View root, int index);
}
