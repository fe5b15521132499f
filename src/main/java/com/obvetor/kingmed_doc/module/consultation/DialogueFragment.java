/*
 * Lists every consultation by reusing CollectFragment with ISGETFAV set to "NO", and uses
 * ConsultationFragment.isDialogue as its refresh flag.
 */
package com.obvetor.kingmed_doc.module.consultation;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 会诊对话: every consultation of the doctor, the favourites list without its filter.
 */
public class DialogueFragment extends CollectFragment {

	/**
	 * The flag is set in the constructor, so it is in place before any lifecycle method can read
	 * it.
	 */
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

	// The chat's result has already reloaded or updated this list; the isDialogue mark that
	// CollectFragment then sets tells the other list to reload, so here it goes to the favourites
	// (left set, onResume reloaded this list again and the two replies filled it twice).
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The mark moves to isCollect only when the chat's result actually set it.
		if (ConsultationFragment.isDialogue) {
			ConsultationFragment.isDialogue = false;
			ConsultationFragment.isCollect = true;
		}
	}

	// removing from the favourites belongs to CollectFragment alone
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
