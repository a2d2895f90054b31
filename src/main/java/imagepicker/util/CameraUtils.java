/*
 * Checks that some installed activity can handle an image-capture intent. When none can, it shows
 * the picker's no-camera message as a long toast through the application context and returns
 * false.
 */
package imagepicker.util;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import imagepicker.PickerStrings;

public class CameraUtils {
  public static boolean isCameraAvailable(Context context) {
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    boolean isSafe = cameraIntent.resolveActivity(context.getPackageManager()) != null;

    if (!isSafe) {
      Context appContext = context.getApplicationContext();
      Toast.makeText(appContext, appContext.getString(PickerStrings.errorNoCamera), Toast.LENGTH_LONG).show();
    }

    return isSafe;
  }
}
