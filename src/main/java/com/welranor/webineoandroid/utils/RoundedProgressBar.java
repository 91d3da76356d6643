/*
 * A RoundCornerProgressBar that can animate its progress to a target value and report through
 * RoundedProgressBarListener when the animation ends.
 */
package com.welranor.webineoandroid.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

public class RoundedProgressBar extends RoundCornerProgressBar {
    private RoundedProgressBarListener listener;

    public RoundedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs a linear float animation from the current progress to input over duration ms and sets
     * each frame's value as the progress; going from 20 to 80 over 600 ms shows 50 at 300 ms. The
     * start value is read at call time, so a call made mid-animation starts from wherever the bar
     * is.
     */
    public void animateView(float input, int duration, RoundedProgressBarListener listener) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Animated values are Float because setFloatValues sets the range.
                setProgress((Float) valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The listener may be null. ValueAnimator also calls onAnimationEnd after a
                // cancel, so a cancelled animation still reports that it finished.
                if(listener != null)
                        listener.onAnimFinish();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.setFloatValues(this.getProgress(), input);
        valueAnimator.start();
    }

    public interface RoundedProgressBarListener {
        void onAnimFinish();
    }
}
