package imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.imagepicker.ui.imagepicker.ImagePickerPresenter;

/**
 * Base adapter that shares one inflater, built from the given context, and a presenter used as the
 * click listener.
 */
public abstract class BaseImageAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
  private final LayoutInflater inflater;
  private final ImagePickerPresenter listener;

  public BaseImageAdapter(Context context, ImagePickerPresenter listener) {
    inflater = LayoutInflater.from(context);
    this.listener = listener;
  }

  public ImagePickerPresenter getListener() {
    return listener;
  }

  public LayoutInflater getInflater() {
    return inflater;
  }
}
