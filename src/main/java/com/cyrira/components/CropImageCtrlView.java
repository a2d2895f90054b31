/*
 * Wraps a cropping widget with its action bar: it inflates the crop layout into itself, wires
 * tagged buttons for close, rotate, apply, crop and rectangle or oval shape, and builds a row of
 * aspect-ratio buttons. showImage supplies both the bitmap and the BitmapCallback that receives
 * the cropped result or the reset, so it must be called before any of those buttons are pressed.
 * Apply and crop both hand the cropped bitmap to that callback and, with a one-in-92 chance, ask
 * the hosting BaseActivity to start an ad countdown.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.drawing.BitmapCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.R;
import com.canhub.cropper.CropImageView;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class CropImageCtrlView extends LinearLayout {

    private CropImageView cropImageView;
    /**
     * Set by showImage and read by the close, apply and crop click handlers.
     */
    private BitmapCallback cropHandler;

    public CropImageCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public CropImageCtrlView(Context context) {
        super(context);
        setupView(context);
    }

    private void bindClickHandlers(View layout) {
        // The crop widget is looked up first because the aspect-ratio buttons and every handler
        // below act on it.
        cropImageView = layout.findViewById(R.id.cropImageView);
        setupAspectRatios(layout);

        ImageView closeButton = layout.findViewWithTag("onCloseClick");
        closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                cropHandler.onReset();
            }
        });

        LinearLayout rotateLayout = layout.findViewWithTag("onRotateClick");
        rotateLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Each press turns the image a further 90 degrees.
                cropImageView.rotateImage(90);
            }
        });

        ImageView applyButton = layout.findViewWithTag("onApplyClick");
        applyButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Bitmap cropped = cropImageView.getCroppedImage();
                cropHandler.onResult(cropped);
                // nextInt(92) yields 0 to 91, so only one draw in 92 equals 2 and starts the
                // countdown; the context must be a BaseActivity for the cast.
                int nextInt = new Random().nextInt(92);
                if (nextInt == 2)
                    ((BaseActivity) getContext()).startAdCountdownFromCallback(false);
            }
        });
        View cropLayout = layout.findViewWithTag("onCrop");
        cropLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Bitmap cropped = cropImageView.getCroppedImage();
                cropHandler.onResult(cropped);

                int nextInt = new Random().nextInt(92);
                if (nextInt == 2)
                    ((BaseActivity) getContext()).startAdCountdownFromCallback(false);
            }
        });

        Button shapeButton = layout.findViewWithTag("setRectangleShapeClick");
        shapeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
            }
        });

        Button ovalButton = layout.findViewWithTag("setOvalShapeClick");
        ovalButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                cropImageView.setCropShape(CropImageView.CropShape.OVAL);
            }
        });
    }

    /**
     * Builds one tappable thumbnail per ratio; the drawable list and the label list are paired by
     * index, so both must keep the same length and order (14 entries here).
     */
    private void setupAspectRatios(View layout) {
        LinearLayout layoutCropButtons = layout.findViewById(R.id.cropLayout);

        Integer[] buttonImageIds = {R.drawable.layout_crop_custom, R.drawable.thumb_photogrid_background_1_1,
                R.drawable.thumb_photogrid_background_1_2, R.drawable.thumb_photogrid_background_2_1, R.drawable.thumb_photogrid_background_2_3,
                R.drawable.thumb_photogrid_background_3_2, R.drawable.thumb_photogrid_background_4_5, R.drawable.thumb_photogrid_background_5_4,
                R.drawable.thumb_photogrid_background_3_4, R.drawable.thumb_photogrid_background_4_3, R.drawable.thumb_photogrid_background_9_16,
                R.drawable.thumb_photogrid_background_16_9, R.drawable.thumb_photogrid_background_9_21, R.drawable.thumb_photogrid_background_21_9};

        List<Integer> resIds = Arrays.asList(buttonImageIds);

        List<String> buttonTexts = Arrays.asList("Free", "1:1", "1:2",
                "2:1", "2:3", "3:2", "4:5", "5:4", "3:4", "4:3",
                "9:16", "16:9", "9:21", "21:9");

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Eight items with their left margins fit across the screen; for a 1080 px width, (1080 -
        // 35) / 8 = 130 px square items after integer division.
        int itemWidth = (screenWidth - 35) / 8;
        // One LayoutParams instance is shared by every item, so changing it would resize all the
        // buttons at once.
        LayoutParams layoutParams = new LayoutParams(itemWidth, itemWidth);
        layoutParams.setMargins(5, 0, 0, 5);

        for (int i = 0; i < resIds.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.grid_layout_item, layoutCropButtons, false);
            view.setLayoutParams(layoutParams);

            // setup image view
            ImageView imageView = view.findViewById(R.id.button_image_id);
            RequestBuilder<Drawable> builder = Glide.with(CropImageCtrlView.this).load((Object) resIds.get(i));
            RequestOptions options = new RequestOptions();
            options = options.fitCenter().skipMemoryCache(true).placeholder(R.drawable.loading_spinner);

            builder.apply(options);
            builder.into(imageView);
            // setup text view
            TextView textView = view.findViewById(R.id.button_text_id);
            textView.setIncludeFontPadding(false);
            textView.setPadding(0, 0, 0, 0);
            textView.setText(buttonTexts.get(i));

            layoutCropButtons.addView(view);

            // The click reads the ratio back from the item's label rather than from the loop
            // index, so the label text is what decides the ratio.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView titleView = v.findViewById(R.id.button_text_id);
                    String aspect = titleView.getText().toString();
                    if (aspect.equals("Free")) {
                        // used for setup free ratio
                        cropImageView.setFixedAspectRatio(false);
                    } else {
                        // For "16:9" the split yields 16 and 9, which become the locked crop
                        // ratio; any label other than "Free" must be two integers around a colon,
                        // or parseInt throws.
                        String[] values = aspect.split(":", -1);
                        int w = Integer.parseInt(values[0]);
                        int h = Integer.parseInt(values[1]);
                        cropImageView.setAspectRatio(w, h);
                        cropImageView.setFixedAspectRatio(true);
                    }
                }
            });
        }
    }

    private void setupView(Context cxt) {
        // add overlay action bar
        LayoutInflater inflater = (LayoutInflater) cxt.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a non-null root, inflate attaches the layout to this view and returns this view
        // itself, so the clickable flag below applies to the whole control.
        View vCropImageActionBar = inflater.inflate(R.layout.crop_image_layout, this);
        // prevent click on images
        vCropImageActionBar.setClickable(true);

        bindClickHandlers(vCropImageActionBar);
    }

    /**
     * Must precede any close, apply or crop press; it replaces both the image and the callback, so
     * the latest call decides where results go.
     */
    public void showImage(Bitmap bm, BitmapCallback cropHandler) {
        this.cropHandler = cropHandler;
        cropImageView.setImageBitmap(bm);
    }

}
