/*
 * Adds only the context-and-attributes constructor that XML inflation uses to the library
 * FlowLayout; all line breaking stays in FlowLayout.
 */
package com.torvirio.getjob.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit.
 */
public class XCFlowLayout extends FlowLayout {

    public XCFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
