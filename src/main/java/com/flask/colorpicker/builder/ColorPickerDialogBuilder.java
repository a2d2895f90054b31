/*
 * Assembles an AlertDialog around a ColorPickerView placed in a vertical LinearLayout. The fluent
 * setters only record flags, presets and listeners, or forward them to the picker and the
 * AlertDialog.Builder. build then appends the enabled lightness and alpha sliders, hex edit and
 * preset swatches below the picker, links each to it, seeds each with the starting color derived
 * from the presets, and creates the dialog. The positive button hands the picker's selected color
 * and all its colors to the caller's listener.
 */
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.cyrira.artloveframe.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.Utils;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

/**
 * Builder for a color picker dialog.
 */
public class ColorPickerDialogBuilder {

    /**
     * Create a color picker dialog builder.
     *
     * @param context context for the color picker.
     * @return Builder to create the color picker dialog.
     */
    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    /**
     * A null marks the end of the presets; only setPresetColor writes here, and only to slot 0.
     */
    private Integer[] presets = new Integer[] { null, null, null, null, null };

    private AlertDialog.Builder dialogBuilder;
    private LinearLayout container;
    private ColorPickerView colorPickerView;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private EditText colorEdit;
    private LinearLayout presetsLayout;

    private boolean showLightnessSlider = true;
    private boolean showAlphaSlider = true;
    private boolean showColorEdit = false;
    private boolean showPresets = false;
    /**
     * Caps the number of swatches that build inflates.
     */
    private int maxPresets = 1;

    private int padding = 0;



    private ColorPickerDialogBuilder(Context context) {
        this(context, 0);
    }

    /**
     * The container pads the sides and bottom by default_padding_side and the top by
     * default_slider_margin.
     */
    private ColorPickerDialogBuilder(Context context, int themeResId) {
        padding = toPixels(context, R.dimen.default_padding_side);
        int spacing = toPixels(context, R.dimen.default_slider_margin);

        dialogBuilder = new AlertDialog.Builder(context, themeResId);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setPadding(padding, spacing, padding, padding);

        // Height 0 with weight 1 lets the picker take whatever height the container has left after
        // the views added below it.
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        pickerParams.weight = 1;
        colorPickerView = new ColorPickerView(context);
        container.addView(colorPickerView, pickerParams);

        dialogBuilder.setView(container);
    }

    /**
     * Adding 0.5 before the int cast rounds positive sizes to the nearest pixel, e.g. 15.6 becomes
     * 16.
     */
    private static int toPixels(Context context, int dimenId) {
        return (int) (context.getResources().getDimension(dimenId) + 0.5f);
    }

    public ColorPickerDialogBuilder setDensity(int density) {
        colorPickerView.setDensity(density);
        return this;
    }

    /**
     * Only the first slot is set, and with one preset getSelectedIndex yields 0, so the picker
     * starts on this color.
     */
    public ColorPickerDialogBuilder setPresetColor(int color) {
        presets[0] = color;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialogBuilder.setNegativeButton(text, listener);
        return this;
    }

    public ColorPickerDialogBuilder lightnessSliderOnly() {
        showLightnessSlider = true;
        showAlphaSlider = false;
        return this;
    }

    public ColorPickerDialogBuilder alphaSliderOnly() {
        showLightnessSlider = false;
        showAlphaSlider = true;
        return this;
    }

    /**
     * Listeners are added to the picker rather than replaced, so repeated calls register several
     * listeners.
     */
    public ColorPickerDialogBuilder setColorListener(OnColorSelectedListener listener) {
        colorPickerView.addOnColorSelectedListener(listener);
        return this;
    }

    /**
     * Reads the picker at click time, so the listener gets the last selection.
     */
    private void notifyColorSelected(DialogInterface dialog, ColorPickerClickListener listener) {
        listener.onClick(dialog, colorPickerView.getSelectedColor(), colorPickerView.getAllColors());
    }

    public ColorPickerDialogBuilder setPositiveColorButton(CharSequence text, final ColorPickerClickListener listener) {
        dialogBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyColorSelected(dialog, listener);
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        dialogBuilder.setTitle(title);
        return this;
    }

