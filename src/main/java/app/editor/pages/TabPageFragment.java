/*
 * Builds and wires the four pages of the sticker editing pager, choosing by the page position held
 * in the fragment arguments. onCreateView makes each page's view and onViewCreated casts it back
 * by the same position, so the two switches must stay in step: 0 is the setting bar, 1 the
 * background picker, 2 the shadow controls and 3 the filter combo. The shadow and filter handlers
 * look up the active sticker each time they fire. applyTabValue pushes a newly selected sticker's
 * alpha or blur back into pages that already exist.
 */
package app.editor.pages;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.drawing.ImageSaver;
import app.drawing.ShapeGroup;
import app.editor.graphics.BitmapUtils;
import app.util.PrefsEditor;
import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.ComboFilter;
import com.cyrira.components.SelectBackgroundView;
import com.cyrira.components.StickerSettingView;
import com.cyrira.sticker.DrawableSticker;
import com.cyrira.sticker.StickerItem;

import java.util.ArrayList;

public class TabPageFragment extends Fragment {
    /**
     * Fills a SelectBackgroundView from the group file named pathname plus .xml, showing only as
     * many groups as are unlocked. The count is the larger of the stored count and the integer
     * resource of the same name, or every group on the full option; when some stay hidden, an
     * add-more entry goes at both ends. The listener receives the full list so it can preview and
     * unlock the rest.
     */
    static void setupBackgroundList(final MainActivity activity, View result, final String pathname) {
        ArrayList<ShapeGroup> all = ShapeGroup.loadShapeGroups(activity, pathname + ".xml");
        // Needs an integer resource named exactly pathname, since the lookup is by name at run
        // time.
        int originCount = activity.getResources().getInteger(activity.getResources().getIdentifier(pathname, "integer", activity.getPackageName()));

        PrefsEditor prefs = activity.getSettings();
        int loadCount = prefs.getIntOrZero(pathname);
        int count = Math.max(loadCount, originCount);
        if (activity.isFullOption()) {
            count = all.size();
        }

        ArrayList<ShapeGroup> useThis;
        // E.g. resource 20, stored 30, 45 groups: the first 30 are shown plus two add-more
        // entries, 32 in all.
        if (count < all.size()) {
            useThis = new ArrayList<>(all.subList(0, count));
            // "Add more" entry, placed both at the end and at the start of the list
            ShapeGroup more = new ShapeGroup();
            // StickerBackgroundListener recognizes this entry by this URL alone, so the two
            // strings must match.
            more.thumb = "file:///android_asset/Shape/btn_addmore.png";
            more.large = "file:///android_asset/Shape/btn_addmore.png";
            useThis.add(more);
            // The same object is added twice, and inserting at index 0 after the append shifts
            // every shown group down by one.
            useThis.add(0, more);
        } else {
            useThis = all;
        }

        ((SelectBackgroundView) result).setBackgrounds(useThis, new StickerBackgroundListener(activity, pathname, prefs, originCount, all, result));
    }

