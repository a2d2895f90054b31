/*
 * Shows sticker categories as a swipeable pager with one StickerPageFragment page per category and
 * an icon tab strip above it. setupTabs loads the category list, works out which categories are
 * locked from stored counts and the user's paid status, and draws a lock badge on their tabs. The
 * same locked array is handed to TabClickListener, which starts the unlock flow; TabUnlockCallback
 * then clears the flag and calls refreshStickerGrid to reload the page. The stickers list is
 * package visible because both helpers read it by tab position.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.drawing.StickerInfo;
import app.editor.pages.StickerPageFragment;
import app.util.PrefsEditor;
import app.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;

public class StickerTabView extends LinearLayout {

    // region [Private Member]
    ViewPager viewPager;
    /**
     * Chooses the tab layout with a title; the constructors without this flag keep titles on.
     */
    private boolean showText=true;
    /**
     * Null selects the default sticker list in setupTabs.
     */
    private String category=null;
    /**
     * Tab positions, pager pages and entries of the locked array all follow this list's order.
     */
    ArrayList<StickerInfo> stickers;

    // endregion


    public StickerTabView(Context context) {
        super(context);
        setupView(context);
    }

    /**
     * The flag turns tab titles on or off; a null category loads the default sticker list instead
     * of a category file.
     */
    public StickerTabView(Context context, boolean showText, String category) {
        super(context);
        this.showText=showText;
        this.category=category;
        setupView(context);
    }

    public StickerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    // region [Private Function]
    private void setupTabs(View view) {

        if(category==null)
            stickers = StickerInfo.loadStickers(getContext());
        else
            stickers = StickerInfo.loadStickerFile(getContext(), category);

        final PrefsEditor prefs = (((BaseActivity) getContext()).getSettings());
        // A user who removed ads or has the full option sees no locks at all.
        final boolean paidUser=((BaseActivity) getContext()).isRemoveAds() || ((BaseActivity) getContext()).isFullOption();

        FragmentPagerItems pages = new FragmentPagerItems(getContext());

        // One flag per category, shared by reference with TabClickListener and TabUnlockCallback
        // so an unlock there is seen here.
        final boolean[] locked = new boolean[stickers.size()];
        for (int i = 0; i < stickers.size(); i++) {
            pages.add(FragmentPagerItem.of(getContext().getString(R.string.demo_tab_no_title), StickerPageFragment.class));

            StickerInfo sticker = stickers.get(i);
            // A category counts as open when either the stored count or its own number is nonzero:
            // stored 0 and number 0 give 0, so it is locked for an unpaid user; after an unlock
            // stores 25 it is open.
            int v = Math.max(prefs.getIntOrZero("Sticker" + sticker.folder), sticker.number);
            if (paidUser)
                locked[i] = false;
            else
                locked[i] = (v == 0);
        }

        FragmentPagerItemAdapter pageAdapter = new FragmentPagerItemAdapter(
                ((AppCompatActivity) getContext()).getSupportFragmentManager(), pages);


        viewPager = view.findViewWithTag("viewpager");
        // Each instance takes a fresh id from the shared counter, so the fragment adapter, which
        // needs a pager id, keeps the pages of two tab views apart.
        viewPager.setId(IconTextSmartTab.nextViewPagerId++);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Four columns across the width less 30 pixels, and the pager fits two rows plus 20
        // pixels: on a 1080 pixel screen, 1050 / 4 = 262 and the height is 544.
        int colSize = (displaymetrics.widthPixels - 30) / 4;

        viewPager.getLayoutParams().height = colSize * 2 + 20;
        viewPager.setAdapter(pageAdapter);
        // Stores the sticker list as the pager's tag, so code holding only the pager view can read
        // it.
        viewPager.setTag(stickers);

        final SmartTabLayout viewPagerTab = view.findViewWithTag("viewpagertab");

        viewPagerTab.setClickable(true);
        viewPagerTab.setOnTabClickListener(new TabClickListener(this, locked, prefs, viewPagerTab));

        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v;

                // The flag chooses between a layout with an icon and a title and one with only an
                // icon.
                if(StickerTabView.this.showText)
                    v=inflater.inflate(R.layout.custom_tab_icon_and_text, container, false);
                else
                 v=inflater.inflate(R.layout.custom_tab_icon1, container, false);


                ImageView icon = v.findViewById(R.id.custom_tab_icon);

                RequestBuilder<Drawable> requestBuilder = Glide.with(getContext())
                        .load(stickers.get(position).icon);
                requestBuilder.apply(new RequestOptions().fitCenter().skipMemoryCache(true).placeholder(R.drawable.loading_spinner));
                requestBuilder.into(icon);


                if(StickerTabView.this.showText){
                    TextView title = v.findViewById(R.id.custom_tab_text);
                    title.setText(stickers.get(position).folder);
                }

                // Repeats the lock test from the loop above, so the badge matches the initial
                // locked flag.
                int v1 = Math.max(prefs.getIntOrZero("Sticker" + stickers.get(position).folder), stickers.get(position).number);
                boolean showPremium=v1==0;
                if (showPremium&&!paidUser) {
                    ImageView lock = v.findViewById(R.id.image_lock);
                    lock.getLayoutParams().width=(int)getResources().getDimension (R.dimen.main_tool_bar_icon_size)/2;
                    // Keeps the badge at a 116 by 160 aspect: with an icon size of 48 pixels the
                    // width is 24 and the height 24 * 160 / 116 = 33.
                    lock.getLayoutParams().height = lock.getLayoutParams().width * 160 / 116;
                    lock.setVisibility(View.VISIBLE);
                }
                return v;
            }
        });
        viewPagerTab.setViewPager(viewPager);


        ImageButton close = findViewWithTag("close");
        // The close button is optional; when it is present it fades out this whole view rather
        // than removing it.
        if(close!=null)
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.fadeOut(getContext(), StickerTabView.this, R.anim.slide_out_bottom);
                }
            });
    }

    private void setupView(Context context) {

        LayoutInflater mInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.tab_layout, this);

        setupTabs(view);
    }

    // endregion

    // region [Public Function]

    public void refreshStickerGrid(StickerInfo sticker) {
        // Pages are found by the tag StickerTab plus the list index; a sticker not in the list
        // gives index -1, and a page that is not currently built gives null, so either case does
        // nothing.
        View root = viewPager.findViewWithTag("StickerTab"+stickers.indexOf(sticker));
        if(root!=null)
            StickerPageFragment.populateStickerGrid((GridView) root, sticker);
    }

    public ArrayList<StickerInfo> getListSticker() {
        return stickers;
    }

    public void setCurrentTab(int pos) {
        viewPager.setCurrentItem(pos);
    }


    // endregion
}
