package imagepicker.callback;

import com.cyrira.imagepicker.model.Image;

import java.util.List;

/**
 * Receives the list of images that were loaded.
 */
public interface ImagesListener {
  void onImagesLoaded(List<Image> images);
}
