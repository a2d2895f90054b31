/*
 * Supplies the two pages of a filter panel: position 0 gets a basic FilterView and any other
 * position an AdvanceFilterView, each built in code at full width with a fixed id. Once the view
 * exists, onViewCreated connects the page to the filter handler of the nearest ComboFilter
 * ancestor, so both pages drive the same handler object. A page with no ComboFilter above it is
 * left without a handler.
 */
package app.editor.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.util.ViewUtils;

import com.cyrira.artloveframe.R;
import com.cyrira.components.AdvanceFilterView;
import com.cyrira.components.ComboFilter;
import com.cyrira.components.FilterView;

public class FilterTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any position other than 0 gets the advanced page, so this method never returns null.
        int pos = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(this.getArguments());
        if (pos == 0) {
            FilterView filterView = new FilterView(getActivity());
            filterView.setId(R.id.comboFilterTabId);
            filterView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return filterView;
        } else {
            AdvanceFilterView filterView = new AdvanceFilterView(getActivity());
            filterView.setId(R.id.comboAdvanceFilterTabId);
            filterView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return filterView;
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int pos = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(this.getArguments());
        if(pos == 0){
            FilterView filterView = (FilterView) view;
            // The handler is taken once, when the view is created; a ComboFilter reached later is
            // not picked up.
            ViewParent parent = ViewUtils.findParentOfClass(view, ComboFilter.class);
            if (parent != null) {
                ComboFilter comboFilter = (ComboFilter) parent;
                filterView.setHandler(comboFilter.getFilterHandler());
            }
        }else if(pos == 1){
            AdvanceFilterView filterView = (AdvanceFilterView) view;
            ViewParent parent = ViewUtils.findParentOfClass(view, ComboFilter.class);
            if (parent != null) {
                ComboFilter comboFilter = (ComboFilter) parent;
                filterView.setHandler(comboFilter.getFilterHandler());
            }
        }
    }
}
