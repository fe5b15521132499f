/*
 * Forces one duration on every startScroll call; the pager uses this scroller only once
 * initViewPagerScroll has swapped it in.
 */
package com.obvetor.kingmed_doc.framework;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller with a fixed page-change duration. initViewPagerScroll puts it in place of the
 * ViewPager's own scroller (its private field mScroller), so every page change takes that long.
 */
public class ViewPagerScroller extends Scroller {
	/**
	 * In milliseconds, applied to every scroll whatever duration was asked for.
	 */
	private int mScrollDuration = 250;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public void setScrollDuration(int duration) {
		this.mScrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			mScroller.set(viewPager, this);
		} catch (Exception e) {
			// If the field is missing or cannot be set, the pager keeps its own scroller and only
			// a stack trace is printed.
			e.printStackTrace();
		}
	}
}
