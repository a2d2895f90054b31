/*
 * Binds each layout path to a thumbnail cell for GridtBackgroundView's ImageAdapter. createView
 * inflates an empty cell, and bindText sizes it, loads the asset image and decides whether it is
 * locked. Locked cells get a badge and an UnlockClickListener; others apply the layout directly
 * through ItemClickListener.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.drawing.TextBinder;
import app.util.FileUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;

class ThumbnailAdapter implements TextBinder {

    final GridtBackgroundView gridView;
    final LinearLayout.LayoutParams params;
    final boolean removeAds;
    final MainActivity activity;

    ThumbnailAdapter(GridtBackgroundView gridView, LinearLayout.LayoutParams params, boolean removeAds, MainActivity activity) {
        this.gridView = gridView;
        this.params = params;
        this.removeAds = removeAds;
        this.activity =activity;
    }

    @Override
    public View createView() {
        LayoutInflater inflater = (LayoutInflater) gridView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; bindText supplies the layout params afterwards.
        return inflater.inflate(R.layout.lock_image_layout2, null);
    }

    @Override
    public void bindText(View view, final String path) {
        view.setLayoutParams(params);
        final ImageView image = view.findViewById(R.id.image_main);
        // Paths are asset-relative, so the prefix turns them into asset URIs for Glide; the memory
        // cache is skipped.
        RequestBuilder<Drawable> requestBuilder = Glide.with(gridView.getContext()).load("file:///android_asset/" + path);
        requestBuilder.apply(new RequestOptions().fitCenter()
                .skipMemoryCache(true).placeholder(R.drawable.loading_spinner));
        requestBuilder.into(image);
        String fileName = FileUtils.getFileNameWithExt(path);
        // Locked only when the path is listed, ads aren't removed and no "Unlock" + fileName flag
        // is stored; UnlockCallback writes that same flag.
        if (GridtBackgroundView.lockedPaths.contains(path) && !removeAds &&!activity.getSettings().getBooleanOrFalse("Unlock" + fileName)) {
            final ImageView lockImage = view.findViewById(R.id.image_lock);
            ViewGroup.LayoutParams lockImageParams = lockImage.getLayoutParams();
            // Half the shorter cell side, height scaled by 160/116; with 171 px cells that is 85
            // px wide and 85 * 160 / 116 = 117 px tall.
            lockImageParams.width = Math.min(params.width, params.height) / 2;
            lockImage.getLayoutParams().height = (lockImage.getLayoutParams().width * 160 / 116);
            view.findViewById(R.id.image_lock).setVisibility(View.VISIBLE);
            image.setOnClickListener(new UnlockClickListener(this, lockImage, fileName, path, image));
        }
        else {
            // Both branches set badge visibility and listener so a reused cell can't keep the
            // previous path's state.
            view.findViewById(R.id.image_lock).setVisibility(View.GONE);
            image.setOnClickListener(new ItemClickListener(this, path));
        }
    }
}
