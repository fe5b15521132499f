/*
 * Indicator contract that receives a workspace, its screen changes and its scroll offsets.
 */
package com.obvetor.kingmed_doc.space;

import android.view.ViewGroup;

public interface FlowIndicator extends Workspace.OnScreenChangeListener {
    void setWorkspace(ViewGroup workspace);

    /**
     * Takes the new scroll position first and the previous one after it.
     */
    void onScrolled(int xPosition, int yPosition, int oldXPosition, int oldYPosition);
}
