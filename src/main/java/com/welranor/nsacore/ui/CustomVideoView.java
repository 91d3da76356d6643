/*
 * Video view that takes its measured size straight from the parent's measure specs and ignores the
 * video's own size; a dimension whose spec is unspecified measures as 0.
 */
package com.welranor.nsacore.ui;

import android.content.Context;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    public CustomVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
