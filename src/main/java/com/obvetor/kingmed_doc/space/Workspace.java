package com.obvetor.kingmed_doc.space;

/**
 * Stands for a horizontally paged group of screens. Only its listener type is used (by
 * FlowIndicator), so the class holds nothing else.
 */
public abstract class Workspace {

	/** Told when another screen becomes the current one; nothing calls it yet. */
	public interface OnScreenChangeListener {
	}
}
