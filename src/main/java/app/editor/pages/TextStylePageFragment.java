/*
 * Builds the eight text-styling pages of the editor's tabbed pager and binds each one to the
 * active text sticker. Tab position decides everything: onCreateView creates the view for a
 * position, and onViewCreated casts that view to the matching type and attaches listeners, so both
 * methods must keep the same position-to-view mapping. Each listener changes the active sticker
 * only when it is a TextSticker, then redraws the StickerView. updateControlValues works the other
 * way, reading the sticker's current values back into a page's controls, and relies on the ids set
 * in onCreateView.
 */
package app.editor.pages;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ImageAdapter;
import app.drawing.EditorListener;
import app.drawing.SliderListener;
import app.drawing.TextBinder;
import app.drawing.ValueCallback;
import app.util.FileUtils;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.SelectColorView;
import com.cyrira.components.ShadowSettingView;
import com.cyrira.components.StrokeSettingView;
import com.cyrira.sticker.StickerView;
import com.cyrira.sticker.TextSticker;

import java.util.ArrayList;

public class TextStylePageFragment extends Fragment {
    /**
     * Positions are 0 opacity, 1 fonts, 2 text fill, 3 shadow, 4 outline, 5 spacing, 6 text
     * background and 7 border; any other position attaches nothing.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int position = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(getArguments());

        final MainActivity activity = (MainActivity) getContext();
        if (position == 0) {
            final SeekBar mSeekBar = view.findViewById(R.id.seekBarTextOpacity);
            // The slider starts at the current sticker's alpha only for text stickers; otherwise
            // it keeps its initial progress.
            if (activity.getStickerView().getCurrentSticker() instanceof TextSticker)
                mSeekBar.setProgress(activity.getStickerView().getCurrentSticker().getAlpha());

            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                int lastProgress = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags change opacity, so the setProgress calls from
                    // updateControlValues are not written back to the sticker.
                    if (fromUser) {
                        lastProgress = progress;
                        activity.setStickerOpacity(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else if (position == 1) {
            // The root of the filter_view layout is cast straight to RecyclerView.
            RecyclerView mFontsView = (RecyclerView) view;
            ArrayList<String> fonts = FileUtils.listAssetImages(getActivity(), "Fonts");
            // MORE_DIALOG is a marker in the list, not a font path; bindText turns it into the
            // button that opens the font selector.
            fonts.add(0, "MORE_DIALOG");
            // The more button is a square one seventh of the screen width, 154 pixels on a
            // 1080-pixel screen.
            final int size = getResources().getDisplayMetrics().widthPixels / 7;
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.gravity = Gravity.CENTER_VERTICAL;
            // Font buttons wrap their text with no margins; both layouts center the button
            // vertically in the row.
            final LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lpc.gravity = Gravity.CENTER_VERTICAL;
            lpc.setMargins(0, 0, 0, 0);
            ImageAdapter fontAreaAdapter = new ImageAdapter(fonts,
                    new TextBinder() {
                        @Override
                        public View createView() {
                            // Every cell starts as an "Aa" button in the theme's button text color
                            // at 27 sp, without font padding.
                            Button btn = new Button(TextStylePageFragment.this.getContext());
                            btn.setText("Aa");
                            btn.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.button_text_color));
                            btn.setTextSize(27f);
                            btn.setIncludeFontPadding(false);
                            return btn;
                        }

                        @Override
                        public void bindText(View view, final String name) {
                            final Button btn = (Button) view;
                            // The marker entry drops its text and shows the more icon as its
                            // background.
                            if (name.equals("MORE_DIALOG")) {
                                btn.setText("");
                                btn.setBackgroundResource(R.drawable.ic_more_vert);
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activity.OnFontSelector();
                                    }
                                });
                                btn.setLayoutParams(lp);
                            } else {
                                btn.setLayoutParams(lpc);
                                btn.setText("Aa");
                                btn.setBackgroundColor(Color.TRANSPARENT);
                                // Each font entry is an asset path. The button previews that font,
                                // and a click applies a typeface loaded from the same path to the
                                // text.
                                btn.setTypeface(Typeface.createFromAsset(activity.getAssets(), name));
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activity.setTypeface((Typeface.createFromAsset(activity.getAssets(), name)));
                                    }
                                });
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activity.setTypeface((Typeface.createFromAsset(activity.getAssets(), name)));
                                    }
                                });
                            }
                        }
                    });
            mFontsView.setAdapter(fontAreaAdapter);
        } else if (position == 2) {
            // Page 2 styles the text fill: a picture, a single color, or a radial or linear
            // gradient.
            SelectColorView mSelectColorView = (SelectColorView) view;
            // Every handler below acts only while the active sticker is a TextSticker, then
            // invalidates the StickerView so the change is drawn.
            mSelectColorView.setHandler(new EditorListener() {
                @Override
                public void onResultChanged(Bitmap bitmap) {
                }

                // A picture from the color view becomes the text's bitmap fill.
                @Override
                public void onSourceChanged(Bitmap bitmap) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setBitmapFill(bitmap);
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onColorSelected(int color) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setTextColor(color);
                        activity.getStickerView().invalidate();
                    }
                }

                // Gradient colors and stops are passed through with clamped tiling.
                @Override
                public void onColorsChanged(int[] colors, float[] percent) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setRadialGradientFill(colors, percent, Shader.TileMode.CLAMP);
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onReset() {

                }

                // The linear gradient receives all filter state as given; TextSticker applies the
                // flags and the selected index.
                @Override
                public void onFilterChanged(boolean isNoneEffect, boolean isSelectedGradient, int[] filterColors, float[] position, int selectedIndex) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        TextSticker textSticker = ((TextSticker) activity.getActiveSticker());
                        textSticker.setLinearGradientFill(isNoneEffect, isSelectedGradient, filterColors, position, selectedIndex, Shader.TileMode.CLAMP);
                        activity.getStickerView().invalidate();
                    }
                }
            });
        } else if (position == 3) {
            // Page 3 scales the slider value by 20 to get a shadow radius, so 0.5 gives 10;
            // updateControlValues divides by 20 to go back.
            final ShadowSettingView mShadowSettingView = (ShadowSettingView) view;

            mShadowSettingView.setHandler(new SliderListener() {
                @Override
                public void onValueChanged(float val) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setShadowRadius(val * 20);
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onColorSelected(int color) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setShadowColor(color);
                        activity.getStickerView().invalidate();
                    }
                }

                // Toggling sets the radius to 0, whatever the flag says.
                @Override
                public void onEnabledChanged(boolean enabled) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setShadowRadius(0);
                        activity.getStickerView().invalidate();
                    }
                }
            });
        } else if (position == 4) {
            // Page 4 also uses a ShadowSettingView, but for the text outline, scaling the slider
            // by 40: 0.25 gives a width of 10.
            final ShadowSettingView mStrokeSettingView = (ShadowSettingView) view;
            mStrokeSettingView.setHandler(new SliderListener() {
                @Override
                public void onValueChanged(float val) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setOutlineWidth(val * 40);
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onColorSelected(int color) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setOutlineColor(color);
                        activity.getStickerView().invalidate();
                    }
                }

                // As on page 3, toggling sets the outline width to 0.
                @Override
                public void onEnabledChanged(boolean enabled) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setOutlineWidth(0);
                        activity.getStickerView().invalidate();
                    }
                }
            });
        } else if (position == 5) {
            // Page 5 sets text spacing on the StickerView itself rather than on one sticker, and
            // only for user drags.
            final SeekBar mSeekBarSpacing = view.findViewById(R.id.seekBarSpacing);
            mSeekBarSpacing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        activity.getStickerView().setTextSpacing(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else if (position == 6) {
            // Page 6 styles the text's background rather than the text fill edited on page 2.
            SelectColorView mSelectColorView = (SelectColorView) view;
            mSelectColorView.setHandler(new EditorListener() {
                @Override
                public void onResultChanged(Bitmap bitmap) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                        activity.getStickerView().invalidate();
                    }
                }

                // A source picture is set as a tiled background, whereas a result picture in
                // onResultChanged is set as a plain drawable.
                @Override
                public void onSourceChanged(Bitmap bitmap) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        BitmapDrawable bdrawable = new BitmapDrawable(activity.getResources(), bitmap);
                        ((TextSticker) activity.getActiveSticker()).setTiledBackground(bdrawable);
                        activity.getStickerView().invalidate();
                    }
                }

                // Reset returns the sticker to its default background.
                @Override
                public void onReset() {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).applyDefaultBackground();
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onColorSelected(int color) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setBackgroundColor(color);
                        activity.getStickerView().invalidate();
                    }
                }

                // The color list goes to the radial background setter with a top-left to
                // bottom-right orientation.
                @Override
                public void onColorsChanged(int[] colors, float[] percent) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setRadialGradientBackground(GradientDrawable.Orientation.TL_BR, colors);
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onFilterChanged(boolean isNoneEffect, boolean isGradient, int[] filterColors, float[] position, int selectedIndex) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        TextSticker textSticker = ((TextSticker) activity.getActiveSticker());
                        // A gradient choice sets a top-to-bottom gradient, and the none effect
                        // sets a diagonal one from the same colors. With neither flag set, the
                        // background is left as it is but still redrawn.
                        if (isGradient)
                            textSticker.setLinearGradientBackground(GradientDrawable.Orientation.TOP_BOTTOM, filterColors);
                        else if (isNoneEffect)
                            textSticker.setLinearGradientBackground(GradientDrawable.Orientation.TL_BR, filterColors);
                        activity.getStickerView().invalidate();
                    }
                }
            });
        } else if (position == 7) {
            // Page 7 edits the border around the text: its style index, its width from the scale,
            // and its color.
            final StrokeSettingView mBorderSettingView = (StrokeSettingView) view;
            mBorderSettingView.setHandler(new ValueCallback() {
                // Any visibility change sets the border width to 0.
                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setStrokeWidth(0);
                        activity.getStickerView().invalidate();
                    }
                }

                // The index from the stroke view is passed on unchanged as the border style.
                @Override
                public void onSelected(int index) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setBorderStyle(index);
                        activity.getStickerView().invalidate();
                    }
                }

                // The scale goes to the stroke width unscaled, and updateControlValues reads it
                // back the same way.
                @Override
                public void onScaleChanged(float scale) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setStrokeWidth(scale);
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void onColorSelected(int color) {
                    if (activity.getActiveSticker() instanceof TextSticker) {
                        ((TextSticker) activity.getActiveSticker()).setBorderColor(color);
                        activity.getStickerView().invalidate();
                    }
                }
            });
        }
    }

    /**
     * Creates the view for a position. Its type must match the cast onViewCreated makes for that
     * position, or that cast fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int position = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(getArguments());
        View view;
        if (position == 0) {
            view = inflater.inflate(R.layout.basic_text_action_bar, container, false);
        } else if (position == 1) {
            view = inflater.inflate(R.layout.filter_view, container, false);
        } else if (position == 2) {
            view = new SelectColorView(getContext());
            ((SelectColorView) view).showTabs(getChildFragmentManager(), R.id.textColorViewPagerId, false, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (position == 3) {
            view = new ShadowSettingView(getContext());
            // The ids on pages 3, 4 and 7 are what updateControlValues searches for.
            view.setId(R.id.shadowSettingViewId);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (position == 4) {
            view = new ShadowSettingView(getContext());
            view.setId(R.id.strokeSettingViewId);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (position == 5) {
            view = inflater.inflate(R.layout.spacing_text_action_bar, container, false);
        } else if (position == 6) {
            view = new SelectColorView(getContext());
            ((SelectColorView) view).showTabs(getChildFragmentManager(), R.id.backgroundTextColorViewPagerId, true, true);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (position == 7) {
            view = new StrokeSettingView(getContext());
            view.setId(R.id.borderSettingViewId);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Other positions get no view, so that tab shows nothing.
            view = null;
        }
        return view;
    }

    /**
     * Pushes the active text sticker's current values into the page at index, looking up controls
     * by id under the pager. A page not yet created yields null and is skipped, and pages 1, 2 and
     * 6 have nothing to sync. The conversions undo those in onViewCreated: a shadow radius of 10
     * shows as 0.5, and an outline width of 10 as 0.25.
     */
    public static void updateControlValues(ViewPager mPager, int index) {
        final StickerView mStickerView;
        // The pager's context must be a MainActivity, as in the fragment's own casts.
        final MainActivity activity = ((MainActivity) mPager.getContext());
        mStickerView = activity.getStickerView();
        int i = index;

        if (i == 0) {
            // The opacity bar is found by its id from the basic_text_action_bar layout.
            SeekBar mSeekBar = mPager.findViewById(R.id.seekBarTextOpacity);
            if (mSeekBar != null && activity.getActiveSticker() instanceof TextSticker)
                mSeekBar.setProgress((int) activity.getActiveSticker().getAlpha());
        } else if (i == 3) {
            final ShadowSettingView mShadowSettingView = mPager.findViewById(R.id.shadowSettingViewId);
            if (mShadowSettingView != null && activity.getActiveSticker() instanceof TextSticker) {
                mShadowSettingView.setValue(((TextSticker) activity.getActiveSticker()).getShadowRadius() / 20.0F);
            }
        } else if (i == 4) {
            final ShadowSettingView mStrokeSettingView = mPager.findViewById(R.id.strokeSettingViewId);
            if (mStrokeSettingView != null && activity.getActiveSticker() instanceof TextSticker)
                mStrokeSettingView.setValue(((TextSticker) activity.getActiveSticker()).getOutlineWidth() / 40.0F);
        } else if (i == 5) {
            SeekBar mSeekBarSpacing = mPager.findViewById(R.id.seekBarSpacing);
            // Spacing is read from the StickerView and is set even when no text sticker is active.
            if (mSeekBarSpacing != null) mSeekBarSpacing.setProgress((int) mStickerView.getTextLineSpacingExtra());
        } else if (i == 7) {
            StrokeSettingView mBorderSettingView = mPager.findViewById(R.id.borderSettingViewId);
            if (mBorderSettingView != null && activity.getActiveSticker() instanceof TextSticker)
                mBorderSettingView.setValue(((TextSticker) activity.getActiveSticker()).getStrokeWidth());
        }
    }
}
