/*
 * Callback pair for a start and a stop notification.
 */
package app.drawing;

public interface StateListener {
    void onStart();
    void onStop();
}
