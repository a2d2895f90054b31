/*
 * Hosts a two-tab strip, "Filter" and "Advance", whose pages are FilterTabFragment instances bound
 * to a fragment manager and a view pager id. The XML and plain constructors take the fragment
 * manager from the hosting activity and ask the tab strip for a fresh pager id. selectTab forwards
 * a filter index to the FilterView inside the tabs. setActionListener reveals the tagged close and
 * apply buttons, and each of them slides the view out before notifying the listener. The image
 * saver is only stored and returned for callers.
 */
package com.cyrira.components;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.drawing.ImageSaver;
import app.drawing.StateListener;
import app.editor.pages.FilterTabFragment;
import app.util.ViewUtils;

import com.cyrira.artloveframe.R;

public class ComboFilter extends LinearLayout {

    /**
     * Held only for callers through setHandler and getFilterHandler; nothing in this class reads
     * it.
     */
    private ImageSaver filterHandler;

    /**
     * A negative view pager id makes addFilterTab take a new one from IconTextSmartTab instead.
     */
    public ComboFilter(Context context, FragmentManager fragmentManager, int viewPagerId) {
        super(context);
        addFilterTab(context, fragmentManager, viewPagerId);
    }

    public ComboFilter(Context context) {
        super(context);
        setupView(context);
    }

    public ComboFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void addFilterTab(Context context, FragmentManager fragmentManager, int pagerId) {
        IconTextSmartTab smartTab = new IconTextSmartTab(context, R.layout.tab_text_layout);

        String[] titles = {"Filter", "Advance"};

        // setup viewPager
        int viewPagerID = pagerId < 0? smartTab.newViewPagerId(): pagerId;

        smartTab.addTabsWithId(null, titles, FilterTabFragment.class, fragmentManager, viewPagerID);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        smartTab.setLayoutParams(layoutParams);

        this.addView(smartTab);
    }

    /**
     * Requires the view's context to be an AppCompatActivity, since the cast supplies the support
     * fragment manager; passing -1 makes addFilterTab request a new pager id.
     */
    private void setupView(Context cxt) {
        // add smart tab
        AppCompatActivity activity = (AppCompatActivity) getContext();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        addFilterTab(cxt, fragmentManager, -1);
    }

    public void selectTab(int position) {
        FilterView filterView = findViewById(R.id.comboFilterTabId);
        // If the FilterView is not found yet, one retry runs 700 ms later on a Handler bound to
        // the calling thread's looper; if it is still missing then, the selection is dropped.
        if (filterView != null) {
            filterView.applyFilterAt(position);
        } else {
            // the tab content may not be created yet, so retry later
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FilterView filterView = findViewById(R.id.comboFilterTabId);
                    if (filterView != null) {
                        filterView.applyFilterAt(position);
                    }
                }
            }, 700);
        }
    }

    /**
     * The tab content must already contain ImageButtons tagged "close" and "apply", or the lookups
     * return null. Close reports onStart and apply reports onStop, each after starting the
     * slide-out fade.
     */
    public void setActionListener(final StateListener listener) {
        // add show action buttons
        ImageButton closeButton = findViewWithTag("close");
        closeButton.setVisibility(VISIBLE);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.fadeOut(getContext(), ComboFilter.this, R.anim.slide_out_bottom);
                listener.onStart();
            }
        });

        ImageButton applyButton = findViewWithTag("apply");
        applyButton.setVisibility(VISIBLE);
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.fadeOut(getContext(), ComboFilter.this, R.anim.slide_out_bottom);
                listener.onStop();
            }
        });
    }

    public ImageSaver getFilterHandler() {
        return filterHandler;
    }

    public void setHandler(ImageSaver filterHandler) {
        this.filterHandler = filterHandler;
    }
}
