/*
 * Panel with two seek bars that adjust the BlendSticker currently active in the hosting
 * MainActivity: one sets its alpha, the other its distance. Only changes made by the user take
 * effect, and each one redraws the sticker view at once. If the active sticker is any other type,
 * nothing happens.
 */
package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.sticker.BlendSticker;
import com.cyrira.sticker.Sticker;

public class BlendSetting extends LinearLayout {

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View rootView = inflater.inflate(R.layout.blend_setting_view, this);
        bindSeekBars(rootView);
    }

    public BlendSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void bindSeekBars(View rootView) {
        // The context must be a MainActivity, or this cast fails when the panel is inflated.
        final MainActivity activity = (MainActivity) getContext();
        SeekBarCompat seekBar = (SeekBarCompat) rootView.findViewById(R.id.seekBarAlpha);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set from code is ignored, so moving the bar to match a sticker does not
                // write the value back into it.
                if (!fromUser) {
                    return;
                }
                Sticker sticker = activity.getActiveSticker();
                // The bar is inverted: alpha is 255 minus progress, so a higher value makes the
                // sticker more transparent. For example, progress 55 gives alpha 200.
                if (sticker instanceof BlendSticker) {
                    ((BlendSticker) sticker).setAlpha(255 - progress);
                    activity.getStickerView().invalidate();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        SeekBarCompat seekBar2 = (SeekBarCompat) rootView.findViewById(R.id.seekBarDistance);
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                Sticker sticker = activity.getActiveSticker();
                // Progress is scaled to a fraction of the bar's maximum; for example, progress 30
                // on a bar with max 100 gives a distance of 0.3.
                if (sticker instanceof BlendSticker) {
                    ((BlendSticker) sticker).setDistance(progress * 1.0f / seekBar.getMax());
                    activity.getStickerView().invalidate();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
