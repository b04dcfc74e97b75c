/*
 * Wraps LinearLayoutManager and always turns auto-measure on, so a RecyclerView sized wrap_content
 * is measured from its laid-out children; the constructor only forwards orientation and reverse
 * layout.
 */
package com.torvirio.getjob.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose RecyclerView, when its size is wrap_content, takes the size of all of
 * its items (auto-measure), so the list can sit inside a scrolling page.
 */
public class WrapLayoutManager extends LinearLayoutManager {

    public WrapLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
