/*
 * Builds and binds each filter thumbnail for ImageAdapter. It inflates the item layout, loads an
 * asset preview with Glide, decides whether the item is locked, and attaches either
 * LockedItemClickListener or FilterItemClickListener. The fields are shared with those listeners,
 * which reach the AdvanceFilterView and catalog through them.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.drawing.TextBinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.R;

import imagefilter.gpu.FilterFactory;

import de.hdodenhof.circleimageview.CircleImageView;

class FilterItemFactory implements TextBinder {
    final AdvanceFilterView filterView;
    final LinearLayout.LayoutParams params;
    final boolean removeAds;
    final FilterFactory.FilterCatalog catalog;

    FilterItemFactory(AdvanceFilterView view, LinearLayout.LayoutParams params, boolean removeAds, FilterFactory.FilterCatalog catalog) {
        this.filterView = view;
        this.params = params;
        this.removeAds = removeAds;
        this.catalog = catalog;
    }

    @Override
    public View createView() {
        LayoutInflater inflater = (LayoutInflater) this.filterView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout attributes are not applied; bindText
        // sets the image size from params.
        return inflater.inflate(R.layout.lock_image_layout3, null);
    }

    @Override
    public void bindText(View view, String name) {
        CircleImageView imageView = view.findViewById(R.id.image_main);
        imageView.setLayoutParams(params);
        ((TextView) view.findViewById(R.id.filter_text)).setText(name);

        // Previews are read from assets as AdvanceFilter/<name>.jpg. "None" has its own fixed
        // asset.
        String file_path = "file:///android_asset/AdvanceFilter/" + name + ".jpg";
        if (name.equals("None"))
            file_path = "file:///android_asset/ImageFilter/Filter00.png";

        RequestBuilder<Drawable> requestBuilder = Glide.with(this.filterView.getContext()).load(file_path);
        // Thumbnails skip Glide's memory cache and show a spinner while loading.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .skipMemoryCache(true)
                .placeholder(R.drawable.loading_spinner);
        requestBuilder.apply(options);
        requestBuilder.into(imageView);

        BaseActivity activity = (BaseActivity) this.filterView.getContext();
        // Locked only when all three hold: the name is premium, ads are not removed, and no
        // "Unlock"+name flag is saved. For example, "Hue" stays locked until "UnlockHue" is true.
        if (AdvanceFilterView.PREMIUM_FILTERS.contains(name) && !removeAds && !activity.getSettings().getBooleanOrFalse("Unlock" + name)) {

            // lock icon sized to half the item, keeping a 116:160 aspect ratio
            ImageView locked = view.findViewById(R.id.image_lock);
            ViewGroup.LayoutParams param = locked.getLayoutParams();
            // For 154 px items the lock is 77 px wide and 77 × 160 / 116 = 106 px tall, after
            // integer division.
            param.width = Math.min(this.params.width, this.params.height) / 2;
            param = locked.getLayoutParams();
            param.height = locked.getLayoutParams().width * 160 / 116;

            view.findViewById(R.id.image_lock).setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new LockedItemClickListener(this, activity, locked, name, imageView));

        } else {
            // Both branches set the lock visibility and the click handler, so a reused item view
            // never keeps the previous item's lock state.
            view.findViewById(R.id.image_lock).setVisibility(View.GONE);
            imageView.setOnClickListener(new FilterItemClickListener(this, name));
        }
    }
}
