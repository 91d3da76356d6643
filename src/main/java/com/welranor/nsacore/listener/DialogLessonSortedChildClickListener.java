/*
 * A child click callback passing the LessonDataMaster together with its category and position.
 */
package com.welranor.nsacore.listener;

import com.welranor.nsacore.model.LessonDataMaster;

public interface DialogLessonSortedChildClickListener {
    void onDialogListItemChildClick(LessonDataMaster lessonData, String category, int pos);
}
