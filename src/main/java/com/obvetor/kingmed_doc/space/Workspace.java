package com.obvetor.kingmed_doc.space;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A horizontally paged group of screens. Only its listener type is used (by FlowIndicator), so
 * the class itself holds no paging code.
 */
public abstract class Workspace extends ViewGroup {

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Told when another screen becomes the current one; nothing calls it yet. */
	public interface OnScreenChangeListener {
	}
}
