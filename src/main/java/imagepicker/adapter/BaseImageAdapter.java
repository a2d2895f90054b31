package imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.imagepicker.ui.imagepicker.ImagePickerPresenter;

/**
 * Base adapter that shares one inflater, built from the given context, and the presenter that
 * loads the thumbnails.
 */
public abstract class BaseImageAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
  private final LayoutInflater inflater;
  private final ImagePickerPresenter presenter;

  public BaseImageAdapter(Context context, ImagePickerPresenter presenter) {
    inflater = LayoutInflater.from(context);
    this.presenter = presenter;
  }

  public ImagePickerPresenter getPresenter() {
    return presenter;
  }

  public LayoutInflater getInflater() {
    return inflater;
  }
}
