package com.welranor.nsacore.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Sizes of the lesson's content area and conversions from percentages of it to pixels. The
 * content area is viewContent once it has been laid out; before that it is the screen, less the
 * side button column in landscape.
 */
public class ViewUtil {
    private boolean isLandscape = false;
    private RelativeLayout viewContent = null;
    private float layoutButtonVerticalWidth = 0;

    /**
     * The content area is the whole screen.
     */
    public ViewUtil() {
    }

    /**
     * layoutButtonVerticalWidth is the width in pixels of the button column that sits beside the
     * content in landscape.
     */
    public ViewUtil(boolean isLandscape, RelativeLayout viewContent, float layoutButtonVerticalWidth) {
        this.isLandscape = isLandscape;
        this.viewContent = viewContent;
        this.layoutButtonVerticalWidth = layoutButtonVerticalWidth;
    }

    public float getWidthScreen() {
        if (viewContent != null && viewContent.getWidth() > 0) {
            return viewContent.getWidth();
        }
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return isLandscape ? metrics.widthPixels - layoutButtonVerticalWidth : metrics.widthPixels;
    }

    private float getHeightContent() {
        if (viewContent != null && viewContent.getHeight() > 0) {
            return viewContent.getHeight();
        }
        return getHeightScreen();
    }

    /**
     * Height of the screen in pixels.
     */
    public static float getHeightScreen() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * A percentage of the content width in pixels: 50 gives half the width.
     */
    public float getXPercent(float percent) {
        return getWidthScreen() * percent / 100f;
    }

    /**
     * A percentage of the content height in pixels: 50 gives half the height.
     */
    public float getYPercent(float percent) {
        return getHeightContent() * percent / 100f;
    }

    /**
     * The view with this id inside viewContent, or null when there is none.
     */
    public static View findViewOnScreenById(int id, RelativeLayout viewContent) {
        return viewContent.findViewById(id);
    }

    /**
     * Sets the border width and gives the image again so it is redrawn with the new border. A null
     * drawable keeps the current image.
     */
    public static void setBorderWidthRoundedImageView(RoundedImageView imageView, Drawable drawable, float borderWidth) {
        imageView.setBorderWidth(borderWidth);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Sets the border colour and gives the image again so it is redrawn with the new border. A
     * null drawable keeps the current image.
     */
    public static void setBorderColorRoundedImageView(RoundedImageView imageView, Drawable drawable, int borderColor) {
        imageView.setBorderColor(borderColor);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }
}
