/*
 * A single callback reporting the int position of the clicked item.
 */
package com.welranor.nsacore.listener;

public interface DialogResumeListener {
    void onDialogResumeItemClick(int position);
}
