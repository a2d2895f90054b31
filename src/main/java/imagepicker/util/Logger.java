/*
 * A lazily created shared logger that writes debug, error and warning messages to the Android log
 * under the ImagePicker tag while enabled is true.
 */
package imagepicker.util;

import android.util.Log;

public class Logger {
  private static Logger instance;

  private boolean enabled = true;

  private Logger() {}

  public static Logger getInstance() {
    if (instance == null) {
      instance = new Logger();
    }
    return instance;
  }

  public void debug(String message) {
    if (enabled) Log.d("ImagePicker", message);
  }

  public void error(String message) {
    if (enabled) Log.e("ImagePicker", message);
  }

  public void warning(String message) {
    if (enabled) Log.w("ImagePicker", message);
  }
}
