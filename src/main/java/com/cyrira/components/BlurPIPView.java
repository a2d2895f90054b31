/*
 * A toolbar with one seek bar that sets how strongly the current clip sticker's photo is blurred
 * into the sticker view's grid background. The blur is computed only when the finger lifts. The
 * remove button hands control back to MainActivity. getBlurPercent reads the same bar, so the
 * bar's position is the only stored setting.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import app.util.BlurUtils;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.sticker.StickerView;

public class BlurPIPView extends LinearLayout {

    public BlurPIPView(Context context) {
        super(context);
        setupView(context);
    }

    private void setupControls(View rootView) {
        SeekBarCompat seekBar = rootView.findViewById(R.id.seekBarBlurPip);
        // Starts at 40% of the bar's maximum; for example, 40 when the max is 100.
        seekBar.setProgress((int) (seekBar.getMax() * 0.4f));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Blurring runs only when the finger lifts, not on each drag step. The context must be
            // a MainActivity.
            public void onStopTrackingTouch(SeekBar seekBar) {
                MainActivity activity = (MainActivity) getContext();
                StickerView stickerView = activity.getStickerView();
                // The clip sticker's drawable must be a BitmapDrawable, or this cast fails.
                Bitmap bitmap = ((BitmapDrawable) stickerView.getCurrentClipSticker().getDrawable()).getBitmap();

                // Blurs the clip's current drawable into the PIP background behind the frame; the clip keeps its photo.
                Bitmap result = BlurUtils.applyBlur(getContext(), bitmap, seekBar.getProgress() * 1.0f / seekBar.getMax());
                stickerView.setGridDrawableAndFit(new BitmapDrawable(getResources(), result));
                stickerView.invalidate();
            }
        });

        ImageButton btn = rootView.findViewWithTag("remove");
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity activity = (MainActivity) getContext();
                // Passes false for this toolbar's id to the activity's showToolbar.
                activity.showToolbar(R.id.blurPipToolbar, false);
            }
        });
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View rootView = inflater.inflate(R.layout.blur_pip, this);
        setupControls(rootView);
    }

    public float getBlurPercent() {
        SeekBarCompat seekBar = findViewById(R.id.seekBarBlurPip);
        // The fraction of the maximum; for example, progress 40 of 100 gives 0.4.
        return seekBar.getProgress() * 1.0f / seekBar.getMax();
    }

    public BlurPIPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }
}
