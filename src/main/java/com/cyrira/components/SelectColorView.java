/*
 * Builds a tab pager for picking a fill, with Solid, Gradient and Pattern tabs and an optional
 * Image tab, each page a FilterFragment. showTabs stores the pager id and flags and then builds
 * the tabs. The gradient and image flags and the EditorListener given to setHandler are only
 * stored here and exposed through getters. Closing the panel clears the sticker selection in the
 * hosting MainActivity, which the context must be.
 */
package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.drawing.EditorListener;
import app.editor.pages.FilterFragment;
import app.util.ViewUtils;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.sticker.StickerView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class SelectColorView extends LinearLayout{
	/**
	 * Id given to the pager in setupTabs.
	 */
	private int pagerId ;
	private boolean gradientEnabled;
	private boolean imageEnabled;
	private EditorListener selectColorHandler;

	public SelectColorView(Context context) {
		super(context);
		setupView(context);
	}

	public SelectColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}
	

	  /**
	   * Builds one page per title, all of the same fragment class, links the tab strip to the
	   * pager and wires the close button.
	   */
	  private void setupTabs(View rootView, String[] names, Class<? extends Fragment> fragmentClass, FragmentManager  fm) {
		  
	        FragmentPagerItems pages = new FragmentPagerItems(getContext());
	        for (String name : names) {
	        	pages.add( FragmentPagerItem.of(name, fragmentClass));
	        } 

	        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fm, pages);
	        ViewPager viewPager = rootView.findViewWithTag("viewpager");
	        // A distinct, caller-chosen id lets several of these panels hold pagers whose
	        // fragments can be found again by the fragment manager.
	        viewPager.setId(pagerId); 
	        viewPager.setAdapter(adapter);
	        SmartTabLayout viewPagerTab = rootView.findViewWithTag("viewpagertab");
			viewPagerTab.setClickable(true);
	        viewPagerTab.setViewPager(viewPager);
	        
			// Rewired on each showTabs call; if there is no tagged button, nothing is wired.
			ImageButton closeButton = findViewWithTag("close");
			if (closeButton != null) {
				closeButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MainActivity activity = (MainActivity) getContext();
						StickerView stickerView = activity.getStickerView();
						// Deselects the current sticker before the panel slides out, so no
						// selection remains after it closes.
						stickerView.clearSelection();
						stickerView.invalidate();
						ViewUtils.fadeOut(getContext(), SelectColorView.this, R.anim.slide_out_bottom);
					}
				});
			}
	    } 
	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tab_text_layout, this);
	}
	
	/**
	 * Must be called after construction to fill the pager; enableGradient is only stored and does
	 * not change the tabs.
	 */
	public void showTabs(final FragmentManager fm, int pageId, boolean enableGradient, boolean enableImage) {
		pagerId = pageId;
		gradientEnabled = enableGradient;
		imageEnabled = enableImage;
		String[] titles = new String[]{"Solid","Gradient","Pattern"} ;
		// The Image tab is added only when enabled, giving four tabs instead of three.
		if (enableImage)
			titles = new String[]{"Solid","Gradient","Pattern","Image"} ;
		setupTabs(this, titles, FilterFragment.class, fm);
	}
	
	public boolean  isGradientEnabled() {
		return gradientEnabled;
	}
	public boolean  isImageEnabled() {
		return imageEnabled;
	}
	/**
	 * Shows the second close button, which asks the activity to hide the toolbar registered under
	 * this view's id.
	 */
	public void showCloseButton() {
		ImageButton btn = findViewWithTag("close2");
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				((MainActivity)getContext()).showToolbar(getId(), false);
			}
		});
	}

	public EditorListener getSelectColorHandler() {
		return selectColorHandler;
	}

	public void setHandler(EditorListener selectColorHandler) {
		this.selectColorHandler = selectColorHandler;
	}

}
