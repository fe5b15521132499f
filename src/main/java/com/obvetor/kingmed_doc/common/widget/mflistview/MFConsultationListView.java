/*
 * Reuses MFListView unchanged. Its listener interface extends the base one, so an implementation
 * can be passed to setOnRefreshListener.
 */
package com.obvetor.kingmed_doc.common.widget.mflistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The consultation list: an MFListView with its own listener type.
 */
public class MFConsultationListView extends MFListView {

	public interface OnRefreshListener extends MFListView.OnRefreshListener {
	}

	public MFConsultationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
