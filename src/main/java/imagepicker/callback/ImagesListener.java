package imagepicker.callback;

import com.cyrira.imagepicker.model.Image;

import java.util.List;

/**
 * Receives the selected images whenever the selection changes.
 */
public interface ImagesListener {
  void onSelectionChanged(List<Image> images);
}
