package com.obvetor.kingmed_doc.module.consultation;

import android.view.View;
import android.widget.AdapterView;

/**
 * 会诊对话: every consultation of the doctor, the favourites list without its filter.
 */
public class DialogueFragment extends CollectFragment {

	public DialogueFragment() {
		ISGETFAV = "NO";
	}

	@Override
	protected boolean getRefreshFlag() {
		return ConsultationFragment.isDialogue;
	}

	@Override
	protected void setRefreshFlag(boolean refresh) {
		ConsultationFragment.isDialogue = refresh;
	}

	// removing from the favourites belongs to CollectFragment alone
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
}
