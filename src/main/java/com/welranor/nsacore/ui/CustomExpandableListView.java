package com.welranor.nsacore.ui;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * Simple list view class - removes scrolling from parent and force its size to be larger than of its content
 */

public class CustomExpandableListView extends ExpandableListView {


    public CustomExpandableListView(Context context) {
        super(context);
    }

    /**
     * With an AT_MOST bound this large, the measured height becomes the full height of all rows,
     * so any scrolling is left to a parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // tell the list view it has almost unlimited vertical space so it isn't scrolled
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(999999, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only IllegalArgumentException is swallowed here; any other exception thrown while
        // detaching still propagates.
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException ex ) {
            // ignore exception from onDetach
        }
    }
}
