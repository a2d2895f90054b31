/*
 * Shows a row of effect thumbnails with an opacity slider, and applies the tapped effect image as
 * the background sticker of the hosting MainActivity. loadEffects reads the effect groups from an
 * XML asset named after the effect, works out how many are unlocked in updateVisibleEffects, and
 * hands the resulting list to an ImageAdapter with an ItemFactory binder. A tap runs through
 * ItemFactory, ItemClickListener and DownloadCallback, which either applies the bitmap or, for the
 * add-more tile, offers the next batch through LoadMoreCallback. That callback saves a higher
 * unlock count in the activity settings and rebuilds the same visibleEffects list. The context
 * must be a MainActivity, and loadEffects must run before any tile callback, since it sets effects
 * and adapter.
 */
package com.cyrira.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import app.adapter.ImageAdapter;
import app.drawing.ActionCallback;
import app.drawing.ItemBinder;
import app.drawing.ShapeGroup;
import app.util.AppUtils;
import app.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.ImageDownloadTask;
import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.sticker.Sticker;
import com.cyrira.sticker.StickerView;

import java.util.ArrayList;

public class PhotoEffectView extends LinearLayout {
    /**
     * Every effect group loaded from the effect's XML; unlock counts are indexes into this list.
     */
    ArrayList<ShapeGroup> effects;
    /**
     * The unlocked prefix of effects plus any add-more tiles; the same list object is cleared and
     * refilled on each update, so the adapter holding it sees the new contents.
     */
    ArrayList<ShapeGroup> visibleEffects;

