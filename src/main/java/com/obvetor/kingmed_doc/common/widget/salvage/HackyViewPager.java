/*
 * Only that one exception is caught in onInterceptTouchEvent; any other exception still
 * propagates.
 */
package com.obvetor.kingmed_doc.common.widget.salvage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages. Multi-touch gestures on a page can make ViewPager's intercept
 * throw IllegalArgumentException (pointer index out of range); such an event is not intercepted.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Not intercepting leaves the event with the page view under the finger.
			return false;
		}
	}
}
