/*
 * Path helpers: getFileName keeps the part after the last separator, so a/b.jpg gives b.jpg, and
 * createSingleImageList wraps one path in an Image with id 0.
 */
package imagepicker.util;

import com.cyrira.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {
  public static String getFileName(String path) {
    if (path.contains(File.separator)) {
      return path.substring(path.lastIndexOf(File.separator) + 1);
    }
    return path;
  }

  public static List<Image> createSingleImageList(String path) {
    List<Image> list = new ArrayList<>();
    list.add(new Image(0L, getFileName(path), path));
    return list;
  }
}
