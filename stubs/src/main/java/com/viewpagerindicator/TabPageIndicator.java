// Stand-in for the ViewPagerIndicator library (only an apklib is served, and the code needs a
// getorientation() it lacks): a row of tabs, one per page of a ViewPager, showing the page's
// icon and title; the tab of the current page is selected.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends LinearLayout {

	private ViewPager viewPager;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		buildTabs();
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		selectTab(item);
	}

	private void buildTabs() {
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager without an adapter just gets no tabs here; the library's setViewPager throws
		// IllegalStateException.
		if (adapter == null) {
			return;
		}
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setCompoundDrawablePadding(padding);
			tab.setText(adapter.getPageTitle(i));
			if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
				if (iconAdapter.getorientation() == VERTICAL) {
					tab.setCompoundDrawablesWithIntrinsicBounds(0, iconAdapter.getIconResId(i), 0, 0);
				} else {
					tab.setCompoundDrawablesWithIntrinsicBounds(iconAdapter.getIconResId(i), 0, 0, 0);
				}
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// The tabs sit in a plain row that never scrolls; the library's indicator is a
			// HorizontalScrollView that scrolls the selected tab into view.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}
}
