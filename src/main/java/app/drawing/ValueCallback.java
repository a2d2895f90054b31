/*
 * Reports scale, colour, visibility and selected-index changes to one listener.
 */
package app.drawing;

public interface ValueCallback{
    public void onScaleChanged(float scale);
    public void onColorSelected(int color);
    public void onVisibilityChanged(boolean isVisible);
    public void onSelected(int index);
}
