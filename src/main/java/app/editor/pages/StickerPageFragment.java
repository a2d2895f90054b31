/*
 * Fills one sticker tab with a grid of the unlocked stickers of its pack. onViewCreated finds the
 * enclosing StickerTabView, takes the StickerInfo at this tab's position, and passes it to
 * populateStickerGrid. That method works out the unlocked count from preferences and the
 * activity's full-option and remove-ads flags, adds add-more sentinels when some stickers stay
 * locked, and routes taps back to MainActivity.
 */
package app.editor.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.adapter.GalleryAdapter;
import app.drawing.StickerInfo;
import app.util.AppUtils;
import app.util.PrefsEditor;
import app.util.ViewUtils;

import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.StickerTabView;

import java.util.ArrayList;

public class StickerPageFragment extends Fragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(getArguments());

        final MainActivity activity = (MainActivity) getContext();

        GridView gridView = view.findViewById(R.id.gridview);
        // Spacing is 6 multiplied by the app's display scale factor.
        int spacing = (int) (AppUtils.getScale(activity) * 6);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        // Outside a StickerTabView the grid is never filled.
        ViewParent parent = ViewUtils.findParentOfClass(view, StickerTabView.class);
        if (parent != null) {
            StickerTabView stview = (StickerTabView) parent;
            StickerInfo stickerInfo = stview.getListSticker().get(position);
            populateStickerGrid(gridView, stickerInfo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int position = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(getArguments());
        View view = inflater.inflate(R.layout.sticker_pager_item, container, false);
        view.setTag("StickerTab" + position);
        return view;
    }

    public static void populateStickerGrid(final GridView grid, final StickerInfo info) {
        // Cell side for four columns after 30 pixels of margin; a 1080-pixel-wide screen gives
        // 262.
        int size = (grid.getResources().getDisplayMetrics().widthPixels - 30) / 4;
        int val = new PrefsEditor(grid.getContext().getSharedPreferences("Settings", 0)).getIntOrZero("Sticker" + info.folder);
        // The stored count is raised to the pack's free number but capped at the pack size: stored
        // 0, free 12, size 40 gives 12.
        int num = Math.min(Math.max(val, info.number), info.stickers.size());
        if (((BaseActivity) grid.getContext()).isFullOption())
            num = info.stickers.size();
        else if (((BaseActivity) grid.getContext()).isRemoveAds() && num == 0)
            num = Math.min(25, info.stickers.size());

        final ArrayList<String> items = new ArrayList<>(info.stickers.subList(0, num));
        // With nothing unlocked the grid is empty and gets no sentinel.
        if (num == 0) {
            items.clear();
        } else if (items.size() < info.stickers.size()) {
            // Some stickers are still locked: show a "more" entry at both ends
            items.add("file:///android_asset/Shape/btn_addmore.png");
            items.add(0, "file:///android_asset/Shape/btn_addmore.png");
        }
        GalleryAdapter adapter = new GalleryAdapter(grid.getContext(), items,
                new AbsListView.LayoutParams(size, size), 0, false);
        grid.setAdapter(adapter);
        // Taps pass the item path, sentinel included, and the pack to the activity. The position
        // is looked up in the same list the adapter was given.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                ((MainActivity) grid.getContext()).onStickerItemClick(items.get(i), info);
            }
        });
    }
}
