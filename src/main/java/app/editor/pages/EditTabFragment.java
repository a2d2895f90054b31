/*
 * Builds the pages of a tabbed editing panel, chosen by the page position in the fragment
 * arguments: blur sliders (0), an aspect-ratio grid (1), shape settings (2) and stroke settings
 * (3). onCreateView creates the view for that position, and onViewCreated then wires its controls.
 * Each control finds the nearest BlurImageView ancestor at the moment it fires and writes to it,
 * or, for positions 2 and 3, to the first sticker of its StickerView. The static
 * restoreTabSettings works the other way, pushing a given BlurImageView's values into pages that
 * already exist, found by id inside the ViewPager.
 */
package app.editor.pages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.drawing.TransformControl;
import app.drawing.ValueCallback;
import app.util.ViewUtils;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.BlurImageView;
import com.cyrira.components.ShapeSettingView;
import com.cyrira.components.StrokeSettingView;
import com.cyrira.sticker.StickerItem;
import com.cyrira.sticker.StickerView;

import java.util.Arrays;
import java.util.List;

/**
 * Holds no fields, so each page is rebuilt from its argument position alone and one class serves
 * all four tabs.
 */
public class EditTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The position comes from the arguments attached by the SmartTabLayout FragmentPagerItem
        // helper; positions outside 0–3 fall through to a null view.
        int pos = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(this.getArguments());
        if (pos == 0) {
            return inflater.inflate(R.layout.blur_fortmat_action_bar, container, false);
        } else if (pos == 1) {
            return inflater.inflate(R.layout.filter_image_action_bar, container, false);
        } else if (pos == 2) {
            // Shape and stroke pages are built in code rather than inflated, and the fixed ids let
            // restoreTabSettings find them later with findViewById on the ViewPager.
            ShapeSettingView shapeSettingView = new ShapeSettingView(getActivity());
            shapeSettingView.setId(R.id.shapeSettingViewId);
            shapeSettingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return shapeSettingView;
        } else if (pos == 3) {
            StrokeSettingView strokeSettingView = new StrokeSettingView(getActivity());
            strokeSettingView.setId(R.id.strokeSettingViewId);
            strokeSettingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return strokeSettingView;
        }
        // A null view leaves the fragment without UI, and the framework then does not call
        // onViewCreated for it.
        return null;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The position is read again because no field carries it over from onCreateView.
        int pos = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(this.getArguments());
        if (pos == 0) {
            SeekBar seekBarBlur = view.findViewById(R.id.seekBarBlur);
            seekBarBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Blur is applied only when the finger lifts, not on every progress step, so
                    // the image is re-blurred once per drag. The ancestor is looked up now rather
                    // than captured, so the slider acts on whichever BlurImageView holds the page
                    // at that moment, and does nothing if none does.
                    ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                    if (parent != null) {
                        BlurImageView blurImageView = (BlurImageView) parent;
                        // The 1.0f forces float division: progress 25 of max 100 gives 0.25,
                        // whereas integer division would give 0 for anything below max.
                        blurImageView.setBlurPercent(1.0f * seekBar.getProgress() / seekBar.getMax());
                    }
                }
            });

            // The cascade and distance rows stay hidden in the layout unless the activity's extra
            // setting is exactly 6 or 14.
            if (((MainActivity) getActivity()).getExtraSetting() == 6
                    || ((MainActivity) getActivity()).getExtraSetting() == 14) {

                view.findViewById(R.id.lnCascade).setVisibility(View.VISIBLE);
                SeekBar seekBarCascade = view.findViewById(R.id.seekBarCascade);

                // Looked up once here to seed both the cascade and the distance slider before
                // their listeners are in place.
                final ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                if (parent != null) {
                    BlurImageView blurImageView = (BlurImageView) parent;
                    // The cascading number is used directly as progress; SeekBar clamps values
                    // outside its 0..max range.
                    seekBarCascade.setProgress(blurImageView.getCascadingNumber());
                }

                seekBarCascade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                        if (parent != null) {
                            BlurImageView blurImageView = (BlurImageView) parent;
                            // Progress is passed through unscaled, the inverse of the seeding
                            // above.
                            blurImageView.setCascadingNumber(seekBar.getProgress());
                        }
                    }
                });

                view.findViewById(R.id.lnDistance).setVisibility(View.VISIBLE);
                SeekBar seekBarDistance = view.findViewById(R.id.seekBarDistance);

                if (parent != null) {
                    BlurImageView blurImageView = (BlurImageView) parent;
                    // Distance is kept as a 0..1 fraction: with max 100, a distance of 0.456
                    // rounds to progress 46, whereas the blur slider below truncates.
                    seekBarDistance.setProgress(Math.round(seekBarDistance.getMax() * blurImageView.getCascadingDistance()));
                }

                seekBarDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                        if (parent != null) {
                            BlurImageView blurImageView = (BlurImageView) parent;
                            // Same float division as the blur slider: progress 46 of 100 stores
                            // 0.46.
                            blurImageView.setCascadingDistance(1.0f * seekBar.getProgress() / seekBar.getMax());
                        }
                    }
                });


            }

            // Seeding after the listener is set writes nothing back to the image, because
            // setProgress from code does not fire onStopTrackingTouch.
            ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
            if (parent != null) {
                BlurImageView blurImageView = (BlurImageView) parent;
                // The cast truncates: a blur of 0.257 with max 100 shows as progress 25.
                seekBarBlur.setProgress((int) (seekBarBlur.getMax() * blurImageView.getBlurPercent()));
            }


        } else if (pos == 1) {
            // Drawables and labels are parallel lists, where index i pairs a thumbnail with its
            // label, so both must keep the same length (14) and order.
            List<Integer> values = Arrays.asList(R.drawable.ic_none,
                    R.drawable.thumb_photogrid_background_1_1,
                    R.drawable.thumb_photogrid_background_1_2,
                    R.drawable.thumb_photogrid_background_2_1,
                    R.drawable.thumb_photogrid_background_2_3,
                    R.drawable.thumb_photogrid_background_3_2,
                    R.drawable.thumb_photogrid_background_4_5,
                    R.drawable.thumb_photogrid_background_5_4,
                    R.drawable.thumb_photogrid_background_3_4,
                    R.drawable.thumb_photogrid_background_4_3,
                    R.drawable.thumb_photogrid_background_9_16,
                    R.drawable.thumb_photogrid_background_16_9,
                    R.drawable.thumb_photogrid_background_9_21,
                    R.drawable.thumb_photogrid_background_21_9);
            // The labels double as data: the click handler parses them back into a width and
            // height, so any new entry must be "Origin" or two integers joined by a colon.
            List<String> textList = Arrays.asList("Origin", "1:1", "1:2", "2:1",
                    "2:3", "3:2", "4:5", "5:4", "3:4",
                    "4:3", "9:16", "16:9", "9:21",
                    "21:9");
            ViewGroup layout = view.findViewById(R.id.filterLinear);
            layout.setBackgroundColor(Color.TRANSPARENT);
            // The cell side fits eight cells across the screen after 35 px of gaps: on a 1080 px
            // wide display, (1080 - 35) / 8 = 130 px by integer division.
            int dimensions = (getResources().getDisplayMetrics().widthPixels - ((7 * 5))) / 8;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimensions, dimensions);
            // One params object is shared by every cell: a 5 px left margin and a 5 px bottom
            // margin.
            params.setMargins(5, 0, 0, 5);
            // The inflater passed to onCreateView is not in scope here, so one is fetched from the
            // activity.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < values.size(); i++) {
                View buttonLayout = inflater.inflate(R.layout.grid_layout_item, layout, false);
                buttonLayout.setLayoutParams(params);
                final ImageView imageView = buttonLayout.findViewById(R.id.button_image_id);
                // Glide loads the drawable by resource id, fitted to the cell, without its memory
                // cache, and shows a spinner until the image arrives.
                com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(this).load(values.get(i));
                request.apply(new com.bumptech.glide.request.RequestOptions().fitCenter().skipMemoryCache(true).placeholder(R.drawable.loading_spinner));
                request.into(imageView);
                TextView textView = buttonLayout.findViewById(R.id.button_text_id);
                textView.setIncludeFontPadding(false);
                textView.setPadding(0, 0, 0, 0);
                textView.setText(textList.get(i));
                layout.addView(buttonLayout);
                buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView textView = v.findViewById(R.id.button_text_id);
                        // The label is read back from the clicked cell instead of capturing i, so
                        // the listener keeps no per-index state.
                        String str = textView.getText().toString();
                        // "Origin" passes 0:0, other labels are "w:h" ratios
                        int w = 0, h = 0;
                        if (!str.equals("Origin")) {
                            // Example: "16:9" splits into "16" and "9", giving w = 16 and h = 9
                            // for applyRatio.
                            String[] ss = str.split(":", -1);
                            w = Integer.parseInt(ss[0]);
                            h = Integer.parseInt(ss[1]);
                        }
                        ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                        if (parent == null) {
                            return;
                        }
                        BlurImageView blurImageView = (BlurImageView) parent;
                        blurImageView.applyRatio(w, h, true);
                    }
                });
            }
        } else if (pos == 2) {
            // The cast holds because onCreateView built a ShapeSettingView for this position.
            ShapeSettingView settingView = (ShapeSettingView) view;
            // Every callback takes the same path: nearest BlurImageView ancestor, its StickerView,
            // then sticker 0 cast to StickerItem. Setters redraw the StickerView after changing
            // the item, and getters return 0 when either the ancestor or the sticker is missing.
            settingView.setHandler(new TransformControl() {
                @Override
                public void setLineStyle(int mode) {
                    ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView blurImageView = (BlurImageView) parent;
                    StickerView stickerView = blurImageView.getStickerView();
                    // Only the sticker at index 0 is edited; any other stickers in the StickerView
                    // are left untouched.
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        stickerItem.setLineStyle(mode);
                        // invalidate schedules a redraw of the StickerView so the changed style
                        // appears at once.
                        stickerView.invalidate();
                    }
                }

                @Override
                public float getHeightRatio() {
                    ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                    if (parent == null) {
                        // 0 doubles as the answer when there is nothing to edit, so a caller
                        // cannot tell it apart from a real zero.
                        return 0;
                    }
                    BlurImageView blurImageView = (BlurImageView) parent;
                    StickerView stickerView = blurImageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        return stickerItem.getHeightRatio();
                    }
                    return 0;
                }

                @Override
                public float getRatio() {
                    ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                    if (parent == null) {
                        return 0;
                    }
                    BlurImageView blurImageView = (BlurImageView) parent;
                    StickerView stickerView = blurImageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        return stickerItem.getRatio();
                    }
                    return 0;
                }

                @Override
                public float getWidthRatio() {
                    ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                    if (parent == null) {
                        return 0;
                    }
                    BlurImageView blurImageView = (BlurImageView) parent;
                    StickerView stickerView = blurImageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        return stickerItem.getWidthRatio();
                    }
                    return 0;
                }

                @Override
                public float getCornerRadius() {
                    ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                    if (parent == null) {
                        return 0;
                    }
                    BlurImageView blurImageView = (BlurImageView) parent;
                    StickerView stickerView = blurImageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        return stickerItem.getCornerRadius();
                    }
                    return 0;
                }

                @Override
                public void setRatio(float scale) {
                    ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView blurImageView = (BlurImageView) parent;
                    StickerView stickerView = blurImageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        // maps 0..1 onto 0.1..1
                        stickerItem.setRatio(0.1f + 0.9f * scale);
                        stickerView.invalidate();
                    }
                }

                @Override
                public void setSizeRatios(float x, float y) {
                    ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView blurImageView = (BlurImageView) parent;
                    StickerView stickerView = blurImageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        stickerItem.setSizeRatios(-0.9f + 0.9f * x, 0.1f + 0.9f * y);
                        stickerView.invalidate();
                    }
                }

                @Override
                public void setCornerRadius(float angle) {
                    ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView blurImageView = (BlurImageView) parent;
                    StickerView stickerView = blurImageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        // The value is stored as given, unlike setRatio, which rescales its input.
                        stickerItem.setCornerRadius(angle);
                        stickerView.invalidate();
                    }
                }

                @Override
                public void setShape(int steps) {
                    ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView blurImageView = (BlurImageView) parent;
                    StickerView stickerView = blurImageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        // steps is stored as given; restoreTabSettings reads it back through
                        // getShape.
                        stickerItem.setShape(steps);
                        stickerView.invalidate();
                    }
                }
            });
        } else if (pos == 3) {
            // The cast holds because this position built a StrokeSettingView.
            StrokeSettingView settingView = (StrokeSettingView) view;
            // Uses the same lookup path as the shape handler: each stroke callback edits sticker 0
            // and then redraws.
            settingView.setHandler(new ValueCallback() {
                @Override
                public void onScaleChanged(float scale) {
                    ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView blurImageView = (BlurImageView) parent;
                    StickerView stickerView = blurImageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        // scale is stored directly as the stroke width, the same value read back
                        // into the slider below.
                        stickerItem.setStrokeWidth(scale);
                        stickerView.invalidate();
                    }
                }

                @Override
                public void onColorSelected(int color) {
                    ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView blurImageView = (BlurImageView) parent;
                    StickerView stickerView = blurImageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        stickerItem.setStrokeColor(color);
                        stickerView.invalidate();
                    }
                }

                @Override
                public void onVisibilityChanged(boolean visible) {
                    ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView blurImageView = (BlurImageView) parent;
                    StickerView stickerView = blurImageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        stickerItem.setStrokeWidth(0);
                        stickerView.invalidate();
                    }
                }

                @Override
                public void onSelected(int pos) {
                    ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
                    if (parent == null) {
                        return;
                    }
                    BlurImageView blurImageView = (BlurImageView) parent;
                    StickerView stickerView = blurImageView.getStickerView();
                    StickerItem stickerItem = (StickerItem) stickerView.getSticker(0);
                    if (stickerItem != null) {
                        // The selected index becomes the dash style with no mapping.
                        stickerItem.setDashStyle(pos);
                        stickerView.invalidate();
                    }
                }
            });
            // After wiring, the slider is seeded from the current stroke width; with no image
            // ancestor or no sticker it keeps its default.
            ViewParent parent = ViewUtils.findParentOfClass(view, BlurImageView.class);
            if (parent != null) {
                BlurImageView blurImageView = (BlurImageView) parent;
                StickerItem item = (StickerItem) blurImageView.getStickerView().getSticker(0);
                if (item != null) {
                    settingView.setValue(item.getStrokeWidth());
                }
            }
        }
    }


    /**
     * editType uses the same numbers as the page positions. A page not yet created is skipped
     * because findViewById returns null, and type 1 or any other value restores nothing.
     */
    public static void restoreTabSettings(ViewPager viewPager, int editType, BlurImageView imageView) {
        if (editType == 0) {
            SeekBar seekBarBlur = viewPager.findViewById(R.id.seekBarBlur);
            if (seekBarBlur != null) {
                // Uses the same truncating mapping as onViewCreated, so both paths show the same
                // progress.
                seekBarBlur.setProgress((int) (seekBarBlur.getMax() * imageView.getBlurPercent()));
            }
        } else if (editType == 2) {
            ShapeSettingView shapeSettingView = viewPager.findViewById(R.id.shapeSettingViewId);
            if (shapeSettingView != null) {
                StickerItem item = (StickerItem) imageView.getStickerView().getSticker(0);
                if (item != null) {
                    // Only the shape and line style are pushed into the page here.
                    shapeSettingView.applyState(item.getShape(), item.getLineStyle());
                }
            }
        } else if (editType == 3) {
            StrokeSettingView strokeSettingView = viewPager.findViewById(R.id.strokeSettingViewId);
            if (strokeSettingView != null) {
                StickerItem item = (StickerItem) imageView.getStickerView().getSticker(0);
                if (item != null) {
                    strokeSettingView.setValue(item.getStrokeWidth());
                }
            }
        }
    }

}
