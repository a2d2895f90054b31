package app.editor.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.drawing.SliderListener;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.SelectBackgroundView;
import com.cyrira.components.ShadowSettingView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

/**
 * The art grid toolbar (styles 8 and 9): page 0 lists the collage layouts, page 1 sets the shadow
 * of the collage mask.
 */
public class ShadowSettingFragment extends Fragment {
    /**
     * Page 0 reloads the layout list for the current clip count; page 1 shows the sticker view's
     * mask shadow. A page not created yet is skipped.
     */
    public static void refreshPage(ViewPager pager, int position) {
        // The pager's context must be MainActivity; any other throws ClassCastException.
        MainActivity activity = (MainActivity) pager.getContext();
        if (position == 0) {
            activity.refreshGridBackground();
        } else if (position == 1) {
            ShadowSettingView view = pager.findViewById(R.id.shadowSettingViewId);
            if (view != null) {
                view.setValue(activity.getStickerView().getPaintMaskShadowPercent());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page index picks the view here and the wiring in onViewCreated; both must agree.
        int position = FragmentPagerItem.getPosition(getArguments());
        if (position == 0) {
            // refreshGridBackground finds the list by this id inside the toolbar's pager.
            SelectBackgroundView backgroundView = new SelectBackgroundView(getContext());
            backgroundView.setId(R.id.gridBackgroundViewId);
            backgroundView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return backgroundView;
        } else if (position == 1) {
            ShadowSettingView shadowSettingView = new ShadowSettingView(getContext());
            shadowSettingView.setId(R.id.shadowSettingViewId);
            shadowSettingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return shadowSettingView;
        }
        // For other positions no view is made, and onViewCreated is then not called.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position = FragmentPagerItem.getPosition(getArguments());
        final MainActivity activity = (MainActivity) getContext();
        if (position == 0) {
            // Same refresh as refreshPage(pager, 0), run when the list page is first built.
            activity.refreshGridBackground();
        } else if (position == 1) {
            // onCreateView made a ShadowSettingView for page 1, so this cast holds.
            ShadowSettingView shadowView = (ShadowSettingView) view;
            shadowView.setHandler(new SliderListener() {
                @Override
                public void onValueChanged(float value) {
                    activity.getStickerView().setPaintMaskShadow(value);
                    // Redraws so the new shadow shows at once.
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onColorSelected(int color) {
                    // The mask shadow is drawn in black; the sticker view takes no colour for it.
                }

                @Override
                public void onEnabledChanged(boolean enabled) {
                    // Turning the switch either way sets the shadow to 0; the next slider move
                    // sets it again.
                    activity.getStickerView().setPaintMaskShadow(0);
                    activity.getStickerView().invalidate();
                }
            });
        }
    }
}
