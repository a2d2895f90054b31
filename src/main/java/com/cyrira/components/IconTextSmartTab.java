/*
 * Builds a tab strip over a ViewPager of fragment pages, each tab showing an icon, a title or
 * both. A constructor inflates a layout holding views tagged "viewpagertab", "viewpager" and
 * optionally "close". addTabs or addTabsWithId then gives the pager an id and calls createTabs,
 * which fills the pager and installs the click listener and custom tab views. setLockedTabs
 * supplies per-position lock flags and actions, read on each tap and when tab views are built.
 * getViewPager looks the pager up by the stored id, so it finds nothing until an id has been
 * assigned to the pager.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.drawing.ActionCallback;
import app.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * A tab strip with icons and/or titles above a view pager of fragments.
 */
public class IconTextSmartTab extends LinearLayout {

    /**
     * Shared by every instance and advanced by addTabs and newViewPagerId, so pagers numbered that
     * way get distinct ids within the process; addTabsWithId bypasses it.
     */
    public static int nextViewPagerId = 1999;

    private int viewPagerId;
    /**
     * Parallel to tabActions and indexed by tab position; null means no tab is locked.
     */
    private boolean[] lockedTabs;
    private ActionCallback[] tabActions;

    /**
     * Fills the pager with one fragment page per title or per icon. When titles is null, icons
     * must be non-null or the loop throws. Pages share tabClass and differ only by title.
     */
    private void createTabs(final View view, final Object[] icons, final String[] titles, final Class<? extends Fragment> tabClass, final FragmentManager fragmentManager) {

        FragmentPagerItems pages = new FragmentPagerItems(getContext());
        final SmartTabLayout viewPagerTab = view.findViewWithTag("viewpagertab");

        // Titles win: when present there is one page per title and icons only decorate tabs;
        // otherwise there is one page per icon, each titled with the demo_tab_no_title string.
        if (titles != null) {
            for (String title : titles) {
                pages.add(FragmentPagerItem.of(title, tabClass));
            }
            // Text-only tabs shrink the strip to tab_text_height.
            if (icons == null)
                viewPagerTab.getLayoutParams().height =  (int) getResources().getDimension(R.dimen.tab_text_height);
        }
        else {
            for (Object icon : icons) {
                pages.add(FragmentPagerItem.of(getContext().getString(R.string.demo_tab_no_title), tabClass));
            }
        }
        FragmentPagerItemAdapter myPagerAdapter = new FragmentPagerItemAdapter(fragmentManager, pages);
        final ViewPager pager = view.findViewWithTag("viewpager");
        // FragmentPagerItemAdapter is a FragmentPagerAdapter, which tags its fragments with the
        // container id, so pagers sharing a FragmentManager need distinct ids set before the
        // adapter is attached.
        pager.setId(viewPagerId);
        pager.setAdapter(myPagerAdapter);
        viewPagerTab.setClickable(true);
        viewPagerTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Any tap reveals the pager in case it was hidden; a locked tab also runs its
                // action, so tabActions needs an entry at every locked position.
                pager.setVisibility(VISIBLE);
                if (lockedTabs != null && lockedTabs[position])
                    tabActions[position].onAction();
            }
        });
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View tab;
                // Layout follows what was supplied: both gives custom_tab_icon_and_text, icons
                // only custom_tab_icon1, titles only custom_tab_text2.
                if (icons != null) {
                    if (titles != null)
                        tab = inflater.inflate(R.layout.custom_tab_icon_and_text, container, false);
                    else
                        tab = inflater.inflate(R.layout.custom_tab_icon1, container, false);

                }
                else
                    tab = inflater.inflate(R.layout.custom_tab_text2, container, false);
                if (icons != null) {
                    final ImageView icon = tab.findViewById(R.id.custom_tab_icon);
                    // Entries go straight to Glide, so any source Glide accepts works, and icons
                    // needs an entry for every page position.
                    RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(icons[position]);
                    requestBuilder.apply(new RequestOptions().fitCenter()
                            .skipMemoryCache(true).placeholder(R.drawable.loading_spinner));
                    requestBuilder.into(icon);
                }
                if (titles != null)
                    ((TextView) tab.findViewById(R.id.custom_tab_text)).setText(titles[position]);
                if (lockedTabs != null && lockedTabs[position]) {
                    ImageView lockImage = tab.findViewById(R.id.image_lock);
                    // The badge is half the toolbar icon size wide, with height scaled by 160/116;
                    // e.g. 40 px wide gives 40 * 160 / 116 = 55 px tall.
                    lockImage.getLayoutParams().width = ((int) getResources().getDimension(R.dimen.main_tool_bar_icon_size)) / 2;
                    lockImage.getLayoutParams().height = (lockImage.getLayoutParams().width * 160 / 116);
                    lockImage.setVisibility(View.VISIBLE);
                }
                return tab;
            }
        });
        // Attaching the pager makes the strip build its tabs through the provider above, so lock
        // badges appear only if setLockedTabs was called before this.
        viewPagerTab.setViewPager(pager);
        // Custom layouts may leave out the close button, hence the null check.
        ImageButton closeButton = findViewWithTag("close");
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing clears the sticker selection and redraws before sliding the strip
                    // out.
                    MainActivity context = (MainActivity)getContext();
                    context.getStickerView().clearSelection();
                    context.getStickerView().invalidate();
                    ViewUtils.fadeOut(getContext(), IconTextSmartTab.this, R.anim.slide_out_bottom);
                }
            });
        }
    }

    public IconTextSmartTab(Context context) {
        super(context);
        setupView(context);
    }

    private void setupView(Context context) {
        inflateLayout(context, R.layout.tab_layout);
    }

    public IconTextSmartTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public void hideCloseButton() {
        ImageButton closeButton = findViewWithTag("close");
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }

    public void addTabs(final Object[] icons, final String[] titles, final Class<? extends Fragment> tabClass) {
        // Takes the next shared id and the activity's own fragment manager, so the context must be
        // an AppCompatActivity.
        viewPagerId = nextViewPagerId++;
        createTabs(this, icons, titles, tabClass, ((AppCompatActivity) getContext()).getSupportFragmentManager());
    }

    /**
     * For callers that supply their own fragment manager and an id they reserved, e.g. from
     * newViewPagerId.
     */
    public void addTabsWithId(final Object[] icons, final String[] titles, final Class<? extends Fragment> tabClass, final FragmentManager fragmentManager, int viewPagerId) {
        this.viewPagerId = viewPagerId;
        createTabs(this, icons, titles, tabClass, fragmentManager);
    }

    public void setLockedTabs(final boolean[] lockedTabs, final ActionCallback[] actions) {
        this.lockedTabs = lockedTabs;
        this.tabActions = actions;
    }

    public int newViewPagerId() {
        // Reserves the next shared id and also stores it as this view's pager id.
        viewPagerId = nextViewPagerId++;
        return viewPagerId;
    }

    public SmartTabLayout getTabViews() {
        return findViewWithTag("viewpagertab");
    }

    public ViewPager getViewPager() {
        return findViewById(viewPagerId);
    }

    public void inflateLayout(Context context, int layout) {
        // Clears current children first so inflating another layout replaces the content instead
        // of stacking it.
        removeAllViewsInLayout();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layout, IconTextSmartTab.this);
    }

    /**
     * Uses the given layout instead of tab_layout; it needs the same tagged views for createTabs
     * to work.
     */
    public IconTextSmartTab(Context context, int layout) {
        super(context);
        inflateLayout(context, layout);
    }
}
