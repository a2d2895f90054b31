/*
 * Creates views and binds one input String into each.
 */
package app.drawing;

import android.view.View;

public interface TextBinder {
    public View createView();
    public void bindText(View root, String input);
}
