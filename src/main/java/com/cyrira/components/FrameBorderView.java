/*
 * Shows a scrolling strip of frame thumbnails built from a fixed list of drawable ids, and when
 * one is tapped it passes that frame as a NinePatchDrawable to a NinePatchCallback. The first
 * entry resets the image through the callback. The binder loads each id into an ImageButton with
 * Glide and gives the button a listener holding that id, which applyFrame maps back to its list
 * position. The context must be a BaseActivity, and setHandler must be called before any tap.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.drawing.IndexBinder;
import app.drawing.NinePatchCallback;

import app.adapter.ImageAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.R;

import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class FrameBorderView extends LinearLayout {
    private NinePatchCallback handler;
    ImageAdapter adapter;

    public FrameBorderView(Context context) {
        super(context);

        setupView(context);
    }

    public FrameBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void initAdapter(View filterLayout) {
        // Thumbnails are square with a side of one fifth of the screen width, so 1080 px gives 216
        // px.
        final LayoutParams params = new LayoutParams(
                getResources().getDisplayMetrics().widthPixels / 5,
                getResources().getDisplayMetrics().widthPixels / 5
        );

        // Order matters: position 0 is the reset entry, and applyFrame casts every other entry to
        // NinePatchDrawable, so each of them must be a nine-patch drawable.
        List<Integer> frames = Arrays.asList(
                R.drawable.ic_none,
                R.drawable.wood_frame_01,
                R.drawable.wood_frame_02,
                R.drawable.wood_frame_03,
                R.drawable.wood_frame_04,
                R.drawable.wood_frame_05,
                R.drawable.user_frame13,
                R.drawable.user_frame14,
                R.drawable.frame_01,
                R.drawable.frame_02,
                R.drawable.frame_03,
                R.drawable.frame_04,
                R.drawable.frame_05,
                R.drawable.frame_06,
                R.drawable.frame_07,
                R.drawable.frame_08
        );

        adapter = new ImageAdapter(frames, new FrameItemBinder(this, frames, params));
        RecyclerView listFilter = findViewById(R.id.recyclerView);
        listFilter.setAdapter(adapter);
    }

    /**
     * frameId is a drawable id, and indexOf finds its position, which is 0 for ic_none and leads
     * to a reset.
     */
    final void applyFrame(int frameId, boolean autoCountdown, List<Integer> list) {
        int index = list.indexOf(frameId);
        if (index == 0) {
            handler.reset();
            return;
        }

        // The cast throws if the resource is not a nine-patch.
        NinePatchDrawable frame = (NinePatchDrawable) ContextCompat.getDrawable(getContext(), list.get(index));
        handler.applyNinePatch(frame);

        // Occasionally starts the ad countdown
        if ((new Random().nextInt(92)) == 2) {
            ((BaseActivity) getContext()).startAdCountdownFromCallback(false);
        }
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the filter strip layout, so the RecyclerView is found under the same id.
        View view = inflater.inflate(R.layout.filter_view, this);

        initAdapter(view);
    }

    public void setHandler(NinePatchCallback handler) {
        this.handler = handler;
    }

    static class FrameItemBinder implements IndexBinder {
        final FrameBorderView frameBorderView;
        final List list;
        final LayoutParams params;

        FrameItemBinder(FrameBorderView frameBorderView, List list, LayoutParams params) {
            this.frameBorderView = frameBorderView;
            this.list = list;
            this.params = params;
        }

        @Override
        public View createView() {
            // Each cell is an ImageButton made in code, with a transparent background so only the
            // loaded frame image shows.
            ImageButton btnFrame = new ImageButton(frameBorderView.getContext());
            btnFrame.setBackgroundColor(Color.TRANSPARENT);
            btnFrame.setLayoutParams(params);

            return btnFrame;
        }

        @Override
        public void bindIndex(View v, int frameId) {
            // The value passed is the resource id taken from the list, not a position,
            // and Glide loads it as a drawable resource.
            RequestBuilder<Drawable> imageRequest = Glide.with(frameBorderView.getContext()).load(frameId);
            imageRequest.apply(new RequestOptions().fitCenter().skipMemoryCache(true).placeholder(R.drawable.loading_spinner));
            // The cast holds because createView always returns an ImageButton.
            imageRequest.into((ImageButton) v);

            // A fresh listener on each bind replaces the one a recycled button held for its
            // earlier frame.
            v.setOnClickListener(new FrameClickListener(this, frameId));
        }

        static class FrameClickListener implements View.OnClickListener {
            final FrameItemBinder itemBinder;
            final int frameId;

            FrameClickListener(FrameItemBinder itemBinder, int frameId) {
                this.itemBinder = itemBinder;
                this.frameId = frameId;
            }

            @Override
            public void onClick(View v) {
                itemBinder.frameBorderView.applyFrame(frameId, true, itemBinder.list);
            }
        }
    }
}
