/*
 * Hosts two tabs, all consultations (DialogueFragment) and favourites (CollectFragment), in one
 * container and switches between them with two buttons. The inflated view is cached across
 * onCreateView calls. Only the first tab is added at start; the second is added the first time it
 * is chosen. The static isCollect and isDialogue flags are shared by every instance, so either
 * list can ask the other to reload on its next resume.
 */
package com.obvetor.kingmed_doc.module.consultation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.framework.FDBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ConsultationFragment extends FDBaseFragment implements View.OnClickListener {

	private View inflate;
	private Button dialogue;
	private Button collect;
	public static final String Tag = ConsultationFragment.class.getSimpleName();
	public List<Fragment> fragments= new ArrayList<Fragment>();
	int currentTab = 0;
	public static boolean isCollect = false;
	public static boolean isDialogue = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (inflate == null) {
			InitUI(inflater);
		} else {
			// Detaches the cached view from its old parent; the framework rejects a returned view
			// that already has a parent.
			ViewGroup parent = (ViewGroup) inflate.getParent();
			if (parent != null) {
				parent.removeView(inflate);
			}
		}
		return inflate;
	}
	@Override
	public void onResume() {
		super.onResume();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	private void InitUI(LayoutInflater inflater) {
		inflate = inflater.inflate(R.layout.consultatio_fragment, null);
		dialogue = (Button) inflate.findViewById(R.id.dialogue);
		collect = (Button) inflate.findViewById(R.id.collect);
		dialogue.setBackgroundResource(R.drawable.left_pressed_btn);
		dialogue.setTextColor(getResources().getColor(R.color.white));
		dialogue.setOnClickListener(this);
		collect.setOnClickListener(this);
		fragments.add(new DialogueFragment());
		fragments.add(new CollectFragment());
		// Only the first tab is attached here; showTabMain adds the second on first use.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();   
		ft.add(R.id.tab_content, fragments.get(0));
		ft.commitAllowingStateLoss();
	}
	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}
	/**
	 * Commits one show or hide transaction per fragment, then records the chosen index for
	 * getCurrentFragment.
	 */
	private void showTab(int idx) {
		SetButtonStyle(idx);
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentTab = idx;
	}
	/**
	 * The selected button gets the pressed background and white text; the other gets the plain
	 * background and green text.
	 */
	private void SetButtonStyle(int index) {
		switch(index){
		case 0:
			dialogue.setBackgroundResource(R.drawable.patient_detail_left_button);
			dialogue.setTextColor(Color.WHITE);
			collect.setBackgroundResource(R.drawable.patient_detail_right_button2);
			collect.setTextColor(0xff45c01a);
			break;
		case 1:
			dialogue.setBackgroundResource(R.drawable.patient_detail_left_button2);
			dialogue.setTextColor(0xff45c01a);
			collect.setBackgroundResource(R.drawable.patient_detail_right_button);
			collect.setTextColor(Color.WHITE);
			break;
			default:
				break;
		}
	}
	private void showTabMain(int index) {
		for (int i = 0; i < 3; i++) {
			if (i == index) {
					Fragment fragment = fragments.get(i);
					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();   
					// Hiding and showing fragments does not run their lifecycle, so onPause and
					// onResume are called by hand here. That is what lets CollectFragment's
					// onResume check its refresh flag on a tab switch.
					getCurrentFragment().onPause(); // 暂停当前tab
					// A fragment not yet added gets attached in this transaction; one already
					// added is only resumed and shown.
					if (fragment.isAdded()) {
						fragment.onResume(); // 启动目标tab的onResume
					} else {
						ft.add(R.id.tab_content, fragment);   
					}
					showTab(i);
					ft.commit();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
}
