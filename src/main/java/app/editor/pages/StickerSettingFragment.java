/*
 * Builds four setting pages for the active sticker: frame, filter, shadow and shape, chosen by the
 * pager position in the fragment's arguments. onCreateView creates each page view in code.
 * onViewCreated gives the filter, shadow and shape views a handler that reads or writes the
 * activity's active sticker and redraws the sticker view. Each handler method first checks that
 * the active sticker is a Sticker; if not, it does nothing or returns null or 0. applyPageSettings
 * refreshes the frame, shadow and shape pages from a given sticker when they are shown.
 */
package app.editor.pages;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.drawing.ImageSaver;
import app.drawing.SliderListener;
import app.drawing.TransformControl;

import app.editor.graphics.BitmapUtils;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.ComboFilter;
import com.cyrira.components.FrameSettingView;
import com.cyrira.components.ShadowSettingView;
import com.cyrira.components.ShapeSettingView;
import com.cyrira.sticker.Sticker;

public class StickerSettingFragment extends Fragment {
    /**
     * Views are found by the ids set in onCreateView. A page the pager has not created yet yields
     * null and is skipped. Position 1, the filter page, has no refresh here.
     */
    public static void applyPageSettings(ViewPager pager, int position, Sticker sticker){
        if(position == 0) {
            FrameSettingView view = pager.findViewById(R.id.stickerSettingViewId);
            if(view != null){
                view.updateVisibility();
            }
        } else if(position == 2){
            ShadowSettingView view = pager.findViewById(R.id.shadowSettingViewId);
            if(view != null){
                view.setValue(sticker.getShadowAlpha());
            }
        } else if(position == 3){
            ShapeSettingView view = pager.findViewById(R.id.shapeSettingViewId);
            if(view != null){
                view.applyState(sticker.getCellShape(), sticker.getCellLineStyle());
            }
        }
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position= com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(getArguments());
        MainActivity activity=(MainActivity) getContext();
        if (position==1){
            // The page root here is the ComboFilter built in onCreateView, so the cast holds.
            ComboFilter mComboFilter= (ComboFilter) view;
            mComboFilter.setHandler(new ImageSaver() {
                @Override
                public void reset() {
                    // The active sticker is read on every call rather than captured once, so each
                    // handler acts on whichever sticker is selected when the user acts.
                    if(!(activity.getActiveSticker() instanceof Sticker)) return ;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    sticker.resetFilter();
                    activity.getStickerView().invalidate();
                }

                @Override
                public Bitmap getOriginal(){
                    // With no Sticker active there is no image to filter.
                    if(!(activity.getActiveSticker() instanceof Sticker)) return null;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    // The filtered image is preferred. A sticker with no filter yet falls back to
                    // its source drawable.
                    Drawable filterDrawable = sticker.getFilterDrawable();
                    if(filterDrawable == null){
                        filterDrawable = sticker.getSourceDrawable();
                    }
                    return BitmapUtils.drawableToBitmap(filterDrawable);
                }

                @Override
                public Bitmap getResult() {
                    if(!(activity.getActiveSticker() instanceof Sticker)) return null;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    // Built from the source drawable, whether or not a filter has been applied.
                    return BitmapUtils.drawableToBitmap(sticker.getSourceDrawable());
                }

                @Override
                public void saveBitmap(Bitmap bitmap, String str) {
                    if(!(activity.getActiveSticker() instanceof Sticker)) return ;

                    // The filter name passed in as str becomes the analytics label.
                    activity.logAnalyticsEvent("use_sticker", "filter", str);

                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    // The first filter sets the filter drawable; later filters replace the
                    // existing one.
                    if(sticker.getFilterDrawable() == null) {
                        sticker.setFilterDrawable(new BitmapDrawable(getResources(), bitmap));
                    } else {
                        sticker.replaceFilterDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    activity.getStickerView().invalidate();
                }
            });
        } else if(position == 2){
            ShadowSettingView shadowView = (ShadowSettingView) view;
            // The shadow slider starts at 10 until applyPageSettings pushes in the sticker's own
            // alpha.
            shadowView.setInitValue(10);
            shadowView.setHandler(new SliderListener(){
                // Slider values are written to the shadow alpha without scaling.
                public void onValueChanged(float val){
                    if(!(activity.getActiveSticker() instanceof Sticker)) return ;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    sticker.setShadowAlpha(val);
                    activity.getStickerView().invalidate();
                }
                public void onColorSelected(int color){
                    if(!(activity.getActiveSticker() instanceof Sticker)) return ;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    sticker.setShadowColor(color);
                    activity.getStickerView().invalidate();
                }

                public void onEnabledChanged(boolean flag){
                    if(!(activity.getActiveSticker() instanceof Sticker)) return ;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    sticker.setShadowAlpha(0);
                    activity.getStickerView().invalidate();
                }
            });
        } else if(position == 3){
            ShapeSettingView shapeView = (ShapeSettingView) view;
            shapeView.setHandler(new TransformControl() {
                @Override
                public void setLineStyle(int i) {
                    if(!(activity.getActiveSticker() instanceof Sticker)) return ;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    sticker.setCellLineStyle(i);
                    activity.getStickerView().invalidate();
                }

                @Override
                public float getHeightRatio() {
                    // These getters answer 0 when no Sticker is active, so the shape controls get
                    // a number in every case.
                    if(!(activity.getActiveSticker() instanceof Sticker)) return 0;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    return sticker.getCellHeightRatio();
                }

                @Override
                public float getWidthRatio() {
                    if(!(activity.getActiveSticker() instanceof Sticker)) return 0;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    return sticker.getCellWidthRatio();
                }

                @Override
                public float getRatio() {
                    if(!(activity.getActiveSticker() instanceof Sticker)) return 0;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    return sticker.getCellRatio();
                }

                @Override
                public void setRatio(float val) {
                    if(!(activity.getActiveSticker() instanceof Sticker)) return ;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    // Maps a control value into the range 0.1 to 1.0: 0 gives 0.1, 0.5 gives 0.55
                    // and 1 gives 1.0. The cell ratio therefore never drops below 0.1 for inputs
                    // of 0 or more.
                    sticker.setCellRatio((1-0.1f) * val + 0.1f);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void setSizeRatios(float left, float top) {
                    if(!(activity.getActiveSticker() instanceof Sticker)) return ;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    // The top value goes through the same 0.1 to 1.0 mapping as setRatio.
                    sticker.setCellSizeRatios((1-0.1f) * left - 0.9f, (1-0.1f) * top + 0.1f);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void setCornerRadius(float val) {
                    if(!(activity.getActiveSticker() instanceof Sticker)) return ;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    sticker.setCellCornerRadius(val);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void setShape(int steps) {
                    if(!(activity.getActiveSticker() instanceof Sticker)) return ;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    sticker.setCellShape(steps);
                    activity.getStickerView().invalidate();
                }


                @Override
                public float getCornerRadius() {
                    if(!(activity.getActiveSticker() instanceof Sticker)) return 0;
                    Sticker sticker = (Sticker) activity.getActiveSticker();
                    return sticker.getCellCornerRadius();
                }
            });
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int position = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(getArguments());
        if(position == 0){
            FrameSettingView imageBackgroundView = new FrameSettingView(getContext());
            // applyPageSettings looks up this id to refresh the frame page.
            imageBackgroundView.setId(R.id.stickerSettingViewId);
            imageBackgroundView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            return imageBackgroundView;
        } else if(position == 1){
            // The filter view gets this fragment's child fragment manager and its own pager id, so
            // its inner pages belong to this fragment.
            ComboFilter comboFilter = new ComboFilter(getContext(), getChildFragmentManager(), R.id.frameComboFilterViewPagerId);
            comboFilter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            return comboFilter;

        } else if(position == 2){
            ShadowSettingView shadowSettingView = new ShadowSettingView(getContext());
            shadowSettingView.setId(R.id.shadowSettingViewId);
            shadowSettingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            return shadowSettingView;
        } else if(position == 3){
            ShapeSettingView shapeSettingView = new ShapeSettingView(getContext());
            shapeSettingView.setId(R.id.shapeSettingViewId);
            shapeSettingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            return shapeSettingView;
        }
        // Other positions have no view, and a null view means the fragment never calls
        // onViewCreated for them.
        return null;
    }
}
