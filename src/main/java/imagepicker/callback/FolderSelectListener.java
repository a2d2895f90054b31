/*
 * Receives the image folder chosen from a folder list.
 */
package imagepicker.callback;

import com.cyrira.imagepicker.model.ImageFolder;

public interface FolderSelectListener {
  void onFolderSelected(ImageFolder folder);
}
