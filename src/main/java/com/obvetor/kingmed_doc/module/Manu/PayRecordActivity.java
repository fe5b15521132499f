/*
 * Shows the doctor's fee records as two fragments in one content area, switched by a left and a
 * right button. UIinit creates both fragments and keeps them in the fragments list. On each
 * switch, showTabMain adds the chosen fragment to the container the first time it is picked.
 * showTab then restyles the buttons, shows that fragment, hides the other and stores its index in
 * currentTab, which getCurrentFragment reads on the next switch.
 */
package com.obvetor.kingmed_doc.module.Manu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.framework.AbsConsultationBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊金记录
 * 
 */
public class PayRecordActivity extends AbsConsultationBaseActivity implements OnClickListener {

	/**
	 * Index 0 holds the list fragment tied to the dialogue button and index 1 the detail fragment
	 * tied to the collect button; showTab and SetTab rely on this order.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();// 碎片的集合
	private Button dialogue, collect;// 左右按钮

	/**
	 * Index of the fragment last shown; it starts at 0 to match the first showTabMain(0) call.
	 */
	int currentTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_record);
		UIinit();
	}

	private void UIinit() {
		InitTile(this);
		setRightVisiable(false, null);
		setTitleText("诊金记录");
		setLeftnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialogue = (Button) findViewById(R.id.dialogue);
		dialogue.setOnClickListener(this);
		collect = (Button) findViewById(R.id.collect);
		collect.setOnClickListener(this);

		fragments.add(new IncomeListFragment());
		fragments.add(new IncomeDetailFragment());

		showTabMain(0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialogue:
			showTabMain(0);
			break;

		case R.id.collect:
			showTabMain(1);
			break;

		default:
			break;
		}
	}

	private void showTabMain(int i) {
		// The loop runs over a fixed two entries and acts only where j equals i, so a call with 0
		// or 1 switches to that tab and any other index does nothing.
		int size = 2;
		for (int j = 0; j < size; j++) {
			if (j == i) {
				Fragment f = fragments.get(j);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				getCurrentFragment().onPause(); // 暂停当前tab
				if (f.isAdded()) {
					f.onResume(); // 启动当前tab
				} else {
					// 如果未被添加，则添加之
					ft.add(R.id.tab_content, f);
				}
				showTab(j); // 显示目标tab
				ft.commit();
			}
		}
	}

	/**
	 * Index 0 gives the left button the pressed background with white text and the right one the
	 * unpressed background with green text; index 1 swaps them, and other values change neither.
	 */
	private void SetTab(int idx) {
		switch (idx) {
		case 0:
			dialogue.setBackgroundResource(R.drawable.left_pressed_btn);
			dialogue.setTextColor(getResources().getColor(R.color.white));
			collect.setBackgroundResource(R.drawable.right_select_btn);
			collect.setTextColor(getResources().getColor(R.color.green));
			break;
		case 1:
			dialogue.setBackgroundResource(R.drawable.left_select_btn);
			dialogue.setTextColor(getResources().getColor(R.color.green));
			collect.setBackgroundResource(R.drawable.right_pressed_btn);
			collect.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}

	/**
	 * 显示目标tab
	 * 
	 * @param idx
	 */
	private void showTab(int idx) {
		SetTab(idx);
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentTab = idx; // 更新目标tab为当前tab
	}

	/**
	 * 获取当前正在运行的tab
	 * 
	 * @return
	 */
	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}
}
