/*
 * A click callback that identifies an item by its group and child positions.
 */
package com.welranor.nsacore.listener;

public interface DialogLessonListStudyPathListener {
    void onDialogListItemClick(int groupPosition, int childPosition);
}
