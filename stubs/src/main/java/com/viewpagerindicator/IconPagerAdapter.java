// Stand-in for the ViewPagerIndicator library (only an apklib is served, and the code needs a
// getorientation() it lacks): an adapter that gives TabPageIndicator an icon per page.
package com.viewpagerindicator;

/**
 * Lacks the library's getCount(); the tab count comes from the ViewPager's adapter.
 */
public interface IconPagerAdapter {

	int getIconResId(int index);

	/** LinearLayout.VERTICAL puts the icon above the title, otherwise left of it. */
	int getorientation();
}