    /**
     * Without sliders only the picker remains, plus the hex edit or presets if those are enabled.
     */
    public ColorPickerDialogBuilder hideSliders() {
        showLightnessSlider = false;
        showAlphaSlider = false;
        return this;
    }

    public ColorPickerDialogBuilder setRenderer(ColorPickerView.WHEEL_TYPE renderer) {
        colorPickerView.setRenderer(ColorWheelRendererBuilder.getRenderer(renderer));
        return this;
    }

    /**
     * Falls back to white when the chosen slot is empty, which is the case when no preset color
     * was set.
     */
    private int getSelectedColor(Integer[] presets) {
        Integer index = getSelectedIndex(presets);

        if (index == null || presets[index] == null)
            return Color.WHITE;

        return presets[index];
    }

    /**
     * Walks the leading non-null presets and returns half their count rounded down: one preset
     * gives (0+1)/2 = 0, three give (2+1)/2 = 1, and none leaves the initial 0. It never returns
     * null.
     */
    private Integer getSelectedIndex(Integer[] presets) {
        Integer index = 0;
        for (int i = 0; i < presets.length; i++) {
            if (presets[i] == null)
                break;
            index = (i + 1) / 2;
        }
        return index;
    }

    /**
     * Create the {@link AlertDialog} holding the color picker.
     */
    public AlertDialog build() {
        Context context = dialogBuilder.getContext();

        // The picker is seeded before the sliders are attached, and each slider is then set to the
        // same preset color.
        colorPickerView.setInitialColors(presets, getSelectedIndex(presets));

        // Views are appended below the picker in this order, so sliders, then the hex edit, then
        // the swatches appear top to bottom.
        if (showLightnessSlider) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toPixels(context, R.dimen.default_slider_height));
            lightnessSlider = new LightnessSlider(context);
            lightnessSlider.setLayoutParams(params);
            container.addView(lightnessSlider);

            colorPickerView.setLightnessSlider(lightnessSlider);
            lightnessSlider.setColor(getSelectedColor(presets));
        }

        if (showAlphaSlider) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toPixels(context, R.dimen.default_slider_height));
            alphaSlider = new AlphaSlider(context);
            alphaSlider.setLayoutParams(params);
            container.addView(alphaSlider);

            colorPickerView.setAlphaSlider(alphaSlider);
            alphaSlider.setColor(getSelectedColor(presets));
        }

        if (showColorEdit) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            colorEdit = (EditText) View.inflate(context, R.layout.color_edit, null);
            colorEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
            colorEdit.setSingleLine();
            colorEdit.setVisibility(View.GONE);

            // Allows two more characters for the alpha digits when the alpha slider is shown.
            int maxLength = showAlphaSlider ? 9 : 7;
            colorEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });

            container.addView(colorEdit, params);
            colorEdit.setText(Utils.getHexString(getSelectedColor(presets), showAlphaSlider));

            colorPickerView.setColorEdit(colorEdit);
        }

        // The swatch row stays hidden while swatches are inflated and is shown once filled. The
        // loop stops at the first null or after maxPresets swatches, so with the default of 1 at
        // most one swatch appears.
        if (showPresets) {
            presetsLayout = (LinearLayout) View.inflate(context, R.layout.color_preview, null);
            presetsLayout.setVisibility(View.GONE);
            container.addView(presetsLayout);

            if (presets.length == 0) {
                ImageView imageView = (ImageView) View.inflate(context, R.layout.color_selector, null);
                imageView.setImageDrawable(new ColorDrawable(Color.WHITE));
            } else {
                for (int i = 0; i < presets.length && i < maxPresets; i++) {
                    if (presets[i] == null)
                        break;

                    LinearLayout swatch = (LinearLayout) View.inflate(context, R.layout.color_selector, null);
                    ImageView imageView = swatch.findViewById(R.id.image_preview);
                    imageView.setImageDrawable(new ColorDrawable(presets[i]));

                    presetsLayout.addView(swatch);
                }
            }

            presetsLayout.setVisibility(View.VISIBLE);
            colorPickerView.setColorPreview(presetsLayout, getSelectedIndex(presets));
        }

        // create() returns the dialog without showing it.
        return dialogBuilder.create();
    }



}
