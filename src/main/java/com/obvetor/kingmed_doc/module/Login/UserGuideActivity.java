/*
 * Shows the guide images full screen in a ViewPager.
 */
package com.obvetor.kingmed_doc.module.Login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.obvetor.kingmed_doc.R;

/**
 * props: 用户引导页, swiped through GuideViewPagerAdapter; its last page leads to login.
 */
public class UserGuideActivity extends Activity {

	/**
	 * The array order is the page order.
	 */
	private final int[] GuideImages = { R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, since requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_guide);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new GuideViewPagerAdapter(this, this, GuideImages));
	}
}
