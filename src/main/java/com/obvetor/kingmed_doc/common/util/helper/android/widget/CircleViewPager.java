/*
 * SetData installs an adapter whose count is Integer.MAX_VALUE for a non-empty list and 0 for an
 * empty one, and it maps each position onto the list by remainder. The list is held by reference,
 * not copied.
 */
package com.obvetor.kingmed_doc.common.util.helper.android.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Endless carousel: page n shows image n % size, so paging never reaches an end. Callers start
 * far into the range (e.g. size * 100) to allow paging backwards too.
 */
public class CircleViewPager extends ViewPager {

	public CircleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetData(final ArrayList<ImageView> images) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// An empty list reports 0 pages, which also keeps position % size from dividing by
				// zero.
				return images.isEmpty() ? 0 : Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// One image may serve several nearby positions, so it is moved, not duplicated.
				ImageView view = images.get(position % images.size());
				// Detaching the view first avoids the IllegalStateException addView throws for a
				// view that already has a parent.
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				}
				container.addView(view);
				// The view is its own key object, which isViewFromObject matches by identity.
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Left attached: the same image may already be in use at another position.
			}
		});
	}
}
