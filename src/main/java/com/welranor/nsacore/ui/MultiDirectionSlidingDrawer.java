package com.welranor.nsacore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The lesson's points drawer. SlidingDrawer does the sliding: the layout names the handle (an
 * ImageView) with android:handle, the content (a LinearLayout) with android:content and the
 * direction with android:orientation. getHandle, getContent, OnDrawerOpenListener and
 * OnDrawerCloseListener are SlidingDrawer's own.
 */
public class MultiDirectionSlidingDrawer extends SlidingDrawer {

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
