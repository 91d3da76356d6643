/*
 * Draws a divider drawable between RecyclerView rows, inset by padding on both sides, and reserves
 * room for it above every item except the first.
 */
package com.welranor.webineoandroid.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CustomItemDivider extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int padding;

    public CustomItemDivider(Drawable divider, int padding) {
        mDivider = divider;
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The first adapter position gets no top gap, since no divider is drawn above it.
        if(parent.getChildAdapterPosition(view) == 0)
            return;

        outRect.top = mDivider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + padding;
        int right = parent.getWidth() - parent.getPaddingRight() - padding;

        int childCount = parent.getChildCount();
        // Stopping one short of the child count draws no divider under the last attached child.
        // Each divider fills the gap that getItemOffsets reserved above the following child.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin; //takes the height of line from the top
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
