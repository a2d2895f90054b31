package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * GridView adapter showing one image per path (asset URL or file), each cell sized by the given
 * params with an optional background drawable (0 = none).
 */
public class GalleryAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> paths;
    private final AbsListView.LayoutParams cellParams;
    private final int backgroundRes;

    /**
     * Every caller passes false for the flag; nothing in the code tells what true would change.
     */
    public GalleryAdapter(Context context, List<String> paths, AbsListView.LayoutParams cellParams, int backgroundRes, boolean flag) {
        this.context = context;
        this.paths = paths;
        this.cellParams = cellParams;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of failing.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; anything else is replaced.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Size, scale and background are set on every bind so reused and new cells look alike.
        imageView.setLayoutParams(cellParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (backgroundRes != 0) imageView.setBackgroundResource(backgroundRes);
        // Glide drops the earlier request on a reused view, so a slow earlier load does not land
        // in this cell.
        Glide.with(context).load(paths.get(position)).into(imageView);
        return imageView;
    }
}
