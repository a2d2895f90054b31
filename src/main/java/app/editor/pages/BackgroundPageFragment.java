/*
 * Fills a background picker page with the unlocked part of a named background set. Each page finds
 * its set name in a list kept as the tag of its parent ViewPager, picked by tab position.
 * showBackgrounds then loads the set, works out how many entries are unlocked, and hands them,
 * together with a BackgroundSelectCallback, to the SelectBackgroundView built in onCreateView.
 * BackgroundMoreCallback calls the same method again after it raises the stored count, which
 * rebuilds the page.
 */
package app.editor.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.drawing.ShapeGroup;
import app.util.PrefsEditor;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.components.SelectBackgroundView;

import java.util.ArrayList;
import java.util.List;

public class BackgroundPageFragment extends Fragment {
    static void showBackgrounds(final MainActivity activity,
                                final View backgroundView, final String name) {
        ArrayList<ShapeGroup> listBgs = ShapeGroup.loadShapeGroups(activity, name + ".xml");
        // Reads an integer resource named after the set; it serves as the base number of unlocked
        // entries.
        int resId = activity.getResources().getInteger(
                activity.getResources().getIdentifier(name, "integer",
                        activity.getPackageName()));

        PrefsEditor settings = activity.getSettings();
        int numOfItems = settings.getIntOrZero(name);
        // The stored count never lowers that base. With 10 in resources and 0 stored, 10 entries
        // show, so a set of 30 gets 12 entries once the two sentinels are added.
        numOfItems = Math.max(numOfItems, resId);
        // Full-option users get the entire set, so the size check below fails and no sentinel is
        // added.
        if (activity.isFullOption()) numOfItems = listBgs.size();
        ArrayList<ShapeGroup> subList = listBgs;
        if (numOfItems < subList.size()) {
            // Not all backgrounds are unlocked: show a "more" entry at both ends
            subList = new ArrayList<>(listBgs.subList(0, numOfItems));
            ShapeGroup group = new ShapeGroup();
            group.thumb = "file:///android_asset/Shape/btn_addmore.png";
            group.large = "file:///android_asset/Shape/btn_addmore.png";
            subList.add(group);
            subList.add(0, group);
        }

        ((SelectBackgroundView) backgroundView).setBackgrounds(subList,
                new BackgroundSelectCallback(activity, settings, name, resId, listBgs, backgroundView));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int position = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(getArguments());

        MainActivity activity = (MainActivity) getContext();

        // A page that is not yet attached, or whose pager has no tag, is left empty.
        if (view.getParent() != null && ((ViewPager) view.getParent()).getTag() != null) {
            final List<String> listBgs = (List<String>) ((ViewPager) view.getParent()).getTag();
            String fileName = listBgs.get(position);
            showBackgrounds(activity, view, fileName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(getArguments());
        SelectBackgroundView backgroundView = new SelectBackgroundView(getContext());
        backgroundView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return backgroundView;
    }
}
