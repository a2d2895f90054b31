/*
 * Receives either the loaded images with their folders, or the error that stopped loading.
 */
package imagepicker.callback;

import com.cyrira.imagepicker.model.Image;
import com.cyrira.imagepicker.model.ImageFolder;

import java.util.List;

public interface LoadCallback {
  void onLoaded(List<Image> images, List<ImageFolder> folders);
  void onError(Throwable throwable);
}
