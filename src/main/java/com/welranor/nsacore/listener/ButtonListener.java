/*
 * Button and timer callbacks; click, long-click and release each identify the button by an int id.
 */
package com.welranor.nsacore.listener;

public interface ButtonListener {
    void onButtonClicked(int id);
    void onButtonLongClicked(int id);
    void onButtonLongClickedRelease(int id);
    void onTimerFinish();
    void onTimerCancel();
    void onButtonPopulated();
}