    private void bindControls(View view) {
        SeekBarCompat seekBarEffectOpacity = view.findViewById(R.id.seekBarEffectOpacity);
        // Starts at 255; DownloadCallback copies this progress into a newly applied background
        // sticker's alpha.
        seekBarEffectOpacity.setProgress(255);
        seekBarEffectOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change the sticker, so programmatic setProgress calls
                // have no effect here.
                if (fromUser) {
                    MainActivity activity = (MainActivity) getContext();
                    StickerView stickerView = activity.getStickerView();
                    Sticker sticker = stickerView.getBackgroundSticker();
                    // There is no background sticker until an effect has been applied, so drags
                    // before that do nothing.
                    if (sticker != null) {
                        sticker.setAlpha(progress);
                        stickerView.invalidate();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Found by tag; if the inflated layout has no such button, the panel gets no close
        // handler.
        ImageButton closeButton = findViewWithTag("close");
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewUtils.fadeOut(getContext(), PhotoEffectView.this, R.anim.slide_out_bottom);
                }
            });
        }
    }

    public PhotoEffectView(Context context) {
        super(context);
        setupView(context);
    }

    public PhotoEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    ImageAdapter adapter;

    /**
     * Rebuilds visibleEffects from the unlock count. Example: resource default 10, saved 20, 35
     * effects gives leftToUnlock 20, so the list holds effects 0 to 19 plus the add-more tile;
     * with full option all 35 are shown and no tile is added.
     */
    final void updateVisibleEffects(String effectName) {
        MainActivity activity = (MainActivity) getContext();
        // The effect name must also name an integer resource, which holds the default number of
        // unlocked effects.
        int downloadPerUnlock = getResources().getInteger(getResources().getIdentifier(effectName, "integer", getContext().getPackageName()));

        // the saved unlock count wins over the default from resources
        int leftToUnlock = Math.max(activity.getSettings().getIntOrZero(effectName), downloadPerUnlock);
        // Full option unlocks the whole list.
        if(activity.isFullOption())
        leftToUnlock= effects.size();

        if (visibleEffects == null) {
            visibleEffects = new ArrayList<ShapeGroup>();
        } else visibleEffects.clear();

        // Copies the sublist so that visibleEffects does not stay a view backed by effects.
        ArrayList<ShapeGroup> subList = new ArrayList<ShapeGroup>(effects.subList(0, leftToUnlock));
        visibleEffects.addAll(subList);

        // The add-more tile appears only while some effects are still locked; the same instance is
        // inserted at both ends, so it shows first and last.
        if (visibleEffects.size() < effects.size()) {
            ShapeGroup addMore = new ShapeGroup(); // placeholder group shown as the Add More button
            addMore.thumb = "file:///android_asset/Shape/btn_addmore.png";
            addMore.large = "file:///android_asset/Shape/btn_addmore.png";
            visibleEffects.add(addMore);
            visibleEffects.add(0, addMore);
        }
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.effect_image_action_bar, this);
        bindControls(view);
    }

    /**
     * Must be called after construction to fill the list; each call builds a new adapter bound to
     * visibleEffects.
     */
    public void loadEffects(String effectName) {
        effects = ShapeGroup.loadShapeGroups(getContext(), effectName + ".xml");
        updateVisibleEffects(effectName);

        int padding = 40;
        // Five tiles across the screen: a 1080 px wide display gives (1080 - 40) / 5 = 208 px high
        // and round(249.6) = 250 px wide.
        int size = (getResources().getDisplayMetrics().widthPixels - padding) / 5;
        int colMargin = 5;

        final LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(Math.round(size * 1.2f), size);
        btnParams.setMargins(colMargin, 0, 0, 0);

        ((BaseActivity) getContext()).isRemoveAds();
        final MainActivity activity = (MainActivity) getContext();
        RecyclerView rv = findViewById(R.id.recyclerView);
        // The factory captures the effect name so later callbacks can read and update that
        // effect's unlock count.
        this.adapter=new ImageAdapter(visibleEffects, new ItemFactory(this, effectName, activity, rv, btnParams));
        rv.setAdapter(adapter);
    }

    /**
     * Creates the tile buttons and binds each one to its group's thumbnail and a click listener.
     */
    static class ItemFactory implements ItemBinder {

        final PhotoEffectView owner;
        final String effectName;
        final MainActivity activity;
        final RecyclerView recyclerView;
        /**
         * One LayoutParams object shared by every tile button.
         */
        final LinearLayout.LayoutParams params;

        ItemFactory(PhotoEffectView owner, String effectName, MainActivity activity, RecyclerView recyclerView, LinearLayout.LayoutParams params) {
            this.owner = owner;
            this.effectName = effectName;
            this.activity = activity;
            this.recyclerView = recyclerView;
            this.params = params;
        }

        @Override
        public View createView() {
            ImageButton imgButton = new ImageButton(owner.getContext());
            imgButton.setAdjustViewBounds(true);
            imgButton.setBackgroundColor(Color.TRANSPARENT);
            imgButton.setLayoutParams(params);
            return imgButton;
        }

        @Override
        public void bindItem(View view, ShapeGroup group) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(owner.getContext()).load(group.thumb);
            // Thumbnails skip Glide's memory cache and show a spinner until loaded.
            requestBuilder.apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner));
            requestBuilder.into((ImageButton) view);
            // A new listener per bind, so a recycled button always acts on its current group.
            view.setOnClickListener(new ItemClickListener(this, group));
        }
    }

    /**
     * Requests the tapped group's large image and passes the bitmap on to DownloadCallback.
     */
    static class ItemClickListener implements OnClickListener {

        final ItemFactory factory;
        final ShapeGroup group;

        ItemClickListener(ItemFactory factory, ShapeGroup group) {
            this.factory = factory;
            this.group = group;
        }

        @Override
        public void onClick(View v) {
            AppUtils.loadCardImage(factory.owner.getContext(), group.large, new DownloadCallback(this));
        }
    }

    /**
     * Reaches the view, activity and effect name through the chain click.factory.
     */
    static class DownloadCallback implements ImageDownloadTask.BitmapCallback {

        final ItemClickListener click;

        DownloadCallback(ItemClickListener click) {
            this.click = click;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // The add-more tile is recognised by its asset path, the same string that
            // updateVisibleEffects assigns.
            if (click.group.large.equals("file:///android_asset/Shape/btn_addmore.png")) {
                String content = String.format(click.factory.owner.getResources().getString(R.string.frame_download_more), "Effect");
                Resources res = click.factory.owner.getResources();
                // Same unlock count as updateVisibleEffects, but without the full-option override.
                int downloadPerUnlock = res.getInteger(res.getIdentifier(click.factory.effectName, "integer", click.factory.activity.getPackageName()));

                // offer the next (up to 10) locked effects
                int leftToUnlock = Math.max(click.factory.activity.getSettings().getIntOrZero(click.factory.effectName), downloadPerUnlock);
                // Example: leftToUnlock 20 with 35 effects offers effects 20 to 29; with 25
                // effects it offers 20 to 24.
                ArrayList<ShapeGroup> shapes = new ArrayList<ShapeGroup>(click.factory.owner.effects.subList(leftToUnlock, Math.min(leftToUnlock + 10, click.factory.owner.effects.size())));
                click.factory.activity.showStickerDownloadMore(content, ShapeGroup.getThumbs(shapes), new LoadMoreCallback(this, leftToUnlock));
            } else {
                // Any other tile's bitmap becomes the activity's background image.
                click.factory.activity.addBackgroundImage(new BitmapDrawable(click.factory.owner.getResources(), bitmap));

                // set init value here
                StickerView stickerView = ((MainActivity) click.factory.owner.getContext()).getStickerView();
                SeekBarCompat seekBarEffectOpacity = click.factory.owner.findViewById(R.id.seekBarEffectOpacity);
                Sticker sticker = stickerView.getBackgroundSticker();
                // The new background sticker takes the slider's current value, so the chosen
                // opacity carries over between effects.
                sticker.setAlpha(seekBarEffectOpacity.getProgress());
                stickerView.invalidate();
            }
        }
    }

    /**
     * Runs when the user accepts the download-more offer, starting from the unlock count that was
     * offered.
     */
    static class LoadMoreCallback implements ActionCallback {

        final DownloadCallback download;
        final int start;

        LoadMoreCallback(DownloadCallback download, int start) {
            this.download = download;
            this.start = start;
        }

        @Override
        public void onAction() {
            // unlock up to 10 more effects and refresh the list
            int limit = Math.min(start + 10, download.click.factory.owner.effects.size());
            // Example: start 20 with 35 effects saves 30, which updateVisibleEffects then reads
            // back as max(30, default).
            download.click.factory.activity.getSettings().putInt(download.click.factory.effectName, limit);
            download.click.factory.activity.getSettings().commitEdits();
            download.click.factory.owner.updateVisibleEffects(download.click.factory.effectName);
            // Hands the adapter the same visibleEffects list that was just refilled.
            download.click.factory.owner.adapter.setItems(download.click.factory.owner.visibleEffects);
            download.click.factory.recyclerView.invalidate();

            download.click.factory.activity.logAnalyticsEvent("video_reward", "type", "frame_more");
        }
    }
}
