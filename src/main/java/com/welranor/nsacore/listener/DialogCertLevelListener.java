/*
 * A single callback reporting the level string that was clicked.
 */
package com.welranor.nsacore.listener;

public interface DialogCertLevelListener {
    void onCertLevelClicked(String level);
}
