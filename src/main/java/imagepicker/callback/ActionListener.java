/*
 * Callbacks fired when an action starts and when it finishes.
 */
package imagepicker.callback;

public interface ActionListener {
  void onStart();

  void onFinish();
}
