package imagepicker.callback;

import android.view.View;

import com.cyrira.imagepicker.model.Image;

/**
 * The long-click result tells the view whether the event was consumed.
 */
public interface ImageClickListener {
  void onImageClick(Image image);
  boolean onImageLongClick(View view, int position, boolean isSelected, Image image);
}
