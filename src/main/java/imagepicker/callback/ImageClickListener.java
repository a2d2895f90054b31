package imagepicker.callback;

import android.view.View;

import com.cyrira.imagepicker.model.Image;

/**
 * onImageTap answers whether the tap may add the image to the selection.
 */
public interface ImageClickListener {
  void onImageClick(Image image);
  boolean onImageTap(View view, int position, boolean isSelected, Image image);
}
