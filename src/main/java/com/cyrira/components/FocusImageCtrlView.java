/*
 * Wraps a CropImageView in a toolbar whose tagged buttons cancel, apply, or switch the crop shape
 * between rectangle and oval. showImage loads the bitmap and stores the callback. Apply sends the
 * cropped bitmap to onResult, and close calls onReset.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.drawing.BitmapCallback;

import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.R;
import com.canhub.cropper.CropImageView;

import java.util.Random;

/**
 * This crop toolbar gives its result to the BitmapCallback, which showImage must set before any
 * button is pressed, since every click calls it.
 */
public class FocusImageCtrlView extends LinearLayout {

    private BitmapCallback handler;
    private CropImageView cropView;

    public FocusImageCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupButtons(View rootView) {
        cropView = rootView.findViewById(R.id.cropImageView);
        // The crop box starts free-form, so its width and height can change on their own.
        cropView.setFixedAspectRatio(false);

        // Buttons are found by their tag strings in the crop_image_layout layout, so those tags
        // must match.
        ImageView closeView = rootView.findViewWithTag("onCloseClick");
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.onReset();
            }
        });

        ImageView checkView = rootView.findViewWithTag("onApplyClick");
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the area inside the current crop box and shape is returned.
                Bitmap croppedImage = cropView.getCroppedImage();
                handler.onResult(croppedImage);

                // Occasionally starts the ad countdown
                if ((new Random().nextInt(92)) == 2) {
                    ((BaseActivity) getContext()).startAdCountdownFromCallback(false);
                }
            }
        });

        Button rectangleView = rootView.findViewWithTag("setRectangleShapeClick");
        rectangleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropView.setCropShape(CropImageView.CropShape.RECTANGLE);
            }
        });

        Button ovalView = rootView.findViewWithTag("setOvalShapeClick");
        ovalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropView.setCropShape(CropImageView.CropShape.OVAL);
            }
        });
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.crop_image_layout, this);
        // A clickable root consumes touches, so taps on empty toolbar space do not fall through to
        // the views beneath it.
        rootView.setClickable(true);

        setupButtons(rootView);
    }

    public void showImage(Bitmap bm, BitmapCallback handler) {
        this.handler = handler;
        // cropView is set in the constructor, so showImage can be called any time after the view
        // is built.
        cropView.setImageBitmap(bm);
    }
}
