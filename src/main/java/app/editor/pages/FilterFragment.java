/*
 * Builds the four tabs of a color selection pager: plain colors, gradient images, pattern images
 * and background groups. onCreateView picks each tab's root view by position, and onViewCreated
 * fills it. The first tab is filled inline; the others use static loaders, which the "more"
 * actions call again after raising a stored unlock count. The gradient, pattern and background
 * loaders show items up to the larger of a stored count and a resource default, and can append a
 * more tile when items remain. Every selection reaches the editor through the enclosing
 * SelectColorView's handler.
 */
package app.editor.pages;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageAdapter;

import app.drawing.EditorListener;
import app.drawing.IndexBinder;
import app.drawing.ShapeGroup;

import app.util.FileUtils;
import app.util.PrefsEditor;
import app.util.ViewUtils;

import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.SelectBackgroundView;
import com.cyrira.components.SelectColorView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.Random;

public class FilterFragment extends Fragment {

    // Tab positions: 0 plain colors, 1 gradients, 2 patterns, 3 backgrounds
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The same position value chooses the root view in onCreateView, so both methods must use
        // the same tab numbering.
        int position = FragmentPagerItem.getPosition(getArguments());
        MainActivity activity = (MainActivity) getContext();
        if (position == 0) {
            // A seventh of the screen width: on a 1080-pixel-wide screen the icons are 154x154 and
            // the color swatches 77x154.
            int size = getResources().getDisplayMetrics().widthPixels / 7;
            final LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
            SelectColorView selectColorView = (SelectColorView) ViewUtils.findParentOfClass(view, SelectColorView.class);
            ArrayList<Integer> colors = ViewUtils.parseColorArray(activity, R.array.basic_color_list);
            // 9999 opens the color picker, 1000 clears the color
            colors.add(0, Integer.valueOf(9999));
            if (selectColorView != null && selectColorView.isGradientEnabled()) {
                // Inserted at index 0 after 9999, so with gradients enabled the list starts 1000,
                // 9999, then the resource colors.
                colors.add(0, Integer.valueOf(1000));
            }
            final LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(size / 2, size);
            ((RecyclerView) view).setAdapter(new ImageAdapter(colors, new IndexBinder() {
                @Override
                public View createView() {
                    return new ImageButton(FilterFragment.this.getContext());
                }

                @Override
                public void bindIndex(View itemView, final int color) {
                    ImageButton button = (ImageButton) itemView;
                    // Real colors become filled half-width swatches, while the two sentinels get
                    // icon drawables and full-size params.
                    if (color != 9999 && color != 1000) {
                        button.setBackgroundColor(color);
                        button.setLayoutParams(colorParams);
                    } else {
                        if (color == 1000) {
                            button.setBackgroundResource(R.drawable.ic_none);
                        } else {
                            button.setBackgroundResource(R.drawable.ic_colorize);
                        }
                        button.setLayoutParams(iconParams);
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            // The SelectColorView is looked up from the clicked view at click
                            // time, and without one the tap does nothing.
                            SelectColorView colorView = (SelectColorView) ViewUtils.findParentOfClass(clicked, SelectColorView.class);
                            if (colorView != null) {
                                final EditorListener selectColorHandler = colorView.getSelectColorHandler();
                                if (color == 1000) {
                                    selectColorHandler.onReset();
                                } else if (color == 9999) {
                                    ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(FilterFragment.this.getContext());
                                    builder.setTitle("Choose color");
                                    builder.setPresetColor(Color.GREEN);
                                    builder.setRenderer(ColorPickerView.WHEEL_TYPE.FLOWER);
                                    builder.setDensity(12);
                                    // The live-selection listener is empty, so dragging in the
                                    // picker changes nothing until the positive button is pressed.
                                    builder.setColorListener(new com.flask.colorpicker.OnColorSelectedListener() {
                                        @Override
                                        public void onColorSelected(int selectedColor) {
                                        }
                                    });
                                    builder.setPositiveColorButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                            // Only the confirm button applies the picked color;
                                            // the cancel listener is empty and the dialog just
                                            // closes.
                                            selectColorHandler.onColorSelected(selectedColor);
                                            // One chance in 88, since nextInt(88) returns 0 to 87.
                                            if (new Random().nextInt(88) == 2) {
                                                ((BaseActivity) FilterFragment.this.getContext()).startAdCountdownFromCallback(Boolean.FALSE);
                                            }
                                        }
                                    });
                                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    builder.build().show();
                                } else {
                                    // Any other value is the swatch's own color int.
                                    selectColorHandler.onColorSelected(color);
                                    if (new Random().nextInt(88) == 2) {
                                        ((BaseActivity) FilterFragment.this.getContext()).startAdCountdownFromCallback(Boolean.FALSE);
                                    }
                                }
                            }
                        }
                    });
                }
            }));
        } else if (position == 1) {
            loadGradients(activity, view);
        } else if (position == 2) {
            loadPatterns(activity, view);
        } else if (position == 3) {
            loadBackgrounds(activity, view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        int position = FragmentPagerItem.getPosition(getArguments());
        // Tabs 0 to 2 share one layout, whose root must be a RecyclerView because onViewCreated
        // and the loaders cast it.
        if (position == 0) {
            return inflater.inflate(R.layout.filter_view, group, false);
        }
        if (position == 1) {
            return inflater.inflate(R.layout.filter_view, group, false);
        }
        if (position == 2) {
            return inflater.inflate(R.layout.filter_view, group, false);
        }
        if (position == 3) {
            // The id is set on the root itself because loadBackgrounds finds this view with
            // findViewById on the fragment view, which also matches the view it is called on.
            RelativeLayout layout = new SelectBackgroundView(getContext());
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setId(R.id.gridBackgroundViewId);
            return layout;
        }
        // Positions outside 0 to 3 get no view.
        return null;
    }

    /**
     * Fills the gradient RecyclerView from the "gradients" asset folder, also called by
     * GradientMoreAction after the stored count changes.
     */
    static void loadGradients(MainActivity mainActivity, View view) {
        RecyclerView recyclerView = (RecyclerView) view;
        ArrayList images = FileUtils.listAssetImagesFromPath(mainActivity, "gradients", true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mainActivity.getResources().getDisplayMetrics().widthPixels / 7, mainActivity.getResources().getDisplayMetrics().widthPixels / 7);
        SelectColorView selectColorView = (SelectColorView) ViewUtils.findParentOfClass(view, SelectColorView.class);
        // The default is looked up by resource name at run time; if no integer resource has that
        // name, getIdentifier gives 0 and getInteger throws Resources.NotFoundException.
        int integer = mainActivity.getResources().getInteger(mainActivity.getResources().getIdentifier("gradient_item_init", "integer", mainActivity.getPackageName()));
        // The stored count can only widen the resource default: a default of 16 with a stored 24
        // gives 24, and with a stored 0 gives 16.
        int maxCount = Math.max(mainActivity.getSettings().getIntOrZero("gradient_item_init"), integer);
        // When no truncation happens, arrayList is the same object as images, so the none tile
        // added below goes into the binder's full list as well.
        ArrayList arrayList = images;
        // Example: 40 images, bound 16, not full option: the first sixteen images followed by the
        // more tile.
        if (!mainActivity.isFullOption() && maxCount < images.size()) {
            arrayList = new ArrayList(images.subList(0, maxCount));
            arrayList.add("file:///android_asset/Shape/btn_addmore.png");
        }
        if (selectColorView != null && selectColorView.isGradientEnabled()) {
            arrayList.add(0, "file:///android_asset/ImageFilter/Filter00.png");
        }
        // The binder gets the full image list and bound for the more offer, and the displayed list
        // for mapping a tapped path back to its case.
        recyclerView.setAdapter(new ImageAdapter(arrayList, new GradientItemBinder(mainActivity, layoutParams, view, images, maxCount, arrayList)));
    }

    static void loadPatterns(MainActivity mainActivity, View view) {
        RecyclerView recyclerView = (RecyclerView) view;
        ArrayList images = FileUtils.listAssetImagesFromPath(mainActivity, "patterns", true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mainActivity.getResources().getDisplayMetrics().widthPixels / 7, mainActivity.getResources().getDisplayMetrics().widthPixels / 7);
        // A 10-pixel left margin spaces the pattern tiles.
        layoutParams.setMargins(10, 0, 0, 0);
        SelectColorView selectColorView = (SelectColorView) ViewUtils.findParentOfClass(view, SelectColorView.class);
        // When the view allows images, only asset paths that contain "plain_pattern" are kept.
        boolean plainOnly = selectColorView != null && selectColorView.isImageEnabled();
        if (plainOnly) {
            // Walking backward means each removal leaves the lower, not-yet-visited indices in
            // place.
            for (int size = images.size() - 1; size >= 0; size--) {
                if (!((String) images.get(size)).contains("plain_pattern")) {
                    images.remove(size);
                }
            }
        }
        int maxCount;
        ArrayList arrayList;
        if (plainOnly) {
            // Same stored-or-default bound as the gradients, under the "bitmap_item_init" key.
            int integer = mainActivity.getResources().getInteger(mainActivity.getResources().getIdentifier("bitmap_item_init", "integer", mainActivity.getPackageName()));
            maxCount = Math.max(mainActivity.getSettings().getIntOrZero("bitmap_item_init"), integer);
            if (mainActivity.isFullOption() || maxCount >= images.size()) {
                arrayList = images;
            } else {
                arrayList = new ArrayList(images.subList(0, maxCount));
                arrayList.add("file:///android_asset/Shape/btn_addmore.png");
            }
        } else {
            arrayList = images;
            // Without the filter, every pattern shows and no more tile is added, so the count of 0
            // is never used as a start index.
            maxCount = 0;
        }
        if (selectColorView != null && selectColorView.isGradientEnabled()) {
            arrayList.add(0, "file:///android_asset/ImageFilter/Filter00.png");
        }
        // As with gradients, arrayList may be images itself, in which case the none tile is also
        // in the binder's list.
        recyclerView.setAdapter(new ImageAdapter(arrayList, new PatternItemBinder(mainActivity, layoutParams, view, images, maxCount)));
    }

    static void loadBackgrounds(MainActivity mainActivity, View view) {
        // Loads the background groups, then shows the first bound of them with a more tile at each
        // end and a change-photo tile. The listener gets the resource default rather than maxCount
        // and recomputes the bound on each tap.
        ArrayList shapeGroups = ShapeGroup.loadShapeGroups(mainActivity, "FreeStyleBg.xml");
        int integer = mainActivity.getResources().getInteger(mainActivity.getResources().getIdentifier("FreeStyleBg", "integer", mainActivity.getPackageName()));
        PrefsEditor settings = mainActivity.getSettings();
        // Example: resource 20 and stored 30 give 30.
        int maxCount = Math.max(settings.getIntOrZero("FreeStyleBg"), integer);
        if (mainActivity.isFullOption()) {
            // Full option shows every group, which also makes the branch below skip the more
            // tiles.
            maxCount = shapeGroups.size();
        }
        ShapeGroup shapeGroup = new ShapeGroup();
        shapeGroup.thumb = "file:///android_asset/Shape/ic_change_photo.png";
        shapeGroup.large = "file:///android_asset/Shape/ic_change_photo.png";
        ArrayList arrayList;
        if (maxCount < shapeGroups.size()) {
            arrayList = new ArrayList(shapeGroups.subList(0, maxCount));
            ShapeGroup more = new ShapeGroup();
            more.thumb = "file:///android_asset/Shape/btn_addmore.png";
            more.large = "file:///android_asset/Shape/btn_addmore.png";
            arrayList.add(more);
            // The same more object is added at the end and at the front. The change-photo group
            // then goes to index 1, giving more, change photo, the first maxCount groups, more.
            arrayList.add(0, more);
            arrayList.add(1, shapeGroup);
        } else {
            // Here the change-photo group is inserted into shapeGroups itself, which is also the
            // list the listener receives.
            shapeGroups.add(0, shapeGroup);
            arrayList = shapeGroups;
        }
        ((SelectBackgroundView) view.findViewById(R.id.gridBackgroundViewId)).setBackgrounds(arrayList, new BackgroundSelectionListener(mainActivity, settings, integer, shapeGroups, view));
    }
}
