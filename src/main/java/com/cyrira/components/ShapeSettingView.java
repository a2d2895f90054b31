/*
 * Builds a panel for picking a shape, a line style and shape ratios, and sends each choice to a
 * TransformControl. Setup inflates a layout, fills one row with shape thumbnails and another with
 * four line thumbnails, and attaches listeners to these and to four seek bars. A shape tap shows
 * or hides the seek bar group, the line row and single line thumbnails. A line tap picks which of
 * three seek bar groups is visible. applyState replays a saved shape and line and reads the bars'
 * positions back from the handler, so setHandler must come before applyState or any tap.
 */
package com.cyrira.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.drawing.TransformControl;
import app.minimize.com.seek_bar_compat.SeekBarCompat;
import app.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.R;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ShapeSettingView extends LinearLayout {

    // region [Private Member]
    private List<Integer> groupIds = Arrays.asList(R.id.seekBarRoundedCorner,
            R.id.seekBarStarRadius,
            R.id.groupPaperRadius);
    /**
     * Every click and seek bar listener calls this without a null check, so it must be set through
     * setHandler before the user touches any control.
     */
    private TransformControl shapeHandler;
    // endregion

    public ShapeSettingView(Context context) {
        super(context);
        // Inflation and listener binding run in the constructor, so the layout's views exist as
        // soon as the view is created.
        setupView(context);
    }

    public ShapeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    // region [Private Function]
    private void bindControls(View view) {
        // Thumbnails are added after whatever children the layout already gives this group.
        LinearLayout groupShape = view.findViewWithTag("shape_group");
        // Each number picks the asset polygon<N>.png and is also passed to setShape; the
        // thumbnails appear in this order, so reordering changes only the layout, not the value
        // sent.
        List<Integer> shapeTypes = Arrays.asList(
                1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 24, 0,
                2, 99, 100);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Square cells a seventh of the screen width: on a 1080 pixel wide screen each shape cell
        // is 154 by 154 pixels.
        LayoutParams layoutParams = new LayoutParams(displaymetrics.widthPixels / 7, displaymetrics.widthPixels / 7);
        // One LayoutParams object is shared by every shape thumbnail, so a change to it would
        // affect them all.
        layoutParams.setMargins(10, 0, 0, 0);
        for (int i = 0, len = shapeTypes.size(); i < len; i++) {

            ImageView img = new ImageView(getContext());
            img.setLayoutParams(layoutParams);
            String imagePath = "file:///android_asset/Shape/polygon" + shapeTypes.get(i) + ".png";

            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext())
                    .load(imagePath);
            // skipMemoryCache makes Glide decode each asset again rather than reuse a copy held in
            // its memory cache; the spinner shows until the image is loaded.
            requestBuilder.apply(new RequestOptions().fitCenter().skipMemoryCache(true).placeholder(R.drawable.loading_spinner));
            requestBuilder.into(img);

            groupShape.addView(img);
            final int shapeType = shapeTypes.get(i);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is updated before the shape is sent, and updateGroupVisibility may
                    // also reset which seek bar group is shown.
                    updateGroupVisibility(shapeType);
                    shapeHandler.setShape(shapeType);
                    System.out.println("Shape Setting: shape Type " + shapeType);
                    // nextInt(88) returns 0 to 87, so this branch runs on about one tap in 88; the
                    // cast needs the context to be a BaseActivity.
                    int random = new Random().nextInt(88);
                    if(random == 2)
                        ((BaseActivity) getContext()).startAdCountdownFromCallback(false);

                }
            });
        }

        LinearLayout lineGroup = view.findViewById(R.id.lineGroup);

        // Line cells are half as tall as they are wide: 154 by 77 pixels on a 1080 pixel wide
        // screen, with a right margin of 1080 / 28 = 38 pixels.
        LayoutParams lineLayoutParams = new LayoutParams(displaymetrics.widthPixels / 7, displaymetrics.widthPixels / 14);
        lineLayoutParams.setMargins(0, 0, displaymetrics.widthPixels / 28, 0);
        for (int i = 0; i <= 3; i++) {
            ImageView img = new ImageView(getContext());
            img.setLayoutParams(lineLayoutParams);
            String imagePath = "file:///android_asset/Shape/line" + i + ".png";
            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext())
                    .load(imagePath);
            requestBuilder.apply(new RequestOptions().fitCenter().skipMemoryCache(true).placeholder(R.drawable.loading_spinner));
            requestBuilder.into(img);


            lineGroup.addView(img);
            img.setVisibility(i == 0 ? VISIBLE : INVISIBLE);
            final int lineType = i;

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The line index picks the seek bar group (1 and 2 share one) before the style
                    // is sent to the handler.
                    highlightOption(lineType);
                    System.out.println("Shape Setting: line Type " + lineType);
                    shapeHandler.setLineStyle(lineType);
                }
            });
        }



        SeekBarCompat sbRoundedCorner = view.findViewById(R.id.seekBarRoundedCorner);
        sbRoundedCorner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps setSeekbarValue's setProgress calls from sending values
                // back into the handler.
                if (fromUser) {
                    // Sends the bar position as a fraction from 0 to 1: progress 50 of max 100
                    // gives 0.5.
                    shapeHandler.setCornerRadius(progress * 1f / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        SeekBarCompat sbStarRadius = view.findViewById(R.id.seekBarStarRadius);
        sbStarRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Same 0 to 1 fraction as the corner bar, e.g. 25 of 100 gives 0.25.
                    shapeHandler.setRatio(progress * 1f / seekBar.getMax());
                    System.out.println("Shape Setting: Star radius " + progress * 1f / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        final SeekBarCompat sbPaperRadius = view.findViewById(R.id.seekBarPaperRadius);
        final SeekBarCompat sbPaperRadius2 = view.findViewById(R.id.seekBarPaperRadius2);
        sbPaperRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The handler takes both paper ratios in one call, so this listener reads the
                    // second bar's current position and resends it unchanged.
                    shapeHandler.setSizeRatios(progress * 1f / seekBar.getMax(),
                            sbPaperRadius2.getProgress() * 1f / sbPaperRadius2.getMax());
                    System.out.println(
                            "Shape Setting: Paper 1 radius " + progress * 1f / seekBar.getMax() +
                                    " *** Paper 2: " + sbPaperRadius2.getProgress() * 1f / sbPaperRadius2.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbPaperRadius2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Mirror of the first paper listener: this bar's new fraction goes second, the
                    // first bar's current fraction first.
                    shapeHandler.setSizeRatios(sbPaperRadius.getProgress() * 1f / sbPaperRadius.getMax(),
                            progress * 1f / seekBar.getMax());
                    System.out.println(
                            "Shape Setting: Paper 1 radius " + sbPaperRadius.getProgress() * 1f / sbPaperRadius.getMax() +
                                    " *** Paper 2: " + progress * 1f / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Indexes children 0 to 3 of lineGroup, so the four line thumbnails must be its first four
     * children, and the list must hold at least four entries.
     */
    private void animateLineVisibility(List<Boolean> enableLineList) {
        LinearLayout lineGroup = findViewById(R.id.lineGroup);
        for (int i = 0; i <= 3; i++) {
            View target = lineGroup.getChildAt(i);
            if (enableLineList.get(i)) {
                // The fadeIn cast requires the view's context to be an Activity.
                ViewUtils.fadeIn((Activity) getContext(), target, R.anim.fab_slide_in_from_left);
            } else {
                ViewUtils.fadeOut(getContext(), target, R.anim.fab_slide_out_to_right);
            }
        }
    }

    private void updateGroupVisibility(final int shapeType) {
        // Shapes 0, 2 and 100 hide the seek bar group and the line row; any other shape, e.g. 5,
        // fades both in.
        if (shapeType != 0 && shapeType != 2 && shapeType != 100) {
            ViewUtils.fadeIn((Activity) getContext(), findViewWithTag("groupSeekBar"),
                    R.anim.fab_slide_in_from_left);
            ViewUtils.fadeIn((Activity) getContext(), findViewById(R.id.lineGroup),
                    R.anim.fab_slide_in_from_left);
        } else {
            ViewUtils.fadeOut(getContext(), findViewWithTag("groupSeekBar"),
                    R.anim.fab_slide_out_to_right);
            ViewUtils.fadeOut(getContext(), findViewById(R.id.lineGroup),
                    R.anim.fab_slide_out_to_right);
        }
        if (shapeType > 2 && shapeType != 100) {
            if (shapeType == 99) {
                animateLineVisibility(Arrays.asList(
                        false, true, false, false
                ));
                // Index 1 maps to the star radius group.
                highlightOption(1);
            } else {
                animateLineVisibility(Arrays.asList(
                        true, true, true, true
                ));
            }
        } else {
            animateLineVisibility(Arrays.asList(
                    true, false, false, false
            ));
            if (shapeType == 1) {
                // Index 0 maps to the rounded corner group, so shape 1 shows the corner bar;
                // shapes 0, 2 and 100 leave the groups as they were.
                highlightOption(0);
            }
        }
    }

    /**
     * Modes 1 and 2 share the star radius bar, so any mode above 1 is shifted down by one: mode 2
     * gives index 1 and mode 3 gives index 2. A result past the end of groupIds hides all three
     * groups.
     */
    private void highlightOption(int lineType) {
        if (lineType > 1) {
            lineType--;
        }
        // Exactly one group fades in when the shifted index is 0, 1 or 2; every other group fades
        // out.
        for (int i = 0; i < groupIds.size(); i++) {
            View view = findViewById(groupIds.get(i));
            if (lineType == i) {
                ViewUtils.fadeIn((Activity) getContext(), view, R.anim.fab_slide_in_from_left);
            } else {
                ViewUtils.fadeOut(getContext(), view, R.anim.fab_slide_out_to_right);
            }
        }
    }

    private void setSeekbarValue(int mode) {
        // Called with the line index: 0 fills the corner bar, 1 and 2 the star bar, and any other
        // value both paper bars.
        if (mode == 0) {
            SeekBarCompat sbRoundedCorner = findViewById(R.id.seekBarRoundedCorner);
            // Mode 0 reads getCornerRadius, while the rounded corner listener writes through
            // setCornerRadius; the bar only shows the saved value if the handler keeps the two
            // matched.
            sbRoundedCorner.setProgress((int) (shapeHandler.getCornerRadius() * sbRoundedCorner.getMax()));
        } else if (mode == 1 || mode == 2) {
            SeekBarCompat sbStarRadius = findViewById(R.id.seekBarStarRadius);
            // Maps a ratio from 0.1 to 1.0 onto the full bar: 0.55 gives (0.55 - 0.1) / 0.9 =
            // 0.5, which is half of max.
            sbStarRadius.setProgress((int) ((shapeHandler.getRatio() - 0.1f) / 0.9f * sbStarRadius.getMax()));
        } else {
            SeekBarCompat sbPaperRadius = findViewById(R.id.seekBarPaperRadius);
            // Maps a width ratio from -0.9 to 0 onto the bar: -0.45 gives (-0.45 + 0.9) / 0.9 = 0.5
            // of max. Values outside that range fall off either end of the bar.
            sbPaperRadius.setProgress((int) ((shapeHandler.getWidthRatio() + 0.9f) / 0.9f * sbPaperRadius.getMax()));
            SeekBarCompat sbPaperRadius2 = findViewById(R.id.seekBarPaperRadius2);
            // Maps a height ratio from 0.1 to 1.0 onto the bar: 0.55 gives (0.55 - 0.1) / 0.9 =
            // 0.5 of max.
            sbPaperRadius2.setProgress((int) ((shapeHandler.getHeightRatio() - 0.1f) / 0.9f * sbPaperRadius2.getMax()));
        }
    }

    private void setupView(Context context) {
        LayoutInflater mInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view, so the returned view
        // is this LinearLayout and bindControls searches its own children.
        View view = mInflater.inflate(R.layout.format_shape_sticker, this);
        bindControls(view);
    }
    // endregion

    // region [Public Function]

    public void applyState(int shape, int line) {
        // Order matters: updateGroupVisibility may pick a seek bar group for shapes 1 and 99, and
        // the highlightOption call after it overrides that choice with the saved line's group.
        updateGroupVisibility(shape);
        highlightOption(line);
        setSeekbarValue(line);
    }

    public void setHandler(TransformControl handler) {
        // Stored as given; nothing here checks it for null.
        this.shapeHandler = handler;
    }

    // endregion
}