    /**
     * Syncs the controls with the given sticker when a tab is shown; positions 1 and 3 have
     * nothing to sync. Each control is found by id and skipped when null, because that page may
     * not have been created yet.
     */
    public static void applyTabValue(ViewPager viewPager, int position, final StickerItem sticker) {
        if (position == 0) {
            StickerSettingView settingView = viewPager.findViewById(R.id.stickerSettingViewId);
            if (settingView != null) settingView.setValue(sticker.getAlpha());
        } else if (position == 2) {
            SeekBarCompat seekBar = viewPager.findViewById(R.id.seekBarShadow);
            if (seekBar != null) {
                if (((MainActivity) viewPager.getContext()).getActiveSticker() instanceof StickerItem) {
                    // Inverse of the slider handler: a blur of 0.6 with max 100 gives progress 60.
                    seekBar.setProgress(Math.round(sticker.getBlurRadius() * seekBar.getMax()));
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must read the same position as onCreateView, since the view is cast to that page's type
        // below.
        int position = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(getArguments());
        final MainActivity activity = (MainActivity) getContext();
        if (position == 0) {
            StickerSettingView settingView = (StickerSettingView) view;
            settingView.setSettingHandler(new StickerEditActions(this, activity));
        } else if (position == 1) {
            // Page 1 always shows this one list, backed by its .xml file and its integer resource.
            setupBackgroundList(activity, view, "ArtScrapbook");
        } else if (position == 2) {
            SwitchCompat enableCheck = view.findViewById(R.id.switchShadow);

            final SeekBarCompat seekBar = view.findViewById(R.id.seekBarShadow);
            // The slider starts at 60% of its range; this sets only the control, not any sticker.
            seekBar.setProgress(Math.round(seekBar.getMax() * 0.6f));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar sb) {
                    // Blur is applied only when a drag ends, as progress over max in the range 0
                    // to 1; the switch is not consulted here.
                    if (!(activity.getActiveSticker() instanceof StickerItem)) return;
                    StickerItem sticker = (StickerItem) activity.getActiveSticker();

                    sticker.setBlurRadius(1f * sb.getProgress() / sb.getMax());
                    activity.getStickerView().invalidate();
                }
            });

            enableCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!(activity.getActiveSticker() instanceof StickerItem)) return;
                    StickerItem sticker = (StickerItem) activity.getActiveSticker();

                    if (isChecked) {
                        // Turning the shadow on with the slider at zero would give no blur, so the
                        // slider first moves to half its range, e.g. 50 of 100, giving a radius of
                        // 0.5.
                        if (seekBar.getProgress() == 0) {
                            seekBar.setProgress(Math.round(seekBar.getMax() * 0.5f));
                        }
                        sticker.setBlurRadius(1f * seekBar.getProgress() / seekBar.getMax());
                    } else {
                        // Turning the shadow off zeroes the blur but leaves the slider where it
                        // was, so turning it on again reuses that value.
                        sticker.setBlurRadius(0);
                    }
                    activity.getStickerView().invalidate();
                }
            });
        } else if (position == 3) {
            ComboFilter filterView = (ComboFilter) view;
            // The filter combo reads the source and current images through this handler and hands
            // back filtered bitmaps. Each call acts on the sticker active at that moment, and
            // returns null or does nothing when that is not a StickerItem.
            filterView.setHandler(new ImageSaver() {
                @Override
                public void reset() {
                    if (!(activity.getActiveSticker() instanceof StickerItem)) return;
                    StickerItem sticker = (StickerItem) activity.getActiveSticker();

                    sticker.restoreOriginal();
                    activity.getStickerView().invalidate();
                }

                @Override
                public Bitmap getOriginal() {
                    // Falls back to the current drawable when no original was kept, so the filter
                    // always has a source image; with no StickerItem active there is none.
                    if (!(activity.getActiveSticker() instanceof StickerItem)) return null;
                    DrawableSticker sticker = (StickerItem) activity.getActiveSticker();
                    Drawable origin = sticker.getOriginalDrawable();
                    if (origin == null) {
                        origin = sticker.getDrawable();
                    }

                    return BitmapUtils.drawableToBitmap(origin);
                }

                @Override
                public Bitmap getResult() {
                    if (!(activity.getActiveSticker() instanceof StickerItem)) return null;
                    StickerItem sticker = (StickerItem) activity.getActiveSticker();
                    // Returns the current, possibly already filtered, drawable, unlike
                    // getOriginal.
                    Drawable content = sticker.getDrawable();
                    return BitmapUtils.drawableToBitmap(content);
                }

                @Override
                public void saveBitmap(Bitmap bmp, String fileName) {
                    // Logged before the sticker check, so the event is recorded even when no
                    // StickerItem is active.
                    activity.logAnalyticsEvent("use_sticker", "filter", fileName);
                    if (!(activity.getActiveSticker() instanceof StickerItem)) return;
                    StickerItem sticker = (StickerItem) activity.getActiveSticker();

                    // The first filtered save, when no original drawable is kept yet, goes through
                    // applyFilterDrawable; later saves only swap the current drawable with
                    // setDrawable.
                    if (sticker.getOriginalDrawable() == null) {
                        sticker.applyFilterDrawable(new BitmapDrawable(getResources(), bmp));
                    } else {
                        sticker.setDrawable(new BitmapDrawable(getResources(), bmp));
                    }
                    activity.getStickerView().invalidate();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Position 2 inflates a layout; the others create custom views with match-parent width and
        // wrap-content height.
        int position = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(getArguments());
        View result;
        LinearLayout.LayoutParams params;
        if (position == 0) {
            result = new StickerSettingView(getContext());
            result.setId(R.id.stickerSettingViewId);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            result.setLayoutParams(params);
        } else if (position == 1) {
            result = new SelectBackgroundView(getContext());
            result.setId(R.id.shapeSettingViewId);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            result.setLayoutParams(params);
        } else if (position == 2) {
            result = inflater.inflate(R.layout.art_collage_shadow_view, container, false);
        } else if (position == 3) {
            result = new ComboFilter(getContext(), getChildFragmentManager(), R.id.userComboFilterViewPagerId);
            result.setId(R.id.frameComboFilterId);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            result.setLayoutParams(params);
        } else {
            // Positions past 3 get no view, and onViewCreated has no branch for them.
            result = null;
        }
        return result;
    }
}
