/*
 * Provides the shadow controls: an on/off switch, a strength slider, and a row of color swatches
 * headed by a color-picker button, all reporting to a SliderListener. The slider and switch keep
 * each other in step. A drag while the shadow is off turns the switch on, and the switch listener
 * then reports the value; turning the switch off reports onEnabledChanged(false). The listeners
 * call the handler directly, so setHandler must be called before the user touches the controls.
 * setValue maps a 0 to 1 fraction onto the slider and switch.
 */
package com.cyrira.components;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import app.adapter.ImageAdapter;
import app.drawing.IndexBinder;
import app.drawing.SliderListener;
import app.util.ViewUtils;

import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;
import java.util.Random;

public class ShadowSettingView extends LinearLayout {
    
     /**
      * Progress restored when the shadow is switched on from zero.
      */
     private int defaultProgress = 5;
     /**
      * Receives every value, enable and color change; set with setHandler.
      */
     private SliderListener handler;
	public ShadowSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	public ShadowSettingView(Context context) {
		super(context);
		setupView(context);
	}


	private void setupControls(View view) {

		final SwitchCompat switchShadow = view.findViewById(R.id.switchShadow);
		final SeekBarCompat seekBarShadow = view.findViewById(R.id.seekBarShadow);
		// Runs during construction, so this is always 5; setInitValue only changes the later
		// fallback in the switch listener.
		seekBarShadow.setProgress(defaultProgress);
		seekBarShadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                	// the switch listener reports the value when it turns the shadow on
                	if (!switchShadow.isChecked()) {
                		switchShadow.setChecked(true);
                		// Returns early to avoid a double report, because setChecked fires
                		// onCheckedChanged, which sends the already-updated progress.
                		return;
					}
					// Reports a fraction of the slider range; for example progress 30 of max 100
					// sends 0.3.
					handler.onValueChanged(progress * 1.0f / seekBarShadow.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

		switchShadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

    		@Override
    		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    			if (isChecked) {
    				// Switching on with an empty slider restores defaultProgress, so an enabled
    				// shadow is never zero. This setProgress is not from the user, so the slider
    				// listener stays silent.
    				if (seekBarShadow.getProgress() == 0) {
						seekBarShadow.setProgress(defaultProgress);
					}
					handler.onValueChanged(seekBarShadow.getProgress() * 1.0f / seekBarShadow.getMax());
    			} else handler.onEnabledChanged(false);
    		}
    	});

		// Example: 1080 px wide gives 154 px, so the picker button is 154 x 154 and each swatch is
		// 77 x 154.
		int size = getResources().getDisplayMetrics().widthPixels / 7;

		final LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(size, size);
		
		final LinearLayout.LayoutParams btnPalParams = new LinearLayout.LayoutParams(size/2, size);
		

		// Colors from a resource array; the marker is then put at index 0, so the picker button
		// comes first.
		ArrayList<Integer> colors = ViewUtils.parseColorArray(getContext(), R.array.basic_color_list);
		// 9999 marks the color picker button
		colors.add(0, 9999);
		RecyclerView rv = findViewById(R.id.recyclerView);
		rv.setAdapter(new ImageAdapter(colors, new IndexBinder() {
			
			@Override
			public void bindIndex(View view, final int color) {
				ImageButton imgBtn = (ImageButton) view;

				// The picker button gets the icon and full-width params, and swatches get their
				// color at half width; params are set here because they depend on the item.
				if (color == 9999) {
					imgBtn.setBackgroundResource(R.drawable.ic_colorize);
					imgBtn.setLayoutParams(btnParams);
				} else {
					imgBtn.setBackgroundColor(color);
					imgBtn.setLayoutParams(btnPalParams);
				}
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						if (color == 9999) {
							// Turning the switch on reports the current strength first, so a color
							// pick also enables the shadow.
							if (!switchShadow.isChecked()) { switchShadow.setChecked(true); }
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
	                            	// Only the dialog's OK button sends a color; the live color
	                            	// listener does nothing.
	                            	handler.onColorSelected(selectedColor);
	                            	
	                            	Random r = new Random();
	                    			// nextInt(88) returns 0 to 87, so the ad countdown starts on
	                    			// about one pick in 88.
	                    			int randomInt = r.nextInt(88);
	                    			if (randomInt == 2) {
	                    				((BaseActivity) getContext()).startAdCountdownFromCallback(false);
	                    			}
	                            }
	                        })
	                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                            }
	                        })

	                        .build()
	                        .show();	
						} else {

							if (!switchShadow.isChecked()) { switchShadow.setChecked(true); }
	                     	handler.onColorSelected(color);
	                     	
	                     	Random r = new Random();
	            			int randomInt = r.nextInt(88);
	            			if (randomInt == 2) {
	            				((BaseActivity) getContext()).startAdCountdownFromCallback(false);
	            			}
						}
					}
				});
				
			}
			
			@Override
			public View createView() {
				// A bare button; its size and look are set in bindIndex.
				return new ImageButton(getContext());
			}
		}));
	
	}

	private void setupView(Context context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.shadow_tab, this);
		setupControls(rootView);
	}

	public void setHandler(SliderListener handler) {
		this.handler = handler;
	}

	/**
	 * Has an effect only if called before the shadow is next switched on with the slider at zero.
	 */
	public void setInitValue(int val) {
		defaultProgress = val;
	}

	/**
	 * Example: 0.25 with max 100 sets progress 25 and checks the switch, and 0 unchecks it. A
	 * change in the switch state fires the switch listener, which calls the handler, so the
	 * progress is set first to make that report use the new value.
	 */
	public void setValue(float val) {
		SwitchCompat switchShadow = findViewById(R.id.switchShadow);
		SeekBarCompat seekBarShadow = findViewById(R.id.seekBarShadow);
		if (switchShadow != null && seekBarShadow != null) {
			int progress = Math.round(val * seekBarShadow.getMax());
			seekBarShadow.setProgress(progress);
			switchShadow.setChecked(progress > 0);
		}
	}
}
