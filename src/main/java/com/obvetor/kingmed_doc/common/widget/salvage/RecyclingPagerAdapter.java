/*
 * Pairs instantiateItem with destroyItem around a scrap list; subclasses supply getCount and
 * getView.
 */
package com.obvetor.kingmed_doc.common.widget.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * PagerAdapter that builds pages like a list adapter: a page removed from the pager is kept and
 * handed back to getView as convertView for a later page.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/**
	 * Holds removed pages of any position and reuses them last-in first-out, so getView must
	 * rebind every field of a reused view.
	 */
	private final ArrayList<View> scrapViews = new ArrayList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// The view is detached before it is stored, so it has no parent when instantiateItem adds
		// it again.
		container.removeView(view);
		scrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself.
		return view == object;
	}
}
