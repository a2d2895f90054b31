/*
 * Shows GPU image filters as a row of thumbnails, applies the picked one to the image held by an
 * ImageSaver, and lets the user tune its intensity or revert it. bindControls fills a RecyclerView
 * through FilterItemFactory, whose click listeners call back into applyFilter, and wires the
 * intensity seek bar and the remove button. applyFilter stores the unfiltered bitmap in
 * originalBitmap, puts the filter and image into the shared GPUImage and saves the filtered
 * result. The seek bar and the remove button reuse that same GPUImage and originalBitmap.
 * setHandler must be called before any filter is applied or the seek bar is released, because
 * imageHandler starts out null.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import app.adapter.ImageAdapter;
import app.drawing.ImageSaver;

import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.R;

import imagefilter.gpu.FilterFactory;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class AdvanceFilterView extends LinearLayout {
    /**
     * Package-visible so FilterItemFactory can check each thumbnail name against it; only these
     * names can be shown as locked.
     */
    static List<String> PREMIUM_FILTERS = Arrays.asList("Hue", "Sketch", "Saturation");
    private GPUImage gpuImage;
    private Bitmap originalBitmap;
    private ImageSaver imageHandler;
    /**
     * Null until the first filter other than NONE is applied, so the seek bar checks it before
     * use.
     */
    private FilterFactory.FilterIntensity intensityListener;

    public AdvanceFilterView(Context context) {
        super(context);
        setupView(context);
    }

    private void bindControls(View rootView) {
        // Square thumbnails one seventh of the screen width each; for example, a 1080 px wide
        // screen gives 154 x 154 px items.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics()
                .widthPixels / 7 ,
                getResources().getDisplayMetrics().widthPixels / 7);
        FilterFactory.FilterCatalog catalog = FilterFactory.getCatalog();
        // The hosting context must be a BaseActivity or this cast fails. The flag is read once
        // here and passed into the factory, so every item bound later uses this value.
        boolean removeAds = ((BaseActivity) getContext()).isRemoveAds();

        // The inflate call in setupView attaches the layout to this view and returns it, so
        // rootView and this view search the same tree.
        RecyclerView view = findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = new ImageAdapter(catalog.names,
                new FilterItemFactory(this, params, removeAds, catalog));
        view.setAdapter(adapter);

        SeekBarCompat seekBarCompat = rootView.findViewWithTag("seekbar");
        seekBarCompat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Work happens only when the finger lifts, not on each progress step. The GPUImage
            // still holds the image and filter from the last applyFilter, so it re-renders at the
            // new intensity, and the result is saved with a null name.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (intensityListener != null) {
                    intensityListener.setIntensity(seekBar.getProgress());
                }
                Bitmap bitmap = AdvanceFilterView.this.gpuImage.getBitmapWithFilterApplied();
                AdvanceFilterView.this.imageHandler.saveBitmap(bitmap, null);
                System.gc();
            }
        });
        // Puts back the bitmap captured before the last filter, both in the GPUImage and in the
        // saver. It does nothing after NONE is chosen or before any filter is applied, since
        // originalBitmap is null then.
        findViewWithTag("removeFilter").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AdvanceFilterView.this.originalBitmap != null) {
                    gpuImage.setImage(AdvanceFilterView.this.originalBitmap);
                    imageHandler.saveBitmap(AdvanceFilterView.this.originalBitmap, null);
                }
            }
        });
    }

    /**
     * showReward is true from the thumbnail click listeners and false from the unlock reward
     * callback, so applying a filter right after a reward never starts another ad countdown.
     */
    final void applyFilter(String name, boolean showReward, final FilterFactory.FilterCatalog catalog) {
        FilterFactory.FilterType filterType = catalog.getFilterType(name);
        // NONE resets the saver and forgets the original, which also turns the remove button into
        // a no-op.
        if (filterType == FilterFactory.FilterType.NONE) {
            imageHandler.reset();
            this.originalBitmap = null;
            // INVISIBLE, so the seek bar group keeps its space in the layout.
            findViewById(R.id.group_seek_bar_filter).setVisibility(View.INVISIBLE);

        } else {
            findViewById(R.id.group_seek_bar_filter).setVisibility(View.VISIBLE);
            GPUImageFilter filter = FilterFactory.createFilter(getContext(), filterType);
            this.intensityListener = new FilterFactory.FilterIntensity(filter);

            // The slider and its label are shown only when the filter supports intensity.
            // INVISIBLE keeps their space in the layout.
            int controlVisible = this.intensityListener.hasIntensity() ? View.VISIBLE : View.INVISIBLE;
            findViewWithTag("seekbar").setVisibility(controlVisible);
            findViewWithTag("seek_bar_setting").setVisibility(controlVisible);

            // keep the unfiltered image so the filter can be removed again
            Bitmap bitmap = imageHandler.getResult();
            // With no image in the saver, the filter and intensity wrapper are already set up, but
            // nothing is rendered or saved.
            if (bitmap == null) return;
            this.originalBitmap = bitmap;
            gpuImage.setFilter(filter);
            gpuImage.setImage(bitmap);
            bitmap = gpuImage.getBitmapWithFilterApplied();
            imageHandler.saveBitmap(bitmap, name);

            // nextInt(96) returns 0 to 95, so one value in 96 matches, about a 1% chance of an ad
            // countdown on each apply.
            if (new Random().nextInt(96) == 2 && showReward)
                ((BaseActivity) getContext()).startAdCountdownFromCallback(Boolean.FALSE);
        }
    }

    private void setupView(Context context) {
        // Created once per view and shared by applyFilter, the seek bar and the remove button.
        gpuImage = new GPUImage(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.filter_advance_tool_bar, this);
        bindControls(rootView);
    }

    public void setHandler(ImageSaver handler) {
        imageHandler = handler;
    }

    public AdvanceFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }
}
