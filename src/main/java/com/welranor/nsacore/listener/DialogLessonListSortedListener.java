/*
 * A click callback passing the item's category string and its int position.
 */
package com.welranor.nsacore.listener;

public interface DialogLessonListSortedListener {
    void onDialogListItemSortedClick(String category, int pos);
}
