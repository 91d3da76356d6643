/*
 * Callbacks for animation lifecycle events; the finish call carries the isAutoNext flag.
 */
package com.welranor.nsacore.listener;

public interface AnimationListener {
    void onAnimationStart();
    void onAnimationFinish(boolean isAutoNext);
    void onAnimationCancel();
    void onAnimationRepeat();
}
