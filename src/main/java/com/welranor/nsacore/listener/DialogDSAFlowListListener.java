/*
 * A single callback passing the flow type string of the clicked entry.
 */
package com.welranor.nsacore.listener;

public interface DialogDSAFlowListListener {
    void onDSAFlowListClicked(String flowType);
}
