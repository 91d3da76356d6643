/*
 * Adapts Android Animator callbacks to an AnimationListener, forwarding each of the four events
 * one to one. The isAutoNext flag is fixed at construction and passed into every finish call, so
 * animations that need different values need separate instances. Start and end are also logged
 * with the animation type.
 */
package com.welranor.nsacore.listener;

import android.animation.Animator;
import android.util.Log;

public class CustomAnimatorListener implements Animator.AnimatorListener {

    private AnimationListener mListener;
    private String animationType;
    private boolean isAutoNext;

    public CustomAnimatorListener(AnimationListener listener, String animationType, boolean isAutoNext) {
        mListener = listener;
        this.animationType = animationType;
        this.isAutoNext = isAutoNext;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Log.d("customAnimatorListener", "onAnimationStart" + " - animationType: " + animationType + " | isAutoNext: " + isAutoNext);
        mListener.onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Log.d("customAnimatorListener", "animationType: " + animationType + " | isAutoNext: " + isAutoNext);
        // Android calls onAnimationEnd after onAnimationCancel as well, so a cancelled animation
        // still triggers onAnimationFinish.
        mListener.onAnimationFinish(isAutoNext);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        mListener.onAnimationCancel();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        mListener.onAnimationRepeat();
    }
}
