/*
 * Builds one rounded, white-backed image view per entry-screen file and appends each one to a
 * given LinearLayout. The constructor loads the drawables through FileUtil.getEntryScreenImages
 * first and then calls init, which pairs each file name with the drawable at the same index. The
 * drawable list must therefore match the name array in length and order.
 */
package com.welranor.webineoandroid.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

@SuppressWarnings("SuspiciousNameCombination")
public class EntryImagesUtil {
    private Context context;
    private LinearLayout layoutContainer;
    private String[] imageList;
    private List<Drawable> drawableList;

    public EntryImagesUtil(Context context, LinearLayout layoutContainer, String[] imageList, String lessonFolder) {
        this.context = context;
        this.imageList = imageList;
        this.layoutContainer = layoutContainer;
        // Loaded before init runs, because init reads this list by index.
        this.drawableList = FileUtil.getEntryScreenImages(context, imageList, lessonFolder);
        init();
    }

    private void init() {
        for (int i = 0; i < imageList.length; i++) {
            EntryImageView pictureView = new EntryImageView(context);
            LinearLayout.LayoutParams params;
            // With several images each view is 110 dp tall, and only the second one (index 1) gets
            // 9 dp margins on both sides as a gap. A single image gets 175 dp instead.
            if(imageList.length > 1) {
                params = new LinearLayout.LayoutParams(0, FileUtil.convertDpToPx(context, 110));
                if (i == 1)
                    params.setMargins(FileUtil.convertDpToPx(context, 9), 0, FileUtil.convertDpToPx(context, 9), 0);

                pictureView.setLayoutParams(params);
            } else {
                pictureView.setLayoutParams(new LinearLayout.LayoutParams(0, FileUtil.convertDpToPx(context, 175)));
            }
            pictureView.setCornerRadius(FileUtil.convertDpToPx(context, 10));
            pictureView.setAdjustViewBounds(true);
            pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
            pictureView.mutateBackground(true);
            pictureView.setBackgroundColor(Color.WHITE);
            pictureView.setImageDrawable(drawableList.get(i));
            layoutContainer.addView(pictureView);
        }
    }
}
