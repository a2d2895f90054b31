/*
 * Inflates stroke_tab into itself, then wires the switch, the slider, four style buttons and a
 * colour row, and each of them reports to the handler given to setHandler. The switch listener
 * alone reports the width when the stroke turns on: the slider, style buttons and swatches turn
 * the switch on first, and its listener then sends the current width. setValue quiets this through
 * the seeding flag. Every listener calls the handler without a null check, so setHandler has to
 * come before the user touches any control.
 */
package com.cyrira.components;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageAdapter;
import app.drawing.IndexBinder;
import app.drawing.ValueCallback;
import app.minimize.com.seek_bar_compat.SeekBarCompat;
import app.util.ViewUtils;

import com.cyrira.artloveframe.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;

/**
 * Stroke/border panel: on/off switch, width slider (0..1), line style (0 line, 1 dot, 2 dash,
 * 3 dash dash) and colour swatches, reported to a ValueCallback. Built like ShadowSettingView.
 */
public class StrokeSettingView extends LinearLayout {

    /**
     * The array index is the style number passed to onSelected, so the order of these labels
     * matters.
     */
    private static final String[] STYLE_NAMES = {"Line", "Dot", "Dash", "Dash dash"};

    /**
     * The slider's starting position, restored when the stroke is switched on while the slider
     * sits at 0.
     */
    private int defaultProgress = 10;
    private ValueCallback handler;
    // true while setValue seeds the controls, so the handler is not called back
    private boolean seeding;

    public StrokeSettingView(Context context) {
        super(context);
        // Both constructors inflate and wire the controls at once, so setValue can find them by
        // id.
        setupView(context);
    }

    public StrokeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupControls(View view) {
        final SwitchCompat switchStroke = view.findViewById(R.id.switchStroke);
        final SeekBarCompat seekBarStroke = view.findViewById(R.id.seekBarStroke);
        // Set before the listener is attached, so this first position is not reported.
        seekBarStroke.setProgress(defaultProgress);
        seekBarStroke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user report here; programmatic setProgress calls from setValue
                // or the switch listener pass through silently.
                if (fromUser) {
                    // the switch listener reports the width when it turns the stroke on
                    if (!switchStroke.isChecked()) {
                        switchStroke.setChecked(true);
                        return;
                    }
                    // The width is a fraction of the slider's max; with a max of 100, progress 25
                    // gives 0.25.
                    handler.onScaleChanged(progress * 1.0f / seekBarStroke.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        switchStroke.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skipped during setValue, so seeding the controls sends nothing to the handler.
                if (seeding) return;
                if (isChecked) {
                    // A width of 0 would draw nothing, so progress 0 is raised to 10 and reported
                    // as 10/max; this setProgress is programmatic and so is not reported a second
                    // time by the slider listener.
                    if (seekBarStroke.getProgress() == 0) {
                        seekBarStroke.setProgress(defaultProgress);
                    }
                    handler.onScaleChanged(seekBarStroke.getProgress() * 1.0f / seekBarStroke.getMax());
                } else handler.onVisibilityChanged(false);
            }
        });

        LinearLayout styleGroup = view.findViewById(R.id.strokeStyleGroup);
        for (int i = 0; i < STYLE_NAMES.length; i++) {
            Button styleButton = new Button(getContext());
            styleButton.setText(STYLE_NAMES[i]);
            // Zero width with weight 1 splits the row equally among the four buttons.
            styleButton.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            final int style = i;
            styleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turning the switch on first reports the width, and the style follows it.
                    if (!switchStroke.isChecked()) switchStroke.setChecked(true);
                    handler.onSelected(style);
                }
            });
            styleGroup.addView(styleButton);
        }

        // Cells are a seventh of the screen width: on a 1080 px wide screen the picker button is
        // 154 x 154 and each swatch is 77 x 154.
        int size = getResources().getDisplayMetrics().widthPixels / 7;
        final LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(size, size);
        final LinearLayout.LayoutParams btnPalParams = new LinearLayout.LayoutParams(size / 2, size);

        ArrayList<Integer> colors = ViewUtils.parseColorArray(getContext(), R.array.basic_color_list);
        // 9999 marks the color picker button
        colors.add(0, 9999);
        // IndexBinder gets the list value rather than the position, so each cell receives its
        // colour, and index 0 receives the marker.
        RecyclerView rv = view.findViewById(R.id.recyclerView);
        rv.setAdapter(new ImageAdapter(colors, new IndexBinder() {
            @Override
            public View createView() {
                return new ImageButton(getContext());
            }

            @Override
            public void bindIndex(View itemView, final int color) {
                ImageButton imgBtn = (ImageButton) itemView;
                if (color == 9999) {
                    imgBtn.setBackgroundResource(R.drawable.ic_colorize);
                    imgBtn.setLayoutParams(btnParams);
                } else {
                    imgBtn.setBackgroundColor(color);
                    imgBtn.setLayoutParams(btnPalParams);
                }
                // The listener is set again on every bind, so a recycled button reports the colour
                // of its new position.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!switchStroke.isChecked()) switchStroke.setChecked(true);
                        // The picker path reports later, from its OK button; a swatch reports at
                        // once.
                        if (color == 9999) showColorPicker();
                        else handler.onColorSelected(color);
                    }
                });
            }
        }));
    }

    private void showColorPicker() {
        // Only the positive button reports a colour; live selection in the wheel and cancel do
        // nothing.
        ColorPickerDialogBuilder.with(getContext())
                .setTitle("Choose color")
                .setPresetColor(Color.GREEN)
                .setRenderer(ColorPickerView.WHEEL_TYPE.FLOWER)
                .setDensity(12)
                .setColorListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveColorButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        handler.onColorSelected(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    /**
     * Inflating with this view as parent attaches the layout's children here, so setupControls and
     * setValue can find them by id.
     */
    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.stroke_tab, this);
        setupControls(rootView);
    }

    public void setHandler(ValueCallback handler) {
        this.handler = handler;
    }

    /**
     * Seeds the slider with a width of 0..1; the switch is on when the width is above 0.
     */
    public void setValue(float value) {
        SwitchCompat switchStroke = findViewById(R.id.switchStroke);
        SeekBarCompat seekBarStroke = findViewById(R.id.seekBarStroke);
        // Maps 0..1 back to slider steps with rounding: 0.25 with a max of 100 gives 25, and 0.004
        // gives 0, which leaves the switch off.
        int progress = Math.round(value * seekBarStroke.getMax());
        // The flag covers both calls so the switch listener stays silent; setProgress is
        // programmatic, so the slider listener is silent anyway.
        seeding = true;
        seekBarStroke.setProgress(progress);
        switchStroke.setChecked(progress > 0);
        seeding = false;
    }
}
