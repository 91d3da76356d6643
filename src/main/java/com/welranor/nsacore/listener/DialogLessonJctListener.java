/*
 * A click callback carrying group and child positions plus a string ID.
 */
package com.welranor.nsacore.listener;

public interface DialogLessonJctListener {
    void onDialogLessonJctClicked(int groupPosition, int childPosition, String ID);
}
