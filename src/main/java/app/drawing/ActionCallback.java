/*
 * A single no-argument callback method that callers invoke to signal an action.
 */
package app.drawing;

public interface ActionCallback {
    public void onAction();
}
