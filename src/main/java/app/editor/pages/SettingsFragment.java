/*
 * Builds one sticker settings page for each pager position. onCreateView reads the position from
 * the fragment arguments and creates the matching view, and onViewCreated reads it again and
 * attaches a handler of the matching type. The handlers for positions 1 to 5 change the activity's
 * active sticker only when it is a StickerItem, then invalidate the sticker view so it redraws;
 * position 0 passes its actions to StickerEditHandler. The static applySettingValue works the
 * other way, writing a sticker's current values into pages that already exist, which it finds in
 * the pager by view id.
 */
package app.editor.pages;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.drawing.ImageSaver;
import app.drawing.NinePatchCallback;
import app.drawing.SliderListener;
import app.drawing.TransformControl;
import app.drawing.ValueCallback;

import app.editor.graphics.BitmapUtils;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.ComboFilter;
import com.cyrira.components.FrameBorderView;
import com.cyrira.components.ShadowSettingView;
import com.cyrira.components.ShapeSettingView;
import com.cyrira.components.StickerSettingView;
import com.cyrira.components.StrokeSettingView;
import com.cyrira.sticker.StickerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The position comes from the arguments that FragmentPagerItem attached. onViewCreated
        // reads the same value, so its cast matches the view built here.
        int position = FragmentPagerItem.getPosition(getArguments());
        if (position == 0){
            final StickerSettingView view = new StickerSettingView(getActivity());
            // applySettingValue looks up this id in the pager to reach the page later.
            view.setId(R.id.stickerSettingViewId);
            // Every page takes the full width and the height of its content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            // The view itself is returned as the page root, without inflating a layout.
            return view;
        }
        else if (position == 1){
            final ShapeSettingView view = new ShapeSettingView(getActivity());
            view.setId(R.id.shapeSettingViewId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return view;
        }
        else if (position == 2){
            final StrokeSettingView view = new StrokeSettingView(getActivity());
            view.setId(R.id.strokeSettingViewId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return view;
        }
        else if (position == 5){
            // Position 5 is the shadow page. Each branch tests a single value, so the order of the
            // branches does not change which page is built.
            final ShadowSettingView view = new ShadowSettingView(getActivity());
            view.setId(R.id.shadowSettingViewId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return view;
        }
        else if (position == 3){
            // ComboFilter gets the child fragment manager and its own view id. Fragments added
            // through the child manager are nested in this fragment and follow its lifecycle.
            final ComboFilter comboFilter = new ComboFilter(getActivity(),
                    getChildFragmentManager(), R.id.userComboFilterViewPagerId);
            // Unlike the other ids, applySettingValue never looks this one up.
            comboFilter.setId(R.id.frameComboFilterId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            comboFilter.setLayoutParams(params);
            return comboFilter;
        }
        else if (position == 4){
            final FrameBorderView view = new FrameBorderView(getActivity());
            // applySettingValue does not refresh the frame page either.
            view.setId(R.id.frameBorderViewId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return view;
        }
        // Any other position gets no view, and the framework then does not call onViewCreated for
        // that page.
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position = FragmentPagerItem.getPosition(getArguments());
        // The host is cast to MainActivity. The handlers keep this reference and look up the
        // active sticker on each call, so they act on whichever sticker is active at that moment.
        final MainActivity activity = (MainActivity) getActivity();
        if (position == 0){
            // This cast holds because onCreateView built a StickerSettingView for position 0.
            final StickerSettingView stickerSettingView = (StickerSettingView) view;
            // The toolbar actions of position 0 go to a new StickerEditHandler bound to the
            // activity.
            stickerSettingView.setSettingHandler(new StickerEditHandler(this, activity));
        }
        else if (position == 1){
            final ShapeSettingView shapeSettingView = (ShapeSettingView) view;
            // Each getter returns 0 when no StickerItem is active, so the shape view then reads
            // zero for every value.
            shapeSettingView.setHandler(new TransformControl() {
                @Override
                public float getRatio() {
                    // instanceof is also false for null, so having no active sticker falls under
                    // the same check.
                    if(activity.getActiveSticker() instanceof StickerItem){
                        final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                        return stickerItem.getRatio();
                    }
                    return 0;
                }

                @Override
                public float getCornerRadius() {
                    if(activity.getActiveSticker() instanceof StickerItem){
                        final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                        return stickerItem.getCornerRadius();
                    }
                    return 0;
                }

                @Override
                public float getHeightRatio() {
                    if(activity.getActiveSticker() instanceof StickerItem){
                        final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                        return stickerItem.getHeightRatio();
                    }
                    return 0;
                }

                @Override
                public float getWidthRatio() {
                    if(activity.getActiveSticker() instanceof StickerItem){
                        final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                        return stickerItem.getWidthRatio();
                    }
                    return 0;
                }

                @Override
                public void setShape(int value) {
                    if(activity.getActiveSticker() instanceof StickerItem){
                        final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                        stickerItem.setShape(value);
                        // Each setter redraws the sticker view right after the change, so the new
                        // state appears on the next draw.
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void setRatio(float value) {
                    if(activity.getActiveSticker() instanceof StickerItem){
                        final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                        // slider 0..1 is mapped to a scale of 0.1..1
                        stickerItem.setRatio(value * 0.9f + 0.1f);
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void setCornerRadius(float value) {
                    if(activity.getActiveSticker() instanceof StickerItem){
                        final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                        // The corner radius is passed on as it comes, unlike the ratio, which is
                        // rescaled.
                        stickerItem.setCornerRadius(value);
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void setLineStyle(int mode) {
                    if(activity.getActiveSticker() instanceof StickerItem){
                        final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                        stickerItem.setLineStyle(mode);
                        activity.getStickerView().invalidate();
                    }
                }

                @Override
                public void setSizeRatios(float x, float y) {
                    if(activity.getActiveSticker() instanceof StickerItem){
                        final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                        // x maps 0..1 to -0.9..0 and y maps 0..1 to 0.1..1. For example, x = 0.5
                        // and y = 0.5 become -0.45 and 0.55.
                        stickerItem.setSizeRatios(-0.9f + x * 0.9f, 0.1f + y * 0.9f);
                        activity.getStickerView().invalidate();
                    }
                }
            });
        }
        else if (position == 2){
            final StrokeSettingView strokeSettingView = (StrokeSettingView) view;
            // Stroke changes go to the active StickerItem. When there is none, each callback
            // returns at once.
            strokeSettingView.setHandler(new ValueCallback() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    if(!(activity.getActiveSticker() instanceof StickerItem)) return;
                    final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                    stickerItem.setStrokeWidth(0);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onScaleChanged(float scale) {
                    if(!(activity.getActiveSticker() instanceof StickerItem)) return;
                    final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                    // The scale is used as the stroke width exactly as it comes, with no range
                    // mapping.
                    stickerItem.setStrokeWidth((scale));
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onColorSelected(int color) {
                    if(!(activity.getActiveSticker() instanceof StickerItem)) return;
                    final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                    stickerItem.setStrokeColor(color);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onSelected(int index) {
                    if(!(activity.getActiveSticker() instanceof StickerItem)) return;
                    final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                    // The chosen list index is used directly as the dash style.
                    stickerItem.setDashStyle(index);
                    activity.getStickerView().invalidate();
                }
            });
        }
        else if (position == 5){
            final ShadowSettingView shadowSettingView = (ShadowSettingView) view;
            shadowSettingView.setHandler(new SliderListener() {
                @Override
                public void onEnabledChanged(boolean enabled) {
                    if(!(activity.getActiveSticker() instanceof StickerItem)) return;
                    final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                    stickerItem.setShadowRadius((0));
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onValueChanged(float value) {
                    if(!(activity.getActiveSticker() instanceof StickerItem)) return;
                    final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                    stickerItem.setShadowRadius(value);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onColorSelected(int color) {
                    if(!(activity.getActiveSticker() instanceof StickerItem)) return;
                    final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                    stickerItem.setFillColor(color);
                    activity.getStickerView().invalidate();
                }
            });
        }
        else if (position == 3){
            // The filter page is cast to ComboFilter and given an ImageSaver that writes its
            // results back into the active sticker.
            final ComboFilter comboFilter = (ComboFilter) view;
            comboFilter.setHandler(new ImageSaver() {
                @Override
                public void saveBitmap(@NonNull Bitmap resultBmp, @NonNull String filter) {
                    // The filter name is logged before the sticker check, so the event is recorded
                    // even when no StickerItem is active.
                    activity.logAnalyticsEvent("use_sticker","filter", filter);
                    if(!(activity.getActiveSticker() instanceof StickerItem)) return;
                    final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                    // A sticker with no drawable yet takes setDrawable; otherwise the filtered
                    // image is shown and the first filter keeps the unfiltered one for reset.
                    if(stickerItem.getDrawable() == null){
                        stickerItem.setDrawable(new BitmapDrawable(getResources(), resultBmp));
                    }
                    else {
                        stickerItem.applyFilterDrawable(new BitmapDrawable(getResources(), resultBmp));
                    }
                    // Both branches end here, so the sticker view is redrawn whichever setter was
                    // used.
                    activity.getStickerView().invalidate();
                }

                @Nullable
                @Override
                public Bitmap getResult() {
                    // Prefers the kept unfiltered drawable, so a new filter is computed from the
                    // image as it was before any filter. When there is none, the current drawable
                    // is used.
                    if(!(activity.getActiveSticker() instanceof StickerItem)) return null;
                    final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                    return BitmapUtils.drawableToBitmap(stickerItem.getOriginalDrawable() == null ? stickerItem.getDrawable() : stickerItem.getOriginalDrawable());
                }

                @Nullable
                @Override
                public Bitmap getOriginal() {
                    // Returns null when no StickerItem is active, as the @Nullable annotation
                    // allows.
                    if(!(activity.getActiveSticker() instanceof StickerItem)) return null;
                    final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                    // This reverses the preference of getResult. The current, possibly filtered
                    // drawable comes first, and the unfiltered one is the fallback.
                    Drawable drawable = stickerItem.getDrawable();
                    return BitmapUtils.drawableToBitmap(drawable == null ? stickerItem.getOriginalDrawable() :
                            drawable);
                }

                @Override
                public void reset() {
                    if(!(activity.getActiveSticker() instanceof StickerItem)) return;
                    final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                    // Reset goes through restoreOriginal and then redraws.
                    stickerItem.restoreOriginal();
                    activity.getStickerView().invalidate();
                }
            });
        }
        else if (position == 4){
            final FrameBorderView borderSettingView = (FrameBorderView) view;
            // Frame page: each callback acts only on the active StickerItem.
            borderSettingView.setHandler(new NinePatchCallback() {
                @Override
                public void applyNinePatch(@NonNull NinePatchDrawable drawable) {
                    if(!(activity.getActiveSticker() instanceof StickerItem)) return;
                    final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                    // The chosen nine-patch becomes the sticker's frame.
                    stickerItem.setFrame(drawable);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void reset() {
                    if(!(activity.getActiveSticker() instanceof StickerItem)) return;
                    final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
                    // Reset removes the frame by setting it to null.
                    stickerItem.setFrame(null);
                    activity.getStickerView().invalidate();
                }
            });
        }
    }

    /**
     * The method is static, so it needs only the pager. Each view is found by the id given in
     * onCreateView. findViewById returns null when that page's view is not in the pager's
     * hierarchy, and the null checks skip that case. Positions 3 and 4 have no branch, so those
     * pages receive nothing.
     */
    public static void applySettingValue(ViewPager viewPager, int position, StickerItem item){
        if (position == 0){
            final StickerSettingView stickerSettingView = viewPager.findViewById(R.id.stickerSettingViewId);
            if(stickerSettingView != null){
                // The sticker's alpha becomes the page's value.
                stickerSettingView.setValue(item.getAlpha());
            }
        }
        else if (position == 1){
            final ShapeSettingView shapeSettingView = viewPager.findViewById(R.id.shapeSettingViewId);
            if(shapeSettingView != null){
                // Only the shape and line style are written; the ratio, corner radius and size
                // ratios are not.
                shapeSettingView.applyState(item.getShape(), item.getLineStyle());
            }
        }
        else if (position == 2){
            final StrokeSettingView strokeSettingView = viewPager.findViewById(R.id.strokeSettingViewId);
            if(strokeSettingView != null){
                // The stroke width becomes the page's value.
                strokeSettingView.setValue(item.getStrokeWidth());
            }
        }
        else if (position == 5){
            final ShadowSettingView shadowSettingView = viewPager.findViewById(R.id.shadowSettingViewId);
            if(shadowSettingView != null){
                // The shadow radius becomes the page's value.
                shadowSettingView.setValue(item.getShadowRadius());
            }
        }
    }
}
