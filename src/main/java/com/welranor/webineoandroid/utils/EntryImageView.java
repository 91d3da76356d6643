/*
 * A RoundedImageView measured as a square whose side comes from the height constraint.
 */
package com.welranor.webineoandroid.utils;

import android.content.Context;

import com.makeramen.roundedimageview.RoundedImageView;

public class EntryImageView extends RoundedImageView {
    public EntryImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing heightMeasureSpec for both dimensions makes the width follow the height.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
