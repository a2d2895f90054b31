/*
 * Shows a scrolling strip of filter thumbnails and, on a tap, runs a GPU image filter over the
 * original bitmap from an ImageSaver, then hands the result and the filter's name back to it. The
 * names come from a string-array resource, and the same list goes to the adapter and to the click
 * path, so a name's position picks the preset and position 0 resets the image. Names in the static
 * lock list stay locked until ads are removed or a saved unlock flag exists. A locked tap opens a
 * reward prompt, and the reward callback saves the flag, applies the filter and swaps in a plain
 * listener. The context must be a BaseActivity, and setHandler must be called before any tap
 * reaches applyFilter.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.drawing.ActionCallback;
import app.drawing.ImageSaver;
import app.drawing.TextBinder;

import app.adapter.ImageAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.R;

import photo.filters.FilterPresets;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class FilterView extends LinearLayout {
    /**
     * Only these names can be shown locked; bindText checks each bound name against this list, and
     * other names are always free.
     */
    static List<String> filterNames = Arrays.asList("Hudson", "Earlybird", "Monochrome", "Smoothtoon", "Brannan");

    /**
     * One GPUImage is reused for every filter: setFilter swaps the filter, then
     * getBitmapWithFilterApplied renders it.
     */
    private GPUImage gpuImage;
    /**
     * Stays null until setHandler is called, and both apply methods dereference it.
     */
    private ImageSaver handler;

    ImageAdapter adapter;

    public FilterView(Context context) {
        super(context);

        setupView(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * Every thumbnail shares one square LayoutParams with a side of one seventh of the screen
     * width, so 1080 px gives 1080 / 7 = 154 px after integer division.
     */
    private void initAdapter(View filterLayout) {
        final LayoutParams params = new LayoutParams(
                getResources().getDisplayMetrics().widthPixels / 7,
                getResources().getDisplayMetrics().widthPixels / 7
        );

        // This list is the item source and the lookup table in applyFilter, so the resource
        // array's order decides which preset index each name gets.
        List<String> filters = Arrays.asList(getResources().getStringArray(R.array.filter_list_name));
        // The flag is read once here and kept in the binder, so a later change is only seen when
        // the view is built again.
        boolean removeAds = ((BaseActivity) getContext()).isRemoveAds();
        adapter = new ImageAdapter(filters, new FilterItemBinder(this, params, removeAds, filters));
        RecyclerView listFilter = findViewById(R.id.recyclerView);
        listFilter.setAdapter(adapter);
    }

    /**
     * The name's position in the list is the preset index: position 0 resets through the handler,
     * and any other position is passed to FilterPresets.createFilter.
     */
    final void applyFilter(String filterName, boolean autoCountdown, List list) {
        int index = list.indexOf(filterName);

        if (index == 0) {
            handler.reset();
            return;
        }

        // Each run starts from handler.getOriginal() and not from the last saved output, so
        // picking a second filter replaces the first rather than stacking on it.
        final Bitmap originalBitmap = handler.getOriginal();
        // With no original bitmap yet, the tap does nothing.
        if (originalBitmap == null) return;
        gpuImage.setFilter(FilterPresets.createFilter(getContext(), index));
        Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied(originalBitmap);
        // The name goes with the bitmap so the saver knows which filter produced it.
        handler.saveBitmap(filteredBitmap, filterName);

        // Occasionally starts the ad countdown
        if ((new Random().nextInt(92)) == 2 && autoCountdown) {
            ((BaseActivity) getContext()).startAdCountdownFromCallback(false);
        }
    }

    private void setupView(Context context) {
        gpuImage = new GPUImage(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout, which initAdapter relies on when
        // it finds the RecyclerView by id.
        View view = inflater.inflate(R.layout.filter_view, this);

        initAdapter(view);
    }

    /**
     * Selects the preset by position and takes the name from the same resource array. Unlike
     * applyFilter it has no reset branch for position 0 and never starts the ad countdown.
     */
    public void applyFilterAt(int i) {
        final Bitmap originalBitmap = handler.getOriginal();
        if (originalBitmap == null) return;
        gpuImage.setFilter(FilterPresets.createFilter(getContext(), i));
        Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied(originalBitmap);

        String[] filterNames = getResources().getStringArray(R.array.filter_list_name);
        String filterName = filterNames[i];
        handler.saveBitmap(filteredBitmap, filterName);
    }

    public void setHandler(ImageSaver handler) {
        this.handler = handler;
    }

    static class FilterItemBinder implements TextBinder {
        final FilterView filterView;
        final LayoutParams params;
        final boolean removeAds;
        final List list;

        FilterItemBinder(FilterView filterView, LayoutParams params, boolean removeAds, List list) {
            this.filterView = filterView;
            this.params = params;
            this.removeAds = removeAds;
            this.list = list;
        }

        @Override
        public View createView() {
            LayoutInflater inflater = (LayoutInflater) filterView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the image's size comes from the shared params set in
            // bindText.
            return inflater.inflate(R.layout.lock_image_layout3, null);
        }

        @Override
        public void bindText(View v, String text) {
            CircleImageView image = v.findViewById(R.id.image_main);
            image.setLayoutParams(params);

            TextView filterText = v.findViewById(R.id.filter_text);
            filterText.setText(text);

            // The thumbnail asset is named after the filter, except "Normal", which uses a fixed
            // image.
            String imageUrl = "file:///android_asset/ImageFilter/" + text + ".jpg";
            if (text.equals("Normal")) {
                imageUrl = "file:///android_asset/ImageFilter/Filter00.png";
            }
            RequestBuilder<Drawable> imageRequest = Glide.with(filterView.getContext()).load(imageUrl);
            // Memory cache is skipped for these thumbnails, and a spinner shows until each load
            // completes.
            imageRequest.apply(new RequestOptions().fitCenter().skipMemoryCache(true).placeholder(R.drawable.loading_spinner));
            imageRequest.into(image);

            BaseActivity activity = (BaseActivity) filterView.getContext();
            // The lock shows only when all three hold: the name is lockable, ads are not removed,
            // and no "Unlock" + name flag is saved.
            if (filterNames.contains(text) && !removeAds && !activity.getSettings().getBooleanOrFalse("Unlock" + text)) {
                ImageView lockView = v.findViewById(R.id.image_lock);
                // The lock is half the smaller thumbnail side and keeps a 116:160 width-to-height
                // shape, so 154 px gives 77 wide and 77 * 160 / 116 = 106 high.
                lockView.getLayoutParams().width = Math.min(params.width, params.height) / 2;
                lockView.getLayoutParams().height = lockView.getLayoutParams().width * 160 / 116;
                v.findViewById(R.id.image_lock).setVisibility(View.VISIBLE);
                // Both branches set the visibility and the click listener, so a recycled row never
                // keeps the lock state or listener of the item it showed before.
                image.setOnClickListener(new UnlockClickListener(this, activity, lockView, text, image));
            } else {
                v.findViewById(R.id.image_lock).setVisibility(View.GONE);
                image.setOnClickListener(new FilterClickListener(this, text));
            }
        }

        static class FilterClickListener implements View.OnClickListener {
            final FilterItemBinder binder;
            final String text;

            FilterClickListener(FilterItemBinder binder, String text) {
                this.binder = binder;
                this.text = text;
            }

            @Override
            public void onClick(View v) {
                // Passes true so a normal filter tap may start the ad countdown.
                binder.filterView.applyFilter(text, true, binder.list);
            }
        }

        static class UnlockClickListener implements View.OnClickListener {
            final FilterItemBinder binder;
            final BaseActivity activity;
            final ImageView lockView;
            final String text;
            final CircleImageView thumb;

            UnlockClickListener(FilterItemBinder binder, BaseActivity activity, ImageView lockView, String text, CircleImageView thumb) {
                this.binder = binder;
                this.activity = activity;
                this.lockView = lockView;
                this.text = text;
                this.thumb = thumb;
            }

            @Override
            public void onClick(View lockIcon) {
                // The reward prompt gets a callback, and the filter is only unlocked when that
                // callback runs.
                activity.showStickerDownloadMore(binder.filterView.getResources().getString(R.string.unlock_item), null, new UnlockRewardCallback(this));
            }

            static class UnlockRewardCallback implements ActionCallback {
                final UnlockClickListener unlockClick;

                UnlockRewardCallback(UnlockClickListener unlockClick) {
                    this.unlockClick = unlockClick;
                }

                @Override
                public void onAction() {
                    if (unlockClick.lockView != null) {
                        unlockClick.lockView.setVisibility(View.GONE);
                    }
                    // Saves the same "Unlock" + name key that bindText reads, so rows bound later
                    // show this filter unlocked.
                    unlockClick.activity.getSettings().putBoolean("Unlock" + unlockClick.text, true);
                    unlockClick.activity.getSettings().commitEdits();
                    // Passes false, so applying the just-rewarded filter never starts the ad
                    // countdown.
                    unlockClick.binder.filterView.applyFilter(unlockClick.text, false, unlockClick.binder.list);
                    // Swaps the thumbnail's listener so later taps apply the filter directly
                    // without the prompt.
                    unlockClick.thumb.setOnClickListener(new ReapplyClickListener(this));
                    unlockClick.activity.logAnalyticsEvent("video_reward", "type", unlockClick.text);
                }

                static class ReapplyClickListener implements View.OnClickListener {
                    final UnlockRewardCallback rewardCallback;

                    ReapplyClickListener(UnlockRewardCallback rewardCallback) {
                        this.rewardCallback = rewardCallback;
                    }

                    @Override
                    public void onClick(View v) {
                        rewardCallback.unlockClick.binder.filterView.applyFilter(
                                rewardCallback.unlockClick.text,
                                true,
                                rewardCallback.unlockClick.binder.list
                        );
                    }
                }
            }
        }
    }
}
