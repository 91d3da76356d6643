/*
 * Callback pair for a pause dialog's resume and exit choices.
 */
package com.welranor.webineoandroid.listeners;

public interface PauseDialogListener {
    void resumeDialogCallback();
    void exitDialogCallback();
}
