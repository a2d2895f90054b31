/*
 * Shows a scrolling list of effect overlays with an opacity slider, and applies the chosen effect
 * as the sticker view's effect sticker. Items load from Effect.xml, with a "none" entry placed at
 * index 0 whose thumbnail path applyEffect recognises as the instruction to clear the effect.
 * EffectItemBinder builds the item views and routes clicks either straight to applyEffect or
 * through the unlock flow, deciding with isLockedEffect. The hosting context must be a
 * MainActivity, and setHandler must be called before an effect is loaded.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageAdapter;
import app.drawing.ItemBinder;
import app.drawing.ResultCallback;
import app.drawing.ShapeGroup;
import app.minimize.com.seek_bar_compat.SeekBarCompat;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.ViewUtils;

import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.ImageDownloadTask;
import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.sticker.DrawableSticker;
import com.cyrira.sticker.Sticker;
import com.cyrira.sticker.StickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EffectView extends LinearLayout {

    ImageAdapter adapter;
    private ResultCallback effectHandler;

    /**
     * Effects that need unlocking unless ads are removed or a per-file unlock flag is set.
     */
    static private List<String> lockedEffectNames = Arrays.asList("effect_05", "effect_11", "effect_28");

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public EffectView(Context context) {
        super(context);
        setupView(context);
    }

    private void setupEffectList(View layout) {
        final SeekBarCompat seekBar = layout.findViewById(R.id.seekBarEffectOpacity);
        // The starting opacity of 50 is also what new effect stickers receive until the user moves
        // the slider.
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the sticker, so programmatic setProgress calls leave it
                // unchanged; with no effect applied there is nothing to fade.
                if (fromUser) {
                    MainActivity activity = (MainActivity) getContext();
                    StickerView stickerView = activity.getStickerView();
                    Sticker sticker = stickerView.getEffectSticker();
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

        // load effects
        ArrayList<ShapeGroup> items = ShapeGroup.loadShapeGroups(getContext(), "Effect.xml");
        // insert as none effect thumb file
        ShapeGroup shapeGroup = new ShapeGroup();
        // This exact path must match the comparison in applyEffect, which treats it as the
        // no-effect choice.
        shapeGroup.thumb = "file:///android_asset/ImageFilter/Filter00.png";
        items.add(0, shapeGroup);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Six items per row: for a 1080 px screen, (1080 - 50) / 6 = 171, giving items 205 px wide
        // (171 * 1.2 rounded) and 171 px high.
        int itemWidth = (screenWidth - 50) / 6;
        final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(Math.round(itemWidth * 1.2f), itemWidth);
        itemParams.setMargins(5, 0, 0, 5);

        BaseActivity activity = (BaseActivity) getContext();
        boolean remoteAds = activity.isRemoveAds();

        // Looked up on this view, which already holds the inflated layout.
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        ItemBinder binder = new EffectItemBinder(this, itemParams, remoteAds);
        adapter = new ImageAdapter(items, binder);
        recyclerView.setAdapter(adapter);

        // add close button
        ImageButton closeButton = findViewWithTag("close");
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.fadeOut(getContext(), EffectView.this, R.anim.slide_out_bottom);
                }
            });
        }
    }

    /**
     * Returns true as soon as any locked name occurs inside the thumbnail path.
     */
    final boolean isLockedEffect(String thumb) {
        for (int i = 0; i < lockedEffectNames.size(); i++) {
            if (thumb.contains(lockedEffectNames.get(i)))
                return true;
        }
        return false;
    }

    final void applyEffect(final ShapeGroup item) {
        MainActivity activity = (MainActivity) getContext();
        final StickerView stickerView = activity.getStickerView();

        // Exact string match against the no-effect entry; setting a null effect sticker removes
        // the current overlay.
        if (item.thumb.equals("file:///android_asset/ImageFilter/Filter00.png")) {
            // none sticker
            stickerView.setEffectSticker(null);
            stickerView.invalidate();
        } else {
            activity.logAnalyticsEvent("use_sticker", "effect", FileUtils.getFileNameWithExt(item.thumb));

            // The large image loads asynchronously, so the sticker and the handler call happen
            // later in the callback, with the opacity read from the slider at that moment.
            AppUtils.loadCardImage(getContext(), item.large, new ImageDownloadTask.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    SeekBarCompat seekBar = findViewById(R.id.seekBarEffectOpacity);
                    Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                    // create sticker
                    Sticker sticker = new DrawableSticker(drawable);
                    sticker.setAlpha(seekBar.getProgress());
                    stickerView.setEffectSticker(sticker);
                    stickerView.invalidate();
                    // call handler
                    effectHandler.onResult(bitmap, item.large, null, null);
                }
            });
        }
    }

    /**
     * The layout must be attached to this view before setupEffectList runs, because that method
     * looks up the list and the close button through this view.
     */
    private void setupView(Context cxt) {
        // add overlay action bar
        LayoutInflater inflater = (LayoutInflater) cxt.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.effect_image_action_bar, this);
        setupEffectList(layout);
    }

    public void setHandler(ResultCallback effectHandler) {
        this.effectHandler = effectHandler;
    }
}
