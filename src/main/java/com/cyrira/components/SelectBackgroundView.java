/*
 * Shows a grid of background thumbnails, four across, and reports the chosen background to a
 * ResultCallback supplied by the caller. setBackgrounds sizes the tiles and builds the
 * ImageAdapter on its first call; later calls only swap the items, so the first call's callback
 * and tile size stay in use. A tap runs through ItemFactory, BackgroundClickListener and
 * BackgroundSelectCallback. In photo style 7, the group's mask is also loaded through
 * BackgroundApplyCallback before onResult is called; otherwise the mask argument is null. The
 * hosting context must be a MainActivity.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageAdapter;
import app.drawing.ItemBinder;
import app.drawing.ResultCallback;
import app.drawing.ShapeGroup;
import app.util.AppUtils;
import app.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.artloveframe.ImageDownloadTask;
import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;

import java.util.ArrayList;

public class SelectBackgroundView extends RelativeLayout {

    /**
     * Created by the first setBackgrounds call and reused after that.
     */
    ImageAdapter adapter;

    public SelectBackgroundView(Context context) {
        super(context);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.select_background_view2, this);
    }

    /**
     * Makes the tagged close group visible and wires its close button to slide this view out.
     */
    public void showGroupClose() {
        View groupClose = findViewWithTag("groupClose");
        groupClose.setVisibility(View.VISIBLE);
        ImageButton closeButton = groupClose.findViewWithTag("close");
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewUtils.fadeOut(getContext(), SelectBackgroundView.this, R.anim.slide_out_bottom);
                }
            });
        }
    }

    public SelectBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public void setBackgrounds(ArrayList<ShapeGroup> shapeGroups, ResultCallback callback) {
        int padding = 30;
        // Four square tiles across: a 1080 px wide display gives (1080 - 30) / 4 = 262 px.
        int size = (getResources().getDisplayMetrics().widthPixels - padding) / 4;
        int colMargin = 5;

        final LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(size, size);
        btnParams.setMargins(colMargin, 0, 0, colMargin);

        RecyclerView rv = findViewById(R.id.recyclerView);
        // The callback and params passed on later calls are ignored, because the existing factory
        // is kept.
        if (adapter == null) {
            adapter = new ImageAdapter(shapeGroups, new ItemFactory(this, callback, btnParams));
            rv.setAdapter(adapter);
        } else adapter.setItems(shapeGroups);
    }

    static class ItemFactory implements ItemBinder {

        final SelectBackgroundView owner;
        final ResultCallback callback;
        final LinearLayout.LayoutParams params;

        ItemFactory(SelectBackgroundView owner, ResultCallback callback, LinearLayout.LayoutParams params) {
            this.owner = owner;
            this.callback = callback;
            this.params = params;
        }

        @Override
        public View createView() {
            ImageButton imgButton = new ImageButton(owner.getContext());
            imgButton.setBackgroundColor(Color.TRANSPARENT);
            imgButton.setLayoutParams(params);
            return imgButton;
        }

        @Override
        public void bindItem(View view, ShapeGroup group) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(owner.getContext()).load(group.thumb);
            requestBuilder.apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner));
            requestBuilder.into((ImageButton) view);
            // A new listener per bind, so a recycled button always reports its current group.
            view.setOnClickListener(new BackgroundClickListener(this, group));
        }
    }

    static class BackgroundClickListener implements OnClickListener {
        final ItemFactory factory;
        final ShapeGroup group;

        BackgroundClickListener(ItemFactory factory, ShapeGroup group) {
            this.factory = factory;
            this.group = group;
        }

        @Override
        public void onClick(View v) {
            // Loads the full-size image first; BackgroundSelectCallback decides whether a mask is
            // needed as well.
            AppUtils.loadCardImage(factory.owner.getContext(), group.large, new BackgroundSelectCallback(this));
        }
    }

    static class BackgroundSelectCallback implements ImageDownloadTask.BitmapCallback {

        final BackgroundClickListener click;

        public BackgroundSelectCallback(BackgroundClickListener click) {
            this.click = click;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // in photo style 7 the mask image is loaded as well
            boolean alreadyHaveImage = ((MainActivity) click.factory.owner.getContext()).getPhotoStyle() == 7;
            // The add-more tile never loads a mask, even in style 7.
            boolean isActionButton = click.group.large.equals("file:///android_asset/Shape/btn_addmore.png");
            if (alreadyHaveImage && !isActionButton) {
                // The background bitmap is held in BackgroundApplyCallback until the mask arrives.
                AppUtils.loadCardImage(click.factory.owner.getContext(), click.group.mask, new BackgroundApplyCallback(this, bitmap));
            } else click.factory.callback.onResult(bitmap, click.group.large, click.group.configs, null);
        }
    }

    static class BackgroundApplyCallback implements ImageDownloadTask.BitmapCallback {

        final BackgroundSelectCallback select;
        final Bitmap source;

        public BackgroundApplyCallback(BackgroundSelectCallback select, Bitmap source) {
            this.select = select;
            this.source = source;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // Reports the background bitmap, its path and configs, with the mask as the last
            // argument.
            select.click.factory.callback.onResult(source, select.click.group.large, select.click.group.configs, bitmap);
        }
    }
}
