/*
 * Runs short view animations, keeping a Context to load animation resources, colours and screen
 * density. bounceAnim and translateMarginTop build property animators in code, while the other
 * methods load XML animations from R.anim and attach or start them on the view passed in. Each
 * call sets its animation going and returns without keeping any reference to it.
 */
package com.welranor.nsacore.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welranor.nsacore.R;

public class CustomAnim {

    /**
     * Set once by the constructor. Every method except bounceAnim reads it, so it must be non-null
     * for those.
     */
    private Context mContext;

    public CustomAnim (Context context) {
        mContext = context;
    }

    /**
     * Each step lasts 100 ms and scales both axes together: down to 0.9, up to 1.1, then back to
     * 1, for 300 ms in all. A single-value ObjectAnimator starts from the view's current scale, so
     * a call made mid-bounce begins from wherever the last one left off.
     */
    public void bounceAnim(View view) {
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", 0.9f);
        scaleDownX.setDuration(100);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 0.9f);
        scaleDownY.setDuration(100);
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f);
        scaleUpX.setDuration(100);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f);
        scaleUpY.setDuration(100);
        ObjectAnimator scaleDefaultX = ObjectAnimator.ofFloat(view, "scaleX", 1);
        scaleDefaultX.setDuration(100);
        ObjectAnimator scaleDefaultY = ObjectAnimator.ofFloat(view, "scaleY", 1);
        scaleDefaultY.setDuration(100);

        AnimatorSet scaleDown = new AnimatorSet();
        AnimatorSet scaleUp = new AnimatorSet();
        AnimatorSet scaleDefault = new AnimatorSet();
        AnimatorSet scaleDownUpDefault = new AnimatorSet();

        scaleDown.playTogether(scaleDownX, scaleDownY);
        scaleUp.playTogether(scaleUpX, scaleUpY);
        scaleDefault.playTogether(scaleDefaultX, scaleDefaultY);

        // Running the three sets in sequence gives the shrink, grow and reset order. Played
        // together, they would fight over the same scale properties.
        scaleDownUpDefault.playSequentially(scaleDown, scaleUp, scaleDefault);
        scaleDownUpDefault.start();

    }

    /**
     * The text, 28-unit size and shadow (radius 5, offset 3,3, in the correct colour) stay on the
     * view after the move-up-and-fade animation ends.
     */
    public void pointAnim(TextView pointGained, String point) {
        Animation movePoint = AnimationUtils.loadAnimation(mContext, R.anim.move_up_fade_out);
        pointGained.setText(point);
        pointGained.setTextSize((float) 28.0);
        pointGained.setShadowLayer(5, 3, 3, mContext.getResources().getColor(R.color.correct_color));
        pointGained.startAnimation(movePoint);
    }

    public void buttonRecordAnim(ImageButton imageButton) {
        Animation scale = AnimationUtils.loadAnimation(mContext, R.anim.scale_button);
        imageButton.startAnimation(scale);
    }

    public void buttonUnRecordAnim(ImageButton imageButton) {
        Animation scale = AnimationUtils.loadAnimation(mContext, R.anim.scale_down_button);
        imageButton.startAnimation(scale);
    }

    public void popUpAnim(View view) {
        Animation bounce = AnimationUtils.loadAnimation(mContext, R.anim.scale_bounce);
        // setAnimation only attaches the animation. Making the view visible lets it draw, and so
        // play the bounce.
        view.setAnimation(bounce);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The margin is given in dp and scaled by screen density, then truncated. With density 2.0, a
     * margin of 16 gives 32 px; with density 1.5, a margin of 5 gives 7.5, cut to 7. The cast
     * throws ClassCastException if the view's layout params are not MarginLayoutParams.
     */
    public void translateMarginTop(final View view, int duration, int margin) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // margin is given in dp and converted to pixels
        int dp = margin;
        float fpixels = mContext.getApplicationContext().getResources().getDisplayMetrics().density * dp;
        final int pixels = (int) fpixels;

        // Animates from the current top margin, so repeated calls move on from wherever the view
        // now sits.
        ValueAnimator animator = ValueAnimator.ofInt(params.topMargin, pixels);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.topMargin = (Integer) valueAnimator.getAnimatedValue();
                // Writing topMargin alone does not move the view; requesting layout on each frame
                // makes the new margin take effect.
                view.requestLayout();
            }
        });

        animator.setDuration(duration);
        animator.start();
    }

}
