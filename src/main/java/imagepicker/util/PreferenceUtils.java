/*
 * Keeps one boolean per permission name in the private ImagePicker preferences. A missing entry
 * reads as true, and writes use apply, which saves in the background.
 */
package imagepicker.util;

import android.content.Context;

public class PreferenceUtils {
  public static void setPreference(Context context, String permission,
                                   boolean isFirstTime) {
    context.getSharedPreferences("ImagePicker", Context.MODE_PRIVATE).edit()
        .putBoolean(permission, isFirstTime).apply();
  }

  public static boolean getPreference(Context context, String permission) {
    return context.getSharedPreferences("ImagePicker", Context.MODE_PRIVATE)
        .getBoolean(permission, true);
  }
}
