/*
 * Binds effect thumbnails to inflated item views for the effect list adapter, loading each
 * thumbnail with Glide and choosing between a direct apply listener and the unlock flow. An item
 * counts as available when its thumbnail is not in EffectView's locked list, when ads are removed,
 * or when the activity settings hold a true "Unlock" plus file name flag. Otherwise a lock icon is
 * shown and sized to the item.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.drawing.ItemBinder;
import app.drawing.ShapeGroup;
import app.util.FileUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.R;

class EffectItemBinder implements ItemBinder {

    final EffectView effectView;
    final LinearLayout.LayoutParams itemParams;
    final boolean removeAds;

    EffectItemBinder(EffectView effectView, LinearLayout.LayoutParams itemParams, boolean remoteAds) {
        this.effectView = effectView;
        this.itemParams = itemParams;
        this.removeAds = remoteAds;
    }

    @Override
    public View createView() {
        LayoutInflater inflater = (LayoutInflater) effectView.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so sizing comes from the LayoutParams set in bindItem.
        return inflater.inflate(R.layout.lock_image_layout2, null);
    }

    @Override
    public void bindItem(View view, ShapeGroup item) {
        view.setLayoutParams(itemParams);

        ImageView imageView = view.findViewById(R.id.image_main);
        RequestBuilder<Drawable> imageBuilder = Glide.with(effectView.getContext()).load(item.thumb);
        RequestOptions opt = new RequestOptions();
        opt = opt.centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner);
        imageBuilder.apply(opt);
        imageBuilder.into(imageView);

        // The effect view's context must be a BaseActivity for this cast.
        BaseActivity activity = (BaseActivity) effectView.getContext();
        String filename = FileUtils.getFileNameWithExt(item.thumb);
        if (!effectView.isLockedEffect(item.thumb) || removeAds ||
                activity.getSettings().getBooleanOrFalse("Unlock" + filename)) {
            // hide lock icon
            view.findViewById(R.id.image_lock).setVisibility(View.GONE);
            imageView.setOnClickListener(new ApplyEffectClickListener(this, item));
        } else {
            ImageView lockImage = view.findViewById(R.id.image_lock);

            // The lock icon takes half of the item's shorter side and keeps a 116:160 shape; with
            // a 205 by 171 item, width is 85 and height 85 * 160 / 116 = 117 after integer
            // division.
            lockImage.getLayoutParams().width = Math.min(itemParams.width, itemParams.height) / 2;
            lockImage.getLayoutParams().height = lockImage.getLayoutParams().width * 160 / 116;

            // show lock icon
            view.findViewById(R.id.image_lock).setVisibility(View.VISIBLE);

            imageView.setOnClickListener(new UnlockClickListener(this, activity, lockImage, filename, item, imageView));
        }
    }
}
