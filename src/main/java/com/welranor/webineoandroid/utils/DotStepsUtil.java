/*
 * Fills a LinearLayout with one dot image per step when constructed and marks the current step.
 * The final dot uses its own drawables and stays lit once the current step reaches or passes it.
 */
package com.welranor.webineoandroid.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welranor.webineoandroid.R;

public class DotStepsUtil {

    private Context context;
    private int amountOfSteps;
    private int currentStep;
    private LinearLayout layoutContainer;

    public DotStepsUtil(Context context, LinearLayout linearLayout, int amountOfSteps, int currentStep) {
        this.context = context;
        this.layoutContainer = linearLayout;
        this.amountOfSteps = amountOfSteps;
        this.currentStep = currentStep-1; //Set index point of dot from 0 not from 1
        init();
    }

    private void init() {
        for (int i = 0; i < amountOfSteps; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int dot = i+1;
            if (dot == amountOfSteps) {
                // The last dot is on for any currentStep at or beyond its index, while other dots
                // are on only on an exact match. E.g. with 4 steps, currentStep 2 lights only the
                // second dot, and currentStep 4 lights only the last.
                if (i <= currentStep) {
                    imageView.setImageResource(R.drawable.dotonly_on);
                } else {
                    imageView.setImageResource(R.drawable.ic_dot_onlyoff);
                }
            } else {
                if (i == currentStep) {
                    imageView.setImageResource(R.drawable.dot_on);
                } else {
                    imageView.setImageResource(R.drawable.dot_off);
                }
            }
            imageView.setLayoutParams(param);
            layoutContainer.addView(imageView);
        }
    }
}
